package com.pridalio.android.gamebase.log;

/** Who decides whether debug logs show: launching forces them ON or OFF, or leaves it to the SDK. */
public enum LogPolicy {
    ON,
    OFF,
    SDK
}
