package com.pridalio.android.gamebase.base.log;

import androidx.annotation.Nullable;

/**
 * One output target of {@link Logger}. Logger asks isLoggable with its global level before each
 * message, and prepends the target's prefix (if any) as "[prefix] ".
 */
public abstract class Loggable {

    @Nullable
    private String messagePrefix;

    /**
     * @param level    the global level set through Logger.setLogLevel
     * @param priority the priority of the message, one of the Logger level constants
     */
    public abstract boolean isLoggable(int level, int priority);

    public abstract void println(int priority, String tag, String msg, @Nullable Throwable tr);

    @Nullable
    public String getMessagePrefix() {
        return messagePrefix;
    }

    public void setMessagePrefix(@Nullable String messagePrefix) {
        this.messagePrefix = messagePrefix;
    }
}
