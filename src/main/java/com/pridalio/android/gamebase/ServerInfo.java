package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

/**
 * Where the game platform server of each zone is. No host is built in: the setting
 * "gamebase.server.url.ZONE" (a system property, comma-separated URLs), else "gamebase.server.url",
 * names it; a game may instead give its own server URL in GamebaseConfiguration. With neither, the
 * list is empty and initialize reports it.
 */
final class ServerInfo {
    private ServerInfo() {
    }

    static final class Urls {
        private Urls() {
        }

        static final class Gamebase {
            private Gamebase() {
            }

            @NonNull
            static String[] real() {
                return urlsOf(GamebaseUtil.ZoneType.REAL);
            }

            @NonNull
            static String[] alpha() {
                return urlsOf(GamebaseUtil.ZoneType.ALPHA);
            }

            @NonNull
            static String[] beta() {
                return urlsOf(GamebaseUtil.ZoneType.BETA);
            }

            @NonNull
            private static String[] urlsOf(@NonNull String zone) {
                String urls = System.getProperty("gamebase.server.url." + zone, System.getProperty("gamebase.server.url", ""));
                return urls.trim().isEmpty() ? new String[0] : urls.trim().split("\\s*,\\s*");
            }
        }
    }
}
