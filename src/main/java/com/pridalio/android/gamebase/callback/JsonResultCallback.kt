package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * json 형태로 정보를 제공하기 위한 callback 이다.
 *
 * @param key
 * 정보를 제공하는 메소드의 이름
 *
 * @param json
 * 정보를 담고 있는 json
 *
 * @param gamebaseException
 * 에러 발생 시 에러에 대한 정보, 정상 시에는 null
 */
fun interface JsonResultCallback : GamebaseCallback2 {
    /**
     * key names the method that produced the result; json is nullable.
     */
    fun onJsonResult(
        key: String,
        json: JSONObject?,
        gamebaseException: GamebaseException?,
    )
}
