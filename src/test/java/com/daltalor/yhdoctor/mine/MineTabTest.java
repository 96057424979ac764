/*
 * Covers the mine tab fragment, tab index 3, and the settings screen reached from it. One test
 * edits the user's stored record before login and checks that the tab shows name, level, gender
 * and age, with a contact dot for an unread chat and no news dot. Another clicks seven entries and
 * checks which activity each one starts. The last opens settings without and then with storage
 * permission, reaches the profile and password reset, and signs out, checking the cleared session
 * and finished screens.
 */
package com.daltalor.yhdoctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.accurrency.ForgetPwdActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyCollectionKnowlActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyEvaluateActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyNewsActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyRegistratActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyWalletActivity;
import com.daltalor.yhdoctor.ui.activity.mine.PersonalInformatActivity;
import com.daltalor.yhdoctor.ui.activity.mine.SetupActivity;
import com.daltalor.yhdoctor.ui.activity.mine.StationNewsActivity;
import com.daltalor.yhdoctor.ui.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The mine tab (MineFragment) and the settings screen. */
public class MineTabTest extends AppTestSupport {

    @Test
    public void showsCachedProfileAndUnreadDots() throws Exception {
        UserData u = newUser("1");
        // The record me() returns is edited before login, so the login response is what carries
        // nickname, gender "2", age "35" and level "2" to the tab.
        JSONObject rec = me();
        rec.fluentPut("nickname", "李华").fluentPut("gender", "2").fluentPut("age", "35").fluentPut("level", "2");
        server.store().insert("chats", new JSONObject().fluentPut("user_id", u.id).fluentPut("is_sys", "1")
                .fluentPut("content", "您好").fluentPut("is_view", "0"));
        login(u.mobile, "123456");
        final View mine = tab(3, MineFragment.class).getView();
        assertEquals("李华", text(mine, R.id.tv_name));
        // Level "2" shows the level label and makes it visible, unlike the plain user in the next
        // test.
        assertEquals("医生", text(mine, R.id.tv_expert));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_expert).getVisibility());
        // Gender "2" shows as female, and the age gets its unit added, so "35" becomes "35岁".
        assertEquals("女", text(mine, R.id.tv_sex));
        assertEquals("35岁", text(mine, R.id.tv_age));
        // The contact dot comes from the unread chat and appears only once its request answers;
        // the news dot stays hidden because no message was seeded.
        waitFor(() -> mine.findViewById(R.id.iv_red_contact).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.iv_red_news).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        newUser("1");
        View mine = tab(3, MineFragment.class).getView();
        // a plain user (level "1") shows no level
        assertEquals(View.GONE, mine.findViewById(R.id.tv_expert).getVisibility());
        // The ids and screens arrays are paired by index, seven each; the first click's screen
        // must come from the first entry, and so on.
        int[] ids = {R.id.iv_setup, R.id.my_wallet, R.id.my_collect, R.id.my_registrat_activities, R.id.my_evaluate,
                R.id.my_contact, R.id.my_news};
        Class<?>[] screens = {SetupActivity.class, MyWalletActivity.class, MyCollectionKnowlActivity.class,
                MyRegistratActivity.class, MyEvaluateActivity.class, StationNewsActivity.class, MyNewsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            // Pending work is run before each read so that the start from this click is recorded
            // before nextIntent is called.
            idle();
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void settingsOpenProfileOrResetAndSignOut() throws Exception {
        newUser("1");
        MineFragment tab = tab(3, MineFragment.class);
        // The main activity is kept so that the sign-out can be shown to finish it too.
        Activity main = tab.getActivity();
        tab.getView().findViewById(R.id.iv_setup).performClick();
        SetupActivity setup = next(SetupActivity.class);
        click(setup, R.id.tv_personal_data);
        // Without write storage permission the personal-data entry gives a toast and opens no
        // screen.
        assertEquals("请开启读写权限", toast());
        click(setup, R.id.tv_reset);
        // Password reset opens ForgetPwdActivity even while the permission is still missing.
        assertEquals(ForgetPwdActivity.class.getName(), nextIntent().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new settings screen is started after the grant, and the profile entry is tried on it.
        setup = start(SetupActivity.class, (android.os.Bundle) null);
        click(setup, R.id.tv_personal_data);
        PersonalInformatActivity info = next(PersonalInformatActivity.class);
        assertEquals("保存", text(info, R.id.tv_submit));

        // Sign-out is clicked on the settings screen while the profile screen is still open, and
        // confirm() accepts its dialog.
        click(setup, R.id.tv_sign_out);
        confirm();
        assertNull(App.token);
        assertNull(App.userData);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The main, settings and profile screens must all be finishing, so no signed-in screen
        // stays behind the login screen.
        assertTrue(main.isFinishing() && setup.isFinishing() && info.isFinishing());
    }
}
