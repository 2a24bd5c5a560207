package com.cynovio.android.logger.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynovio.android.logger.LogBatch;
import com.cynovio.android.logger.LogData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Where logs that could not be sent wait: files that a later start reads back. */
public class FileLogStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static LogBatch batch(String body) {
        LogData log = new LogData();
        log.setLogType("CRASH");
        log.setBody(body);
        return new LogBatch(Collections.singletonList(log));
    }

    private static List<String> bodies(LogBatch batch) {
        List<String> bodies = new ArrayList<>();
        for (LogData log : batch) {
            bodies.add(log.getBody());
        }
        return bodies;
    }

    @Test
    public void savedLogsComeBackAfterARestartAndRemoveDeletesThem() throws Exception {
        String path = folder.getRoot().getPath();
        FileLogStorage storage = new FileLogStorage(path);
        LogBatch first = batch("first crash");
        storage.save(first);
        // Small batches go into the last file, and come back under its id.
        storage.save(batch("second crash"));

        FileLogStorage afterRestart = new FileLogStorage(path);
        LogBatch stored = afterRestart.poll();
        assertEquals(first.getId(), stored.getId());
        assertEquals(List.of("first crash", "second crash"), bodies(stored));
        assertNull(afterRestart.poll());

        assertTrue(afterRestart.remove(stored));
        assertNull(new FileLogStorage(path).poll());
    }
}
