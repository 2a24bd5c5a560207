package com.pridalio.android.gamebase.toastlogger.data;

import kotlin.Metadata;

@Metadata(
   mv = {1, 8, 0},
   k = 2,
   d1 = {"\0\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002*\n\u0010\u0001\"\u00020\u00002\u00020\0*\n\u0010\u0003\"\u00020\u00022\u00020\u0002\u00a8\u0006\u0004"},
   d2 = {"Lcom/pridalio/android/gamebase/toastlogger/data/LogFilter;", "GbLogFilter", "Lcom/cynovio/android/logger/filter/a;", "CynoVioLogFilter", "gamebase-sdk_release"}
)
public final class LogFilterKt {
}
