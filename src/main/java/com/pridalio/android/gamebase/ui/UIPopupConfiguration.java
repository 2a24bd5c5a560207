package com.pridalio.android.gamebase.ui;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Which popups the SDK shows by itself; set through GamebaseConfiguration.Builder. All are off
 * until the game turns them on: enablePopup is the master switch, the others pick the kinds.
 */
public class UIPopupConfiguration extends ValueObject {
    public boolean enablePopup;
    public boolean enableLaunchingStatusPopup;
    public boolean enableBanPopup;
}
