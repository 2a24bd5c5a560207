/* Stand-in for Google Play services' credential provider holder service (credentials-play-services-auth, Google Maven only): its manifest entry names CredentialProviderPlayServicesImpl for androidx.credentials. */
package androidx.credentials.playservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class CredentialProviderMetadataHolder extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
