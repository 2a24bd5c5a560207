package com.cynovio.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cynovio.android.CynoVioSdk;
import com.google.gson.JsonObject;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.stubs.push.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import app.push.PushPreferences;

/** The push SDK's token jobs through CynoVioPush, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CynoVioPushTest {
    private static final String APP_KEY = "push-app-key";

    private Application app;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PushServer.shared();
        server.reset();
        server.addAppKey(APP_KEY);
        // the SDK's preferences outlive a test's application: start without a registered token
        PushPreferences.getInstance(app).setToken(app, "FCM", null);
        CynoVioPush.initialize("FCM", PushConfig.newBuilder(app, APP_KEY).setLanguage("en").build());
    }

    private Answer<RegistrationResult> register(PushState state) throws InterruptedException {
        Answer<RegistrationResult> answer = new Answer<>();
        CynoVioPush.registerToken(app, state, answer::set);
        return answer.await();
    }

    private Answer<RegistrationResult> query() throws InterruptedException {
        Answer<RegistrationResult> answer = new Answer<>();
        CynoVioPush.queryTokenInfo(app, answer::set);
        return answer.await();
    }

    @Test
    public void registerQueryAndUnregisterTheToken() throws Exception {
        PushState state = PushState.newBuilder(true).setAdAgreement(true).setNightAdAgreement(false).build();
        Answer<RegistrationResult> registered = register(state);
        assertTrue(registered.result.getMessage(), registered.result.isSuccess());

        String token = PushPreferences.getInstance(app).getToken(app, "FCM");
        JsonObject stored = server.getToken(APP_KEY, "FCM", token);
        assertNotNull(stored);
        assertTrue(stored.get("isAdAgreement").getAsBoolean());
        assertFalse(stored.get("isNightAdAgreement").getAsBoolean());
        assertEquals("en", stored.get("language").getAsString());

        Answer<RegistrationResult> queried = query();
        assertTrue(queried.result.isSuccess());
        assertEquals(token, queried.data.getToken());
        assertTrue(queried.data.getPushState().isAdAgreed());
        assertFalse(queried.data.getPushState().isNightAdAgreed());

        Answer<String> unregistered = new Answer<>();
        CynoVioPush.unregisterToken(app, unregistered::set);
        unregistered.await();
        assertTrue(unregistered.result.getMessage(), unregistered.result.isSuccess());
        assertNull(server.getToken(APP_KEY, "FCM", token));
    }

    @Test
    public void aTokenTheServerDoesNotHoldIsNotRegistered105() throws Exception {
        assertEquals(105, query().result.getCode());

        assertTrue(register(PushState.getDefault()).result.isSuccess());
        server.reset();
        server.addAppKey(APP_KEY);
        Answer<RegistrationResult> queried = query();
        assertEquals(105, queried.result.getCode());
        assertNull(queried.data);
    }

    @Test
    public void serverErrorsAre104AndUnregisteringNothingSucceedsWithoutTheServer() throws Exception {
        Answer<String> unregistered = new Answer<>();
        CynoVioPush.unregisterToken(app, unregistered::set);
        unregistered.await();
        assertEquals(0, unregistered.result.getCode());
        assertNull(unregistered.data);

        server.reset();
        Answer<RegistrationResult> registered = register(PushState.getDefault());
        assertEquals(104, registered.result.getCode());
        assertNull(PushPreferences.getInstance(app).getToken(app, "FCM"));
    }

    private Answer<Set<String>> tags(String action, String... tags) throws InterruptedException {
        Answer<Set<String>> answer = new Answer<>();
        CynoVioPush.requestUserTags(app, action, new HashSet<>(Arrays.asList(tags)), answer::set);
        return answer.await();
    }

    @Test
    public void userTagsOfTheLoggedInUser() throws Exception {
        assertEquals(102, tags("GET").result.getCode());

        CynoVioSdk.setUserId("user-1");
        try {
            assertTrue(register(PushState.getDefault()).result.isSuccess());
            assertEquals(set("a", "b"), tags("ADD", "a", "b").data);
            assertEquals(set("b"), tags("REMOVE", "a").data);
            assertEquals(set("c", "d"), tags("SET", "c", "d").data);
            assertEquals(set(), tags("REMOVE_ALL").data);
            assertEquals(106, tags("CLEAR").result.getCode());
        } finally {
            CynoVioSdk.setUserId(null);
        }
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /** One answer of a push SDK callback. */
    static final class Answer<T> {
        private final AtomicReference<Object[]> value = new AtomicReference<>();
        PushResult result;
        T data;

        void set(PushResult result, T data) {
            value.set(new Object[]{result, data});
        }

        @SuppressWarnings("unchecked")
        Answer<T> await() throws InterruptedException {
            GamebaseTestHost.waitUntil(() -> value.get() != null);
            assertNotNull("no answer", value.get());
            result = (PushResult) value.get()[0];
            data = (T) value.get()[1];
            return this;
        }
    }
}
