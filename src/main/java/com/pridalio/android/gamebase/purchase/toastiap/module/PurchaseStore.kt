package com.pridalio.android.gamebase.purchase.toastiap.module

import android.app.Activity
import androidx.annotation.MainThread
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseFlowParams

/**
 * There is one implementation per configured store code, and FallbackStore answers for any other
 * code. Queries report through the listener passed in. purchase returns nothing: its outcome
 * reaches only the listener given to setUpdateListener, so register it before purchasing. A later
 * setUpdateListener call replaces the earlier listener.
 */
internal interface PurchaseStore {
    /** 스토어 코드 값 */
    val storeCode: String

    /**
     * 스토어를 사용할 수 있는지 확인합니다.
     *
     * @return 스토어가 비활성 상태인 경우 False
     */
    fun isAvailable(): Boolean

    /**
     * 스토어에 상품 정보를 요청합니다.
     *
     * @throws GbIapServiceNotInitException 모듈 생성되지 않은 경우 발생하는 예외
     * @param activity 상품 조회 시 스토어 활성화가 필요한 경우 팝업 등을 출력하기 위한 Activity
     * @param listener flow 실행 결과를 받을 콜백
     */
    @Throws(GbIapServiceNotInitException::class)
    fun queryProducts(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsResultListener)

    /**
     * 아이템 구매 (1회성 or 구독) flow를 실행합니다.
     *
     * @throws GbIapServiceNotInitException 모듈 생성되지 않은 경우 발생하는 예외
     * @param activity 구매 flow 실행에 사용되는 Activity
     * @param params 구매 시 필요한 파라미터 (상품 ID, gamebasePayload, developerPayload)
     */
    @Throws(GbIapServiceNotInitException::class)
    fun purchase(activity: Activity, params: PurchaseFlowParams)

    /**
     * 아이템 구매 성공 시 호출된 결과를 전달받을 콜백을 등록합니다.
     *
     * @param listener 콜백 (기존 콜백을 대체하여 중복 등록되지 않음)
     */
    fun setUpdateListener(listener: PurchaseUpdateListener)

    /**
     * 스토어에 상품 상세 정보를 요청합니다.
     *
     * @throws GbIapServiceNotInitException 모듈 생성되지 않은 경우 발생하는 예외
     * @param activity 상품 상세 조회 시 스토어 활성화가 필요한 경우 팝업 등을 출력하기 위한 Activity
     * @param listener flow 실행 결과를 받을 콜백
     */
    @Throws(GbIapServiceNotInitException::class)
    fun queryProductDetails(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsResultListener)

    /**
     * 스토어에서 미소비 상태의 아이템 목록, 또는 활성 상태의 구독 목록을 요청합니다.
     *
     * @throws GbIapServiceNotInitException 모듈 생성되지 않은 경우 발생하는 예외
     * @param activity 미소비 상품 조회 시 스토어 활성화가 필요한 경우 팝업 등을 출력하기 위한 Activity
     * @param listener flow 실행 결과를 받을 콜백
     */
    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchaseStatus(activity: Activity?, listener: ProductsResultListener)

    /**
     * 구독 갱신 상태를 확인합니다.
     *
     * @throws GbIapServiceNotInitException 모듈 생성되지 않은 경우 발생하는 예외
     * @param activity 서명 검증 요청 시 스토어 활성화가 필요한 경우 팝업 등을 출력하기 위한 Activity
     * @param listener flow 실행 결과를 받을 콜백
     */
    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchases(activity: Activity?, checkSignature: Boolean, listener: SubscriptionStatusListener)

    /**
     * 모듈의 주요 data에 대해 정리하고 초기 상태로 돌립니다.
     */
    @MainThread
    fun release()

    /**
     * Release 만으로 커버하기 힘든 data에 대해 Dispose 합니다.
     */
    @MainThread
    fun dispose()
}
