package com.cynovio.android.bridge;

/**
 * Base of the extra-data key holders of the SDK parts (e.g. IapExtraKeys). Each part declares its
 * own key strings as constants in its subclass.
 */
public class BaseExtraKeys {
}
