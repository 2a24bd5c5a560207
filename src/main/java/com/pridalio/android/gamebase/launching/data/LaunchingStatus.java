package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The launching status that the server decides for this app and client: 2xx the game may be
 * played (200 in service, 201 update recommended, ...), 3xx it may not (300 update required,
 * 301 blocked, 302 closed, 303/304 maintenance), 500 server error.
 */
public class LaunchingStatus extends ValueObject {
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
