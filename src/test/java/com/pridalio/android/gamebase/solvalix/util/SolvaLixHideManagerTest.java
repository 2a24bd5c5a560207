package com.pridalio.android.gamebase.solvalix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;

import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.solvalix.data.NextPopupTimeInfo;
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import solvalix.repository.SolvaLixRepository;

/** The "don't show today" store of the image notices: which pages show, what is kept, the old format. */
@RunWith(RobolectricTestRunner.class)
public class SolvaLixHideManagerTest {
    private final SolvaLixRepository repository = new SolvaLixRepository();

    @Before
    public void setUp() {
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication());
        PreferencesUtil.clearAll();
    }

    @Test
    public void aPageShowsWithoutStoredTimeAndFromItsStoredTimeOn() {
        long now = System.currentTimeMillis();
        SolvaLixHideManagerKt.addNextPopupTime(SolvaLixType.ROLLING, new NextPopupTimeInfo(1, now + 60_000), repository);
        SolvaLixHideManagerKt.addNextPopupTime(SolvaLixType.ROLLING, new NextPopupTimeInfo(2, now - 1), repository);
        SolvaLixHideManagerKt.addNextPopupTime(SolvaLixType.ROLLING, new NextPopupTimeInfo(3, null), repository);

        assertFalse(SolvaLixHideManagerKt.shouldShowCurrentId(SolvaLixType.ROLLING, 1, repository));
        assertTrue(SolvaLixHideManagerKt.shouldShowCurrentId(SolvaLixType.ROLLING, 2, repository));
        assertTrue(SolvaLixHideManagerKt.shouldShowCurrentId(SolvaLixType.ROLLING, 3, repository));
        assertFalse(repository.getNextTimeMap(SolvaLixType.ROLLING).containsKey(3L));
        // Kept per type: the same id of the other type is not hidden.
        assertTrue(SolvaLixHideManagerKt.shouldShowCurrentId(SolvaLixType.POPUP, 1, repository));
    }

    @Test
    public void serverListDropsPagesItNoLongerHasAndTimesThatPassed() {
        long now = System.currentTimeMillis();
        Map<Long, Long> stored = new HashMap<>();
        stored.put(1L, now + 60_000);
        stored.put(2L, now + 60_000);
        stored.put(3L, now - 1);
        repository.saveNextTimeMap(SolvaLixType.POPUP, stored);

        Map<Long, Long> kept = SolvaLixHideManagerKt.updateLocalNextTimeData(SolvaLixType.POPUP, Arrays.asList(1L, 3L), repository);

        assertEquals(Collections.singletonMap(1L, now + 60_000), kept);
        assertEquals(kept, repository.getNextTimeMap(SolvaLixType.POPUP));
    }

    @Test
    public void oldHideListsMoveToNextTimesOneDayLater() {
        // Where the preferences migration (1 to 2) keeps the old list: the encrypted store.
        PreferencesUtil.PreferencesHelper.putString("gamebase.solvalix.disable.id.list",
                "{\"hideIdList\":[{\"id\":5,\"hideTimeMs\":1000,\"hideType\":\"HIDE_24_HOURS\"}]}");
        SolvaLixHideManagerKt.migrateToNewFormatIfOldKeyExist(repository);
        assertEquals(Collections.singletonMap(5L, 1000 + DateUtils.DAY_IN_MILLIS), repository.getNextTimeMap(SolvaLixType.POPUP));
        assertFalse(repository.isPopupDisabled());

        // The older plain list of ids: hidden from now on for a day.
        PreferencesUtil.PreferencesHelper.putString("gamebase.solvalix.disable.id.list", "[7]");
        SolvaLixHideManagerKt.migrateToNewFormatIfOldKeyExist(repository);
        assertFalse(SolvaLixHideManagerKt.shouldShowCurrentId(SolvaLixType.POPUP, 7, repository));
        assertFalse(repository.isPopupDisabled());
    }
}
