package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.purchase.ProductInfo

/**
 * 인앱 프로덕트 정보 중 하나의 영수증 목록을 클라이언트로 가져옵니다.
 *
 * @param productId
 * 요청한 인앱 프로덕트 ID
 *
 * @param productInfo
 * 요청한 인앱 프로덕트 정보
 *
 * @param receipts
 * 조회된 영수증 목록
 *
 * @param gamebaseException
 * 에러 발생 시 에러에 대한 정보, 정상 시에는 null
 */
fun interface PurchasableReceiptCallback : GamebaseCallback2 {
    /**
     * productId is non-null even when gamebaseException is set; productInfo and receipts are
     * nullable.
     */
    fun onPurchasableReceipts(
        productId: String,
        productInfo: ProductInfo?,
        receipts: List<PurchasableReceipt>?,
        gamebaseException: GamebaseException?,
    )
}
