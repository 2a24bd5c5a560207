@file:JvmName("LogLevelKt")

package com.pridalio.android.gamebase.toastlogger.data

typealias CynoVioLogLevel = com.cynovio.android.logger.LogLevel

/**
 * CynoVioLogLevel 타입을 LogLevel 클래스 타입으로 변환한다.
 *
 * @return LogLevel 클래스 타입의 로그 레벨
 */
fun CynoVioLogLevel.toGbLogLevel(): LogLevel {
    // Each call creates a new LogLevel instance.
    return LogLevel(this.name, this.priority)
}
