package gamebase.callbacks;

import kotlin.Metadata;

/**
 * 콜백 Interface의 공통 상위 타입
 */
@Metadata(
        d1 = "\u0000\n\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\bf\u0018\u00002\u00020\u0001¨\u0006\u0002",
        d2 = {"LB1/a;", "", "gamebase-sdk_release"},
        k = 1,
        mv = {1, 8, 0}
)
public interface GamebaseCallback2 {
}
