package com.pridalio.android.gamebase.logcat;

import android.util.Log;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Loggable;

/**
 * Writes to logcat every message whose priority is at or above the global level; a throwable's
 * stack trace follows the message on the next line.
 */
public class LogcatLoggable extends Loggable {

    @Override
    public boolean isLoggable(int level, int priority) {
        return priority >= level;
    }

    @Override
    public void println(int priority, String tag, String msg, @Nullable Throwable tr) {
        String text = tr != null ? msg + '\n' + Log.getStackTraceString(tr) : msg;
        Log.println(priority, tag, text);
    }
}
