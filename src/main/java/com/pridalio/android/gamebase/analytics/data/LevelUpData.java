package com.pridalio.android.gamebase.analytics.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A level-up of the logged-in user: the new level and when it was reached (epoch milliseconds).
 */
public class LevelUpData extends ValueObject {
    private final int userLevel;
    private final long levelUpTime;

    public LevelUpData(int userLevel, long levelUpTime) {
        this.userLevel = userLevel;
        this.levelUpTime = levelUpTime;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public long getLevelUpTime() {
        return levelUpTime;
    }
}
