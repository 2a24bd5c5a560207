// Stand-in for androidx.viewbinding.ViewBinding (Google-maven-only AndroidX, not served):
// the one member the generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
