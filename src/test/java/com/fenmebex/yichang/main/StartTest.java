/*
 * Checks where the welcome screen leads on launch: the guide on first run, the main screen
 * afterwards, and auto-login from a cached phone and authorize code. leaveWelcome builds the
 * welcome screen, waits until it asks for the next screen, starts that screen and returns it. Each
 * test seeds CachePrefs before the call to pick the path taken.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Context;

import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.main.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 1: welcome screen, guide on first run, auto-login against the stand-in server. */
public class StartTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity leaveWelcome() throws Exception {
        // Empties the queue of started screens first, so only screens the welcome screen asks for
        // are seen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity next = startNext();
        // A second startNext returning null proves exactly one screen was requested.
        assertNull("the welcome screen opens one screen", startNext());
        return next;
    }

    @Test
    public void firstRunShowsGuideAndEntranceRecordsIt() throws Exception {
        Activity guide = leaveWelcome();
        assertEquals(UserGuidanceActivity.class, guide.getClass());
        // The entrance button records that the guide was shown and starts the main screen.
        guide.findViewById(R.id.btn_submit).performClick();
        assertTrue(CachePrefs.hasDisplayedUserGuidance(context));
        assertEquals(MainActivity.class, startNext().getClass());

        // The flag is now set, so the same path skips the guide.
        assertEquals("a later run goes straight on", MainActivity.class, leaveWelcome().getClass());
    }

    @Test
    public void autoLoginWithCachedCodeKeepsTheMember() throws Exception {
        CachePrefs.setDisplayedUserGuidance(context);
        CachePrefs.setPhoneNumber(context, "13800000000");
        // The authorize code is the one the server holds for this phone, so auto-login restores
        // that member's id.
        CachePrefs.setKeyAuthorizeCode(context, server.member("13800000000").authorizeCode);
        leaveWelcome();
        assertEquals(server.member("13800000000").memberId, CachePrefs.getMemberId(context));
    }

    @Test
    public void autoLoginWithWrongCodeClearsTheLogin() throws Exception {
        CachePrefs.setDisplayedUserGuidance(context);
        CachePrefs.setPhoneNumber(context, "13800000000");
        CachePrefs.setMemberId(context, "10001");
        // A code the server does not accept still leads to the main screen, but the login and the
        // cached code are cleared.
        CachePrefs.setKeyAuthorizeCode(context, "wrong");
        assertEquals(MainActivity.class, leaveWelcome().getClass());
        assertFalse(CachePrefs.isLogin(context));
        assertEquals("", CachePrefs.getAuthorizeCode(context));
    }
}
