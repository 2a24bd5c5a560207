/*
 * Maps a GamebaseStringSourceType to its loader. FILE, ASSET and NETWORK get a new instance on
 * each call, while RAW returns the shared RawStringLoader object.
 */
package language.source

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LocalizedStringsLoader

class SourceFactory {
    companion object {
        fun createSource(gamebaseStringSourceType: GamebaseStringSourceType): LocalizedStringsLoader =
            when (gamebaseStringSourceType) {
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                GamebaseStringSourceType.RAW -> RawStringLoader
            }

        /**
         * Only the pair's type is used; its string value is ignored, so the result matches
         * createSource(pair.first).
         */
        fun createSourceFromPair(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): LocalizedStringsLoader =
            when (gamebaseStringSourcePair.first) {
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                GamebaseStringSourceType.RAW -> RawStringLoader
            }
    }
}
