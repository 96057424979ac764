/*
 * Checks how the splash routes a user already cached through App.login. It starts nothing at once
 * and finishes after its two-second timer. It then opens the login screen when is_verify is "2",
 * or the main screen with hasprofress "1" and an empty hasprofressmsg when it is "1".
 */
package com.daltalor.yhdoctor.accounts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.SplashActivity;

import java.time.Duration;

import org.junit.Test;

/** The splash's own routing for a cached user (a fresh install and no user: StartTest). */
public class SplashTest extends AppTestSupport {

    /** Starts the splash, lets its 2 s timer run out and returns the screen it asked for. */
    private Intent afterSplash() {
        SplashActivity splash = start(SplashActivity.class, (Bundle) null);
        // Nothing is started before the timer fires, so an intent seen afterwards comes from the
        // timer alone.
        assertNull(nextIntent());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return nextIntent();
    }

    @Test
    public void splashRoutesByCachedUser() {
        UserData user = new UserData();
        user.token = "t";
        user.is_verify = "2";
        App.login(user);
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());

        // The same object is changed and passed to App.login again so the cache holds the new
        // is_verify before the second splash.
        user.is_verify = "1";
        App.login(user);
        Intent main = afterSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("hasprofress"));
        assertEquals("", main.getStringExtra("hasprofressmsg"));
    }
}
