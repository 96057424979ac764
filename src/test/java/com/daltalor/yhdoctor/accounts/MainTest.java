/*
 * Runs the main screen under Robolectric against the local test server. The first test checks that
 * the four tabs and the pager move each other, and that a served version equal to the installed
 * one brings neither an update screen nor a dialog. It also checks that back must be pressed twice
 * in quick succession to leave, which finishes the login screen beneath too. The second test
 * stores a fresh user with no linked doctors, logs in through the form and follows the prompt that
 * offers to link one.
 */
package com.daltalor.yhdoctor.accounts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MyDoctorActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTestSupport {

    @Test
    public void tabsFollowPagesAndBackTwiceExits() throws Exception {
        login("13800000001", "123456");
        // Cleared here so the later assertNull shows the main screen's version check left it
        // unset, not a value kept from an earlier test.
        App.mVersion = null;
        // Started beneath the main screen so the final back press can be seen to finish it as
        // well.
        LoginActivity under = start(LoginActivity.class, (Bundle) null);
        MainActivity main = start(MainActivity.class, extras("hasprofress", "1", "hasprofressmsg", ""));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tabs);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pages);
        String[] titles = {"会诊", "活动", "知识", "我的"};
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            assertEquals(titles[i], tab.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, so each tab must carry an icon
            // above its title.
            assertNotNull(tab.getCompoundDrawables()[1]);
        }
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Selecting a tab moved the pager; now the pager is moved to check the link in the other
        // direction.
        pager.setCurrentItem(3);
        idle();
        assertEquals(3, tabs.getSelectedTabPosition());
        // the installed version is the newest: no update screen, no prompt
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real-time wait: advancing the looper clock does not run work on other threads, so the
        // version reply gets time to arrive before idle() handles what it posted.
        Thread.sleep(500);
        idle();
        assertNull(App.mVersion);
        assertNull(ShadowDialog.getLatestDialog());

        main.onBackPressed();
        assertEquals("再按一次退出登录", toast());
        // After 2.1 s of looper time the next press counts as a first press again and only warns;
        // the third press, right after it, finishes both screens.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(under.isFinishing());
    }

    @Test
    public void unlinkedDoctorIsPromptedToLinkOne() {
        JSONObject doctor = new JSONObject();
        doctor.put("mobile", "13955500041");
        doctor.put("password", "123456");
        doctor.put("level", "2");
        doctor.put("is_verify", "1");
        // Inserted by the test itself so this user has no links from other tests; the store gives
        // it an id.
        server.store().insert("users", doctor);
        LoginActivity login = start(LoginActivity.class, (Bundle) null);
        type(login, R.id.ed_account, "13955500041");
        type(login, R.id.ed_password, "123456");
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(false);
        click(login, R.id.tv_login);
        waitForToast("登录成功");
        MainActivity main = next(MainActivity.class);
        // With "0" here, unlike the "1" given in the first test, the main screen opens the linking
        // dialog.
        assertEquals("0", main.getIntent().getStringExtra("hasprofress"));
        assertEquals("您还没有合作的医生或专家，是否去关联？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // confirm() accepts the dialog, which starts MyDoctorActivity.
        confirm();
        Intent next = nextIntent();
        assertEquals(MyDoctorActivity.class.getName(), next.getComponent().getClassName());
    }
}
