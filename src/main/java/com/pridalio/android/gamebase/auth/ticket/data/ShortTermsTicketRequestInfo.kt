package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * [ShortTermsTicketRequestInfo]는 일시적 인증 정보를 요청하기 위해 사용되는 객체입니다.
 *
 * @property userId 사용자의 식별자
 * @property purpose 일시적 인증 정보의 사용 목적
 * @property expiresIn 일시적 인증 정보의 유효시간
 */
data class ShortTermsTicketRequestInfo(
    val userId: String,
    val purpose: String,
    val expiresIn: Int
): ValueObject() {

    /**
     * toString renders the JSON form, so printing this shows userId and purpose.
     */
    override fun toString(): String {
        return toJsonString()
    }
}
