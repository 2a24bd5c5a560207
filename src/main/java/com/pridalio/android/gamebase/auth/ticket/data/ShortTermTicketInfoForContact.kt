package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A short-term ticket that the caller already holds, with what it was issued for and to whom.
 * GamebaseContact puts the three values in the customer service URL instead of asking for a new
 * ticket.
 *
 * @property ticket 일시적 인증 정보
 * @property purpose 일시적 인증 정보의 사용 목적
 * @property userId 사용자의 식별자
 */
data class ShortTermTicketInfoForContact(
    val ticket: String,
    val purpose: String,
    val userId: String
) : ValueObject() {
    override fun toString(): String {
        return toJsonString()
    }
}
