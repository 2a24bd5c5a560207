package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * [ShortTermTicketInfo]는 일시적 인증 정보를 제공하기 위한 객체입니다.
 *
 * @property ticket 일시적 인증 정보
 */
data class ShortTermTicketInfo(
    val ticket: String?
): ValueObject() {

    companion object {

        /**
         * json 문자열을 [ShortTermTicketInfo]로 변환합니다.
         * 문자열이 null이거나 변환에 실패하면 null을 반환합니다.
         */
        @JvmStatic
        fun from(shortTermTicketJson: String?): ShortTermTicketInfo? = try {
            // A null string yields null without parsing, and any exception from parsing is
            // swallowed so the result is also null.
            shortTermTicketJson?.let { fromJson(it, ShortTermTicketInfo::class.java) }
        } catch (ignore: Exception) {
            null
        }
    }

    override fun toString(): String {
        return toJsonString()
    }
}
