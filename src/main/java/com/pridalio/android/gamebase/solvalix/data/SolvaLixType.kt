package com.pridalio.android.gamebase.solvalix.data

/**
 * How image notices are shown: one popup page at a time (POPUP), or all pages in one rolling
 * view (ROLLING). The name is also the key under which the next show times of the type are kept.
 */
enum class SolvaLixType {
    POPUP,
    ROLLING;

    companion object {
        /**
         * The type named by the server ("POPUP", "ROLLING", any case); unknown or missing names
         * give POPUP.
         */
        @JvmStatic
        fun from(name: String?): SolvaLixType =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: POPUP
    }
}
