/*
 * Drives the forgotten-password screen under Robolectric, reaching it through the login screen's
 * link and talking to the shared ShopServer whose store the assertions read. The first test
 * requests an SMS code and shows that a mismatched confirmation and a wrong code both leave the
 * password hash untouched. It then resets the password with the stored code. The second test
 * checks phone validation and the request button being disabled, then restored. Shop.settle runs
 * after each test.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();

    private static void type(ForgetPwdActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private ForgetPwdActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget).performClick();
        // The link must really start ForgetPwdActivity; its intent is then reused, so the screen
        // is built exactly as the login screen launched it.
        Intent next = Shop.started(login);
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        JsonObject user = Accounts.newUser("oldpw1");
        String phone = user.get("phone").getAsString();
        ForgetPwdActivity activity = open();
        type(activity, R.id.ed_fotget_phone, phone);
        activity.findViewById(R.id.tv_fotget_getyzm).performClick();
        // Both the stored code and the success toast are awaited, so the code read on the next
        // line exists and the request has finished.
        Shop.until(() -> server.store.find("sms_codes", "phone", phone) != null && "验证码已发送".equals(Shop.toast()));
        String code = server.store.find("sms_codes", "phone", phone).get("code").getAsString();

        // Picks a six-digit code that is sure to differ from the real one: if the server sent
        // 000000 the wrong code is 111111, otherwise it is 000000.
        type(activity, R.id.ed_fotget_yzm, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.ed_fotget_pwd, "newpw1");
        type(activity, R.id.ed_fotget_confirmPwd, "newpw2");
        activity.findViewById(R.id.tv_fotget_ok).performClick();
        // The mismatch is reported at once, before any request is sent, which is why no wait is
        // needed here.
        assertEquals("请再次确认密码", Shop.toast());
        type(activity, R.id.ed_fotget_confirmPwd, "newpw1");
        activity.findViewById(R.id.tv_fotget_ok).performClick();
        Shop.until(() -> "验证码错误".equals(Shop.toast()));
        // The test relies on user being the row the server updates, so an unchanged sha256 of
        // oldpw1 proves the wrong code reset nothing.
        assertEquals(ShopServer.sha256("oldpw1"), user.get("password").getAsString());

        type(activity, R.id.ed_fotget_yzm, code);
        activity.findViewById(R.id.tv_fotget_ok).performClick();
        Shop.until(activity::isFinishing);
        assertEquals("密码已重置，请重新登录", Shop.toast());
        assertEquals(ShopServer.sha256("newpw1"), user.get("password").getAsString());
    }

    @Test
    public void anUnregisteredPhoneGetsNoCodeAndTheButtonComesBack() {
        ForgetPwdActivity activity = open();
        type(activity, R.id.ed_fotget_phone, "12345");
        activity.findViewById(R.id.tv_fotget_getyzm).performClick();
        // A five-digit number is rejected locally; the request only goes out for the eleven-digit
        // number that follows.
        assertEquals("请输入正确的手机号码", Shop.toast());
        type(activity, R.id.ed_fotget_phone, "13900000009");
        activity.findViewById(R.id.tv_fotget_getyzm).performClick();
        assertFalse(activity.findViewById(R.id.tv_fotget_getyzm).isClickable());
        Shop.until(() -> "该手机号未注册".equals(Shop.toast()));
        assertTrue(activity.findViewById(R.id.tv_fotget_getyzm).isClickable());
        assertEquals(null, server.store.find("sms_codes", "phone", "13900000009"));
    }
}
