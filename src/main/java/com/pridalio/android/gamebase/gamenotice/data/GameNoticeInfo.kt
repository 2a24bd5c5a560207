/*
 * Carries a notice URL and latest notice time; toString returns the toJsonString form.
 */
package com.pridalio.android.gamebase.gamenotice.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * 게임의 공지사항 정보를 담는 객체.
 */
class GameNoticeInfo(val url: String = "", val latestNoticeTimeMillis: Long = 0) :
    ValueObject() {

    override fun toString(): String {
        return toJsonString()
    }
}
