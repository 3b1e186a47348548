/*
 * Checks that logging in to social type 1, with no sign-in agent available, calls back with a null
 * result. Afterwards the manager must report nobody signed in and hold no login result.
 */
package com.o.o.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sdk.platform.callback.SocialResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialManagerTest {

    @Test
    public void withoutASignInAgentNobodyIsSignedIn() throws Exception {
        SocialManager social = SocialManager.getInstance();
        // The callback may arrive on another thread, so a one-slot blocking queue carries it back.
        // Null becomes "none" because ArrayBlockingQueue rejects null elements.
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);

        social.login(1, (SocialResult result) -> results.add(result == null ? "none" : result));

        // Waits up to 5 seconds; if no callback arrives, poll returns null and the assertion
        // fails.
        assertEquals("none", results.poll(5, TimeUnit.SECONDS));
        assertFalse(social.isLogined(1));
        assertNull(social.getLoginResult(1));
    }
}
