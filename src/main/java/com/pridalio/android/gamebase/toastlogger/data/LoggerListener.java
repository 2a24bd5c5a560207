package com.pridalio.android.gamebase.toastlogger.data;

import com.pridalio.android.gamebase.base.GamebaseException;

import kotlin.Metadata;

import androidx.annotation.NonNull;

@Metadata(
   mv = {1, 8, 0},
   k = 1,
   d1 = {"\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J\u001b\u0010\u0006\u001a\u00020\u00052\n\u0010\u0004\u001a\u00060\u0002j\u0002`\u0003H&\u00a2\u0006\u0004\b\u0006\u0010\u0007J'\u0010\u000b\u001a\u00020\u00052\n\u0010\u0004\u001a\u00060\u0002j\u0002`\u00032\n\u0010\n\u001a\u00060\bj\u0002`\tH&\u00a2\u0006\u0004\b\u000b\u0010\fJ\u001b\u0010\r\u001a\u00020\u00052\n\u0010\u0004\u001a\u00060\u0002j\u0002`\u0003H&\u00a2\u0006\u0004\b\r\u0010\u0007J#\u0010\u0010\u001a\u00020\u00052\n\u0010\u0004\u001a\u00060\u0002j\u0002`\u00032\u0006\u0010\u000f\u001a\u00020\u000eH&\u00a2\u0006\u0004\b\u0010\u0010\u0011\u00a8\u0006\u0012"},
   d2 = {"Lcom/pridalio/android/gamebase/toastlogger/data/LoggerListener;", "", "Lcom/pridalio/android/gamebase/toastlogger/data/LogEntry;", "Lcom/pridalio/android/gamebase/toastlogger/data/GbLogEntry;", "gbLogEntry", "Lkotlin/E0;", "onSuccess", "(Lcom/pridalio/android/gamebase/toastlogger/data/LogEntry;)V", "Lcom/pridalio/android/gamebase/toastlogger/data/LogFilter;", "Lcom/pridalio/android/gamebase/toastlogger/data/GbLogFilter;", "gbLogFilter", "onFilter", "(Lcom/pridalio/android/gamebase/toastlogger/data/LogEntry;Lcom/pridalio/android/gamebase/toastlogger/data/LogFilter;)V", "onSave", "Lcom/pridalio/android/gamebase/base/GamebaseException;", "exception", "onError", "(Lcom/pridalio/android/gamebase/toastlogger/data/LogEntry;Lcom/pridalio/android/gamebase/base/GamebaseException;)V", "gamebase-sdk_release"}
)
public interface LoggerListener {
   void onSuccess(@NonNull LogEntry gbLogEntry);

   void onFilter(@NonNull LogEntry gbLogEntry, @NonNull LogFilter gbLogFilter);

   void onSave(@NonNull LogEntry gbLogEntry);

   void onError(@NonNull LogEntry gbLogEntry, @NonNull GamebaseException exception);
}
