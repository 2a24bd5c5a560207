package com.pridalio.android.gamebase.callback

/**
 * 비동기형 API 요청 결과를 전달하기 위한 Listener interface
 *
 */
sealed interface GamebaseCallback2
