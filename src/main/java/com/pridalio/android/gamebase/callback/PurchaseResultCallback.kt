package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 인앱 상품 구매 결과 리스너
 *
 * @param productId
 * 구매를 요청한 인앱 프로덕트 ID
 *
 * @param gamebaseProductId
 * 구매를 요청한 gamebase 상품 ID
 *
 * @param purchaseData
 * json 형태의 구매 정보, 구매가 실패하거나 미소비 상태로 구매한 경우는 null
 *
 * @param dataSignature
 * purchaseData의 signature, 구매가 실패하거나 미소비 상태로 구매한 경우는 null
 *
 * @param purchasableReceipt
 * 구매 상세 정보, 구매가 실패한 경우는 null
 *
 * @param gamebaseException
 * 에러 발생 시 에러에 대한 정보, 정상 시에는 null
 */
fun interface PurchaseResultCallback : GamebaseCallback2 {
    /**
     * goodsKey is nullable; purchaseData and dataSignature can be null even on success, so check
     * gamebaseException to detect failure.
     */
    fun onPurchaseResult(
        productId: String,
        gamebaseProductId: String,
        goodsKey: Long?,
        purchaseData: String?,
        dataSignature: String?,
        purchasableReceipt: PurchasableReceipt?,
        gamebaseException: GamebaseException?,
    )
}
