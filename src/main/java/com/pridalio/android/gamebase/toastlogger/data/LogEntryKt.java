package com.pridalio.android.gamebase.toastlogger.data;

import kotlin.Metadata;

import androidx.annotation.NonNull;

@Metadata(
   mv = {1, 8, 0},
   k = 2,
   d1 = {"\0\u001c\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\"\u0014\u0010\u0001\u001a\u00020\08\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0001\u0010\u0002\"\u0014\u0010\u0003\u001a\u00020\08\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0002\"\u0014\u0010\u0004\u001a\u00020\08\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0004\u0010\u0002\"\u0014\u0010\u0005\u001a\u00020\08\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\u0002\"\u0014\u0010\u0006\u001a\u00020\08\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0002*\n\u0010\b\"\u00020\u00072\u00020\u0007*\n\u0010\n\"\u00020\t2\u00020\t*\n\u0010\f\"\u00020\u000b2\u00020\u000b\u00a8\u0006\r"},
   d2 = {"", "GAMEBASE_TOAST_LOGGER_FILED_LOG_TYPE", "Ljava/lang/String;", "GAMEBASE_TOAST_LOGGER_FILED_LOG_LEVEL", "GAMEBASE_TOAST_LOGGER_FILED_LOG_MESSAGE", "GAMEBASE_TOAST_LOGGER_FILED_LOG_CREATE_TIME", "GAMEBASE_TOAST_LOGGER_FILED_LOG_TRANSACTION_ID", "Lcom/pridalio/android/gamebase/toastlogger/data/LogEntry;", "GbLogEntry", "Lcom/cynovio/android/logger/b;", "CynoVioLogEntry", "Lcom/cynovio/android/logger/d;", "CynoVioLogType", "gamebase-sdk_release"}
)
public final class LogEntryKt {
   @NonNull
   private static final String GAMEBASE_TOAST_LOGGER_FILED_LOG_TYPE = "logType";
   @NonNull
   private static final String GAMEBASE_TOAST_LOGGER_FILED_LOG_LEVEL = "logLevel";
   @NonNull
   private static final String GAMEBASE_TOAST_LOGGER_FILED_LOG_MESSAGE = "body";
   @NonNull
   private static final String GAMEBASE_TOAST_LOGGER_FILED_LOG_CREATE_TIME = "createTime";
   @NonNull
   private static final String GAMEBASE_TOAST_LOGGER_FILED_LOG_TRANSACTION_ID = "transactionID";
}
