/* Stand-in for Google Play services (com.google.android.gms, not served on Maven Central): only what the Gamebase Google auth adapter calls. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
