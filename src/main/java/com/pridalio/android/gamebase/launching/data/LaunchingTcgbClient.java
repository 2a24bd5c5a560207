/*
 * Holds a LaunchingStability that is created with the object, so it is never null, plus nullable
 * LaunchingForceRemoteSettings and LaunchingInnerCommonIndicator values, behind a package-private
 * constructor.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * [Internal Class] LaunchingTcgbClient
 */
public final class LaunchingTcgbClient extends ValueObject {

    @NonNull
    LaunchingStability stability = new LaunchingStability();

    @Nullable
    LaunchingForceRemoteSettings forceRemoteSettings;

    @Nullable
    LaunchingInnerCommonIndicator innerCommonIndicator;

    LaunchingTcgbClient() {}
}
