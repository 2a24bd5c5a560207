package com.cynovio.android.crash;

import java.util.Map;

/**
 * An object that provides additional user fields.
 */
public interface UserFieldsProvider {

    /**
     * Gets the map of user fields.
     *
     * @return Map of user fields.
     */
    Map<String, Object> getUserFields();

}
