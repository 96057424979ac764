package com.daltalor.yhdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.ui.activity.accurrency.GuideActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;

public class StartTest extends AppTestSupport {

    @Test
    public void freshInstallShowsGuideThenLoginAndKeepsPushConfig() throws Exception {
        // a fresh process: the push stand-in has no settings in force yet (its static keeps an earlier test's)
        Field inForce = cn.jiguang.a.a.b.b.class.getDeclaredField("b");
        inForce.setAccessible(true);
        inForce.set(null, null);
        App app = App.getInstance();
        app.writeBoolean("isFirstOpen", true);
        start(SplashActivity.class, (Bundle) null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GuideActivity guide = next(GuideActivity.class);
        click(guide, R.id.bt_start);
        assertFalse(app.readBoolean("isFirstOpen", true));
        next(LoginActivity.class);

        // the push stand-in's config step handed its settings to ConfigCallback, which kept them and stored the time
        assertEquals("true", app.getSharedPreferences("cn.jiguang.sdk.config", Context.MODE_PRIVATE)
                .getString("push_enabled", null));
        Map<String, ?> times = app.getSharedPreferences("cn.jiguang.sdk.prefs", Context.MODE_PRIVATE).getAll();
        assertEquals(1, times.size());
        assertTrue((Long) times.values().iterator().next() > 0);

        // the next start goes straight to login
        start(SplashActivity.class, (Bundle) null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(LoginActivity.class);
    }
}
