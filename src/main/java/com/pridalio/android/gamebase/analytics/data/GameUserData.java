package com.pridalio.android.gamebase.analytics.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's data about the logged-in user, sent to the analytics server as userMetaData.
 */
public class GameUserData extends ValueObject {
    private int userLevel;

    public GameUserData(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Takes over the values of newer data set for the same user.
     */
    public void mergeWith(@NonNull GameUserData newGameUserData) {
        this.userLevel = newGameUserData.userLevel;
    }

    /**
     * The fields under their server keys; the map is a fresh copy that callers may extend.
     */
    @NonNull
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userLevel", userLevel);
        return map;
    }
}
