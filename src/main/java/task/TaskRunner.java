package task;

import androidx.annotation.WorkerThread;

/**
 * 작업을 수행하는 타스크 러너
 */
@WorkerThread
public interface TaskRunner {

    /**
     * 인자로 전달한 {@link Task2}를 수행한다.
     *
     * @param task  작업
     * @param <T>   {@link Task2} 수행 후 얻어오는 결과 타입
     *
     * @return      작업 수행 결과
     */
    <T> T execute(Task2<T> task);

    /**
     * 수행할 작업이 담긴 클래스
     *
     * @param <T> 작업 수행 결과
     */
    interface Task2<T> {

        /**
         * 작업을 수행한다.
         *
         * @return  작업 수행 결과
         */
        T run();
    }
}
