package gamebase.callbacks;

import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.base.GamebaseException;

import kotlin.Metadata;

import androidx.annotation.Nullable;

/**
 * API 호출결과 콜백 Interface<br>
 */
@Metadata(
        d1 = "\u0000\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J-\u0010\t\u001a\u00020\b2\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u00042\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006H&¢\u0006\u0004\b\t\u0010\n¨\u0006\u000b",
        d2 = {"LB1/e;", "LB1/a;", "", "taaUserLevel",
                "Lcom/pridalio/android/gamebase/analytics/data/GameUserData;", "gameUserData",
                "Lcom/pridalio/android/gamebase/base/GamebaseException;", "gbException", "Lkotlin/E0;", "h",
                "(Ljava/lang/Integer;Lcom/pridalio/android/gamebase/analytics/data/GameUserData;Lcom/pridalio/android/gamebase/base/GamebaseException;)V",
                "gamebase-sdk_release"},
        k = 1,
        mv = {1, 8, 0}
)
public interface UserDataCallback extends GamebaseCallback2  {

    /**
     * 유저 데이터 설정요청 시 유저 데이터 설정 처리된 결과가 반환됩니다.<br>
     * <br>
     * 유저 데이터 설정요청의 결과 혹은 에러 정보가 전달됩니다.<br>
     * <br>
     *
     * @param taaUserLevel _TAA_ 사용자의 레벨 값. `null`일 수 있습니다.<br>
     * @param gameUserData 유저 데이터 설정요청 시 전달된 GameUserData 객체<br>
     * @param gbException 유저 데이터 설정요청 시 전달된 GamebaseException 객체<br>
     */
    void onUserDataResult(@Nullable Integer taaUserLevel, @Nullable GameUserData gameUserData, @Nullable GamebaseException gbException);
}
