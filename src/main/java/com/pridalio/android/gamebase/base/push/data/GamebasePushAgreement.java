package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Push agreements of the registered token: notifications, daytime ads and night ads.
 */
public class GamebasePushAgreement extends ValueObject {
    /**
     * True if the user agreed to receive push notifications.
     */
    public final boolean pushEnabled;
    /**
     * True if the user agreed to receive daytime ad pushes.
     */
    public final boolean adAgreement;
    /**
     * True if the user agreed to receive night ad pushes.
     */
    public final boolean adAgreementNight;

    public GamebasePushAgreement(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
    }
}
