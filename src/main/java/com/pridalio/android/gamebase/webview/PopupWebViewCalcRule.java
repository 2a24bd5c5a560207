package com.pridalio.android.gamebase.webview;

import androidx.annotation.Keep;

import kotlin.Metadata;

import androidx.annotation.NonNull;

@Metadata(
   mv = {1, 8, 0},
   k = 1,
   xi = 48,
   d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u00c7\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"},
   d2 = {"Lcom/pridalio/android/gamebase/webview/PopupWebViewCalcRule;", "", "()V", "DP", "", "RATIO", "gamebase-sdk_release"}
)
@Keep
public final class PopupWebViewCalcRule {
   public static final int RATIO = 0;
   public static final int DP = 1;
   @NonNull
   public static final PopupWebViewCalcRule INSTANCE = new PopupWebViewCalcRule();

   private PopupWebViewCalcRule() {}
}
