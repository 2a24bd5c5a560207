package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiResponse

/**
 * The completion callbacks GamebaseAnalytics holds for its three requests. Each one logs the
 * outcome: the error when the request failed before or on the socket, else the server's answer.
 */
private fun logAnalyticsResult(apiName: String, response: ApiResponse?, exception: GamebaseException?) {
    when {
        exception != null -> Logger.w("GamebaseAnalytics", "$apiName failed : $exception")
        response != null && !response.isSuccessful -> Logger.w(
            "GamebaseAnalytics", "$apiName failed : (${response.resultCode}) ${response.resultMessage}"
        )
        else -> Logger.d("GamebaseAnalytics", "$apiName succeeded.")
    }
}

class SetUserDataCallback : GamebaseAnalytics.DefaultApiCallback() {
    override fun onComplete(response: ApiResponse?, exception: GamebaseException?) {
        logAnalyticsResult("setGameUserData", response, exception)
    }
}

class SetLevelUpDataCallback : GamebaseAnalytics.DefaultApiCallback() {
    override fun onComplete(response: ApiResponse?, exception: GamebaseException?) {
        logAnalyticsResult("setLevelUpData", response, exception)
    }
}

class SendPurchaseCallback : GamebaseAnalytics.DefaultApiCallback() {
    override fun onComplete(response: ApiResponse?, exception: GamebaseException?) {
        logAnalyticsResult("completePurchase", response, exception)
    }
}
