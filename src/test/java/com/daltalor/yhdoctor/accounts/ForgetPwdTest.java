/*
 * Drives the password-reset screen against the test server through the shared support helpers. One
 * test resets a new user's password with the SMS code the server holds for that number. It then
 * checks that the session is dropped, the old password is refused and the new one logs in, going
 * to the profile screen because the account is not yet verified. The other walks the form's checks
 * in the order the screen applies them, then two refusals from the server, and confirms the stored
 * password is left as it was.
 */
package com.daltalor.yhdoctor.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.ui.activity.accurrency.ForgetPwdActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;
import com.daltalor.yhdoctor.ui.activity.mine.PersonalInformatActivity;

import org.junit.Test;

public class ForgetPwdTest extends AppTestSupport {

    @Test
    public void resetThenOnlyNewPasswordLogsIn() throws Exception {
        String mobile = newUser("1").mobile;
        // Credentials are stored first, so the empty values asserted after the reset show they
        // were wiped rather than never set.
        App.remember(mobile, "123456");
        LoginActivity login = start(LoginActivity.class, (Bundle) null);
        click(login, R.id.tv_forget);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        type(forget, R.id.ed_account, mobile);
        click(forget, R.id.tv_send);
        waitForToast("验证码已发送");
        // Right after a successful send the send button must be disabled.
        assertFalse(forget.findViewById(R.id.tv_send).isEnabled());
        type(forget, R.id.ed_code, server.smsCode(mobile));
        type(forget, R.id.ed_pwd, "222222");
        type(forget, R.id.ed_new_pwd, "222222");
        click(forget, R.id.tv_reset);
        waitForToast("密码重置成功，请重新登录");
        // The reset clears the session: no user data and an empty, not null, username.
        assertNull(App.userData);
        assertEquals("", App.username);
        assertTrue(forget.isFinishing());

        LoginActivity again = next(LoginActivity.class);
        // The following login screen opens with an empty account because the remembered name was
        // cleared.
        assertEquals("", text(again, R.id.ed_account));
        type(again, R.id.ed_account, mobile);
        type(again, R.id.ed_password, "123456");
        click(again, R.id.tv_login);
        // The old password 123456 must now be refused by the server.
        waitForToast("密码错误");
        type(again, R.id.ed_password, "222222");
        click(again, R.id.tv_login);
        // a new user has not filled in the profile yet (is_verify "2")
        waitForToast("请先完善个人资料");
        Intent info = nextIntent();
        assertEquals(PersonalInformatActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("0", info.getStringExtra("mark"));
        assertEquals(mobile, App.userData.mobile);
    }

    @Test
    public void resetChecksAndRefusals() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, (Bundle) null);
        // Each toast is read right after the click that should raise it, and the next field is
        // filled only after that, which pins the order: account, code, password, repeat, match.
        click(forget, R.id.tv_send);
        assertEquals("请输入手机号", toast());
        click(forget, R.id.tv_reset);
        assertEquals("请输入手机号", toast());
        type(forget, R.id.ed_account, "13955500032");
        click(forget, R.id.tv_reset);
        assertEquals("请输入验证码", toast());
        type(forget, R.id.ed_code, "0000");
        click(forget, R.id.tv_reset);
        assertEquals("请输入密码", toast());
        type(forget, R.id.ed_pwd, "222222");
        click(forget, R.id.tv_reset);
        assertEquals("请再次输入密码", toast());
        type(forget, R.id.ed_new_pwd, "222223");
        click(forget, R.id.tv_reset);
        assertEquals("两次密码不一致", toast());
        type(forget, R.id.ed_new_pwd, "222222");
        click(forget, R.id.tv_reset);
        // With every field filled and matching, the request reaches the server, which refuses an
        // unregistered number.
        waitForToast("该手机号未注册");
        // 13800000005 is registered, so the wrong code 0000 is what gets refused here.
        type(forget, R.id.ed_account, "13800000005");
        click(forget, R.id.tv_reset);
        waitForToast("验证码错误");
        // The refused reset must leave that user's password at 123456 and the screen still open.
        assertEquals("123456", server.store().userByMobile("13800000005").getString("password"));
        assertFalse(forget.isFinishing());
    }
}
