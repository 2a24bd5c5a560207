package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * What a transfer account renewal changes: the password only, or both the id and the password.
 * The name is sent to the server as is.
 */
public enum RenewalTargetType {
    PASSWORD,
    ID_PASSWORD
}
