package auth.google;

import kotlin.Metadata;

@Metadata(
        d1 = {"\u0000\u0002\n\u0000¨\u0006\u0000"},
        d2 = {"gamebase-adapter-auth-google_release"},
        k = 2,
        mv = {1, 8, 0}
)
public final class GoogleAuthAdapterInfo {
}
