package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * How a transfer account is renewed: AUTO lets the server make the new credentials, MANUAL takes
 * the ones the game gives. The name is sent to the server as is.
 */
public enum RenewalModeType {
    AUTO,
    MANUAL
}
