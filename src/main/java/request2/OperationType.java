package request2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 작업 타입
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface OperationType {

    /**
     * 조회 작업 타입
     */
    String GET = "GET";

    /**
     * 설정 작업 타입
     */
    String SET = "SET";

    /**
     * 추가 작업 타입
     */
    String ADD = "ADD";

    /**
     * 삭제 작업 타입
     */
    String REMOVE = "REMOVE";

    /**
     * 전체 삭제 작업 타입
     */
    String REMOVE_ALL = "REMOVE_ALL";
}
