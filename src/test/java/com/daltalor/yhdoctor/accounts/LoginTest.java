/*
 * Tests the login screen against the test server. It checks a sign-in with remember ticked and how
 * the cached credentials carry over a simulated restart. It also checks the local input checks and
 * the server's answers for each verification state. Last, it checks the shape of the requests that
 * carry secrets. login() fills and submits the form on a fresh screen, and nextStart() clears the
 * static credentials and reruns App.onCreate, so the next screen shows only what was stored.
 */
package com.daltalor.yhdoctor.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.cache.ACache;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.Http;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.mine.PersonalInformatActivity;

import java.util.Arrays;

import okhttp3.Request;
import okio.Buffer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestSupport {

    private LoginActivity login(String mobile, String password, boolean remember) {
        LoginActivity login = start(LoginActivity.class, (Bundle) null);
        type(login, R.id.ed_account, mobile);
        type(login, R.id.ed_password, password);
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(remember);
        click(login, R.id.tv_login);
        return login;
    }

    /** A new start: App reads the remembered credentials, then the login screen shows them. */
    private LoginActivity nextStart() {
        // Nulling the statics first means whatever the screen shows afterwards came from
        // App.onCreate reading storage, not from memory.
        App.username = null;
        App.password = null;
        App.getInstance().onCreate();
        return start(LoginActivity.class, (Bundle) null);
    }

    @Test
    public void loginOpensMainAndRemembersCredentials() {
        final LoginActivity login = login("13800000001", "123456", true);
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        Intent main = nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen gets hasprofress "1", and the token is the one the server issued for
        // this doctor.
        assertEquals("1", main.getStringExtra("hasprofress"));
        assertEquals("tk-doctor-1", App.token);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The account name is cached in ACache under the key "username".
        assertEquals("13800000001", cache.getAsString("username"));
        LoginActivity again = nextStart();
        assertEquals("13800000001", text(again, R.id.ed_account));
        assertEquals("123456", text(again, R.id.ed_password));

        ((CheckBox) again.findViewById(R.id.cb_check)).setChecked(false);
        click(again, R.id.tv_login);
        // Waits for the screen to finish because no toast is checked on this path.
        waitFor(again::isFinishing);
        assertEquals("", cache.getAsString("username"));
        assertEquals("", text(nextStart(), R.id.ed_password));
    }

    @Test
    public void checksRefusalsAndRoutingByVerification() {
        LoginActivity login = login("", "123456", false);
        assertEquals("请输入账号", toast());
        type(login, R.id.ed_account, "13800000001");
        // A single space is treated as no password, so the value is trimmed before the check.
        type(login, R.id.ed_password, " ");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.ed_password, "654321");
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        // A refused password leaves no user data behind.
        assertNull(App.userData);

        // under review: only the server's message
        login("13800000007", "123456", false);
        waitForToast("您的资料正在审核中，请耐心等待");
        // For an account under review, no next screen is started.
        assertNull(nextIntent());

        // rejected: back to the profile, the login screen stays
        LoginActivity rejected = login("13800000008", "123456", false);
        waitForToast("资料审核未通过，请重新提交");
        Intent info = nextIntent();
        assertEquals(PersonalInformatActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("0", info.getStringExtra("mark"));
        // A rejected account opens the profile with mark "0" while the login screen stays open.
        assertFalse(rejected.isFinishing());
    }

    @Test
    public void passwordsCodesAndCardNumbersGoInAPostBodyOverHttps() throws Exception {
        APIService s = Http.getService();
        for (retrofit2.Call<?> call : Arrays.asList(s.login("13800000001", "secret"),
                s.register("13800000009", "secret", "secret"), s.resetpassword("13800000009", "secret", "secret", ""),
                s.bankcard_save(null, "secret", "secret", "1", "支行", "secret", "1", "tk", ""))) {
            Request r = call.request();
            assertEquals("https", r.url().scheme());
            assertEquals("POST", r.method());
            assertFalse(r.url().toString().contains("secret"));
            Buffer body = new Buffer();
            // Writing the body into an okio Buffer yields its encoded form so it can be searched
            // as UTF-8 text.
            r.body().writeTo(body);
            assertTrue(body.readUtf8().contains("secret"));
        }
    }
}
