/*
 * Carries the outcome of core data initialization: the configuration used, plus launching info and
 * a GamebaseException that are both nullable, so either may be absent.
 */
package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.GamebaseConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.launching.data.LaunchingInfo

internal data class GamebaseCoreDataInitializeResult(val configuration: GamebaseConfiguration,
                                                     val launchingInfo: LaunchingInfo?,
                                                     val gbException: GamebaseException?) : ValueObject()
