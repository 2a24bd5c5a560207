/*
 * Deprecated FCM provider kept as a lazily created singleton that reports the "FCM" push type.
 */
package com.cynovio.android.push.fcm;

import com.cynovio.android.push.PushProvider2;

@Deprecated
public class FcmProvider implements PushProvider2 {
    @Deprecated
    public static FcmProvider getInstance() {
        return Holder.INSTANCE;
    }

    @Deprecated
    @Override
    public String getPushType() {
        return "FCM";
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates exactly one instance even across threads.
     */
    private static class Holder {
        static final FcmProvider INSTANCE = new FcmProvider();
    }
}
