package com.pridalio.android.gamebase.base.push

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A class to store required information for Toast Push initialization of Gamebase.
 *
 * @property appKey The app key.
 * @property pushType The push type.
 * @property zoneType The zone type.
 */
data class GamebaseLorroDexInitSettings(val appKey: String, val pushType: String, val zoneType: String) : ValueObject()
