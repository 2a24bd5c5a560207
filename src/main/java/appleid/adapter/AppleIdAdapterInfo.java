package appleid.adapter;

import kotlin.Metadata;

/**
 * Apple Id 인증 모듈 정보
 */
@Metadata(
        d1 = {"\u0000\u0002\n\u0000¨\u0006\u0000"},
        d2 = {"gamebase-adapter-auth-appleid_release"},
        k = 2,
        mv = {1, 8, 0}
)
public final class AppleIdAdapterInfo {
}
