/*
 * Holds no members, and its private constructor keeps it from being created.
 */
package com.cynovio.android.push.notification.internal;

public final class ToastSupport {
    private ToastSupport() {
    }
}
