package function;

import androidx.annotation.Nullable;

/**
 * 두 오브젝트를 합성하는 {@link Combiner} 인터페이스 정의
 * @param <TInput> 입력 타입
 * @param <TResult> 결과 타입
 */
public interface Combiner<TInput, TResult> {
    /**
     * {@code input}과 {@code result}로부터 합성된 새로운 오브젝트를 반환한다.
     * @param input 입력 오브젝트
     * @param result 입력 오브젝트와 합성할 오브젝트
     * @return 합성된 오브젝트. 만들 수 없는 경우 {@code null}을 반환한다.
     */
    @Nullable
    TInput combine(TInput input, TResult result);
}
