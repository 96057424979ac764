/*
 * Covers registration by SMS code against the local test server. Sending a code starts a countdown
 * on the send button. A complete form creates the account, signs it in and opens the
 * personal-information screen, while an incomplete one is refused one field at a time in a fixed
 * order. The agreement link loads a page from the same server. The code typed in is read back with
 * server.smsCode, the one the server issued for that mobile.
 */
package com.daltalor.yhdoctor.accounts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.RegisterActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.WebViewActivity;
import com.daltalor.yhdoctor.ui.activity.mine.PersonalInformatActivity;

import java.time.Duration;

import org.junit.Test;

public class RegisterTest extends AppTestSupport {

    @Test
    public void registerWithSmsCode() {
        String mobile = "13955500011";
        LoginActivity login = start(LoginActivity.class, (Bundle) null);
        click(login, R.id.tv_register);
        final RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.ed_account, mobile);
        click(reg, R.id.tv_send);
        waitForToast("验证码已发送");
        TextView send = (TextView) reg.findViewById(R.id.tv_send);
        // The countdown starts at 60 and drops by one per second of looper time: after 1 s it
        // reads 59, and after 60 s more it is over, so the original label returns and the button
        // is enabled again.
        assertEquals("60秒后重试", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", send.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取短信验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        type(reg, R.id.ed_code, server.smsCode(mobile));
        type(reg, R.id.ed_pwd, "abc123");
        type(reg, R.id.ed_new_pwd, "abc123");
        ((CheckBox) reg.findViewById(R.id.cb_check)).setChecked(true);
        click(reg, R.id.tv_reset);
        // The screen finishes only after the server has accepted the registration, so waitFor
        // polls for it.
        waitFor(reg::isFinishing);
        Intent info = nextIntent();
        assertEquals(PersonalInformatActivity.class.getName(), info.getComponent().getClassName());
        // The personal-information screen is opened with mark "0", and the new user is already in
        // App.userData with no separate login step.
        assertEquals("0", info.getStringExtra("mark"));
        assertEquals(mobile, App.userData.mobile);
        assertEquals("abc123", server.store().userByMobile(mobile).getString("password"));
    }

    @Test
    public void registerChecksInOrder() {
        String mobile = "13955500012";
        RegisterActivity reg = start(RegisterActivity.class, (Bundle) null);
        // Each tap fails on the first unmet check, in this order: mobile, code, password, repeat,
        // match, agreement; sending a code needs the mobile too.
        click(reg, R.id.tv_send);
        assertEquals("请输入手机号", toast());
        click(reg, R.id.tv_reset);
        assertEquals("请输入手机号", toast());
        type(reg, R.id.ed_account, mobile);
        click(reg, R.id.tv_reset);
        assertEquals("请输入验证码", toast());
        // A code the server did not issue passes every local check but is refused by the server,
        // so that toast arrives asynchronously, no user is stored and the screen stays open.
        type(reg, R.id.ed_code, "0000");
        click(reg, R.id.tv_reset);
        assertEquals("请输入密码", toast());
        type(reg, R.id.ed_pwd, "abc123");
        click(reg, R.id.tv_reset);
        assertEquals("请再次输入密码", toast());
        type(reg, R.id.ed_new_pwd, "abc124");
        click(reg, R.id.tv_reset);
        assertEquals("两次密码不一致", toast());
        type(reg, R.id.ed_new_pwd, "abc123");
        click(reg, R.id.tv_reset);
        assertEquals("请同意注册协议", toast());
        ((CheckBox) reg.findViewById(R.id.cb_check)).setChecked(true);
        click(reg, R.id.tv_reset);
        waitForToast("验证码错误");
        assertNull(server.store().userByMobile(mobile));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void agreementPageComesFromServer() {
        RegisterActivity reg = start(RegisterActivity.class, (Bundle) null);
        click(reg, R.id.tv_protocol);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("注册协议", text(web, R.id.titlebar_title));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL doubles as the failure message; the page must be served from the local server's
        // port.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/"));
    }
}
