package com.pridalio.android.gamebase.purchase.toastiap.store;

import kotlin.Metadata;

@Metadata(d1 = {"\0\u0002\n\0\u00a8\u0006\0"}, d2 = {"gamebase-adapter-toastiap_release"}, k = 2, mv = {1, 8, 0})
public final class StoreMetadata {
}
