package com.cynovio.android.push.api;

import com.cynovio.android.push.CynoVioPushException;

/**
 * Push API 호출 완료 콜백.
 * 콜백은 백그라운드 스레드에서 실행되며 UI 작업을 할 경우 UI 스레드로 전환하는 작업이 필요하다.
 *
 * @param <T> API 결과 타입
 */
public interface ResultCallback<T> {

    /**
     * API 요청에 성공했을 때 콜백
     *
     * @param result API 결과
     */
    void onSuccess(T result);

    /**
     * API 요청에 실패했을 때 콜백
     *
     * @param exception 발생한 예외 상세 정보
     */
    void onFailure(CynoVioPushException exception);
}
