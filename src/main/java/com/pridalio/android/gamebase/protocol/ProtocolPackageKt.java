package com.pridalio.android.gamebase.protocol;

import kotlin.Metadata;

@Metadata(
        mv = {1, 8, 0},
        k = 2,
        d1 = {"\0\u0002\n\0\u00a8\u0006\0"},
        d2 = {"gamebase-sdk_release"}
)
public final class ProtocolPackageKt {
}
