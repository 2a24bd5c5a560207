package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 영수증 인증 정보를 클라이언트로 가져옵니다.
 *
 * @param productId
 * 요청한 인앱 프로덕트 ID
 *
 * @param purchasableReceipt
 * 조회된 영수증에 대한 인증 정보
 */
fun interface ReceiptCallback : GamebaseCallback2 {
    /**
     * Both parameters are non-null; this callback carries no error argument.
     */
    fun onReceiptFinished(productId: String, purchasableReceipt: PurchasableReceipt)
}
