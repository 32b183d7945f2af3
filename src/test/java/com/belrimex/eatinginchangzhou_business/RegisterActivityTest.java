/*
 * Runs sign-up from the login screen through the agreement page to the form, against the shared
 * server's `store`. `open()` walks that path and waits until the community list has loaded.
 * `code()` reads the SMS code the server stored for a phone, and the first test uses it to enter
 * first a wrong and then the right code. Each test sets or clears a push registration id that the
 * form sends with the new user. Two `@After` methods settle pending work and reset that id.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.jiguang.core.storage.SessionEvents;
import cn.jpush.android.api.JPushInterface;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * The server's `store` is read for SMS codes and new users.
     */
    private final ShopServer server = Shop.server();

    @After
    public void noPushSession() {
        // Resets the push registration id so a value set in one test does not reach the next one.
        SessionEvents.updateRegistrationId(null);
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null while the server has no code row for the phone, which lets callers poll until
     * one appears.
     */
    private String code(String phone) {
        JsonObject row = server.store.find("sms_codes", "phone", phone);
        return row == null ? null : row.get("code").getAsString();
    }

    /** From the login screen through the agreement to the form, with the communities loaded. */
    private RegisterActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        Intent agreement = Shop.started(login);
        assertEquals(RegistrationAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        RegistrationAgreementActivity read = Robolectric.buildActivity(RegistrationAgreementActivity.class, agreement).setup().get();
        read.findViewById(R.id.tv_xy_next).performClick();
        Intent form = Shop.started(read);
        assertEquals(RegisterActivity.class.getName(), form.getComponent().getClassName());
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, form).setup().get();
        // The form shows a loading dialog while communities load. Choosing a community before it
        // closes would find an empty picker.
        Shop.until(() -> !activity.getlDialog().isShowing());
        return activity;
    }

    @Test
    public void registersWithTheSmsCodeAndTheChosenCommunity() {
        SessionEvents.updateRegistrationId("push-device-1");
        String phone = "13600000066";
        RegisterActivity activity = open();
        type(activity, R.id.ed_reg_phone, phone);
        TextView getCode = (TextView) activity.findViewById(R.id.tv_reg_getyzm);
        getCode.performClick();
        // The get-code button stops being clickable as soon as it is tapped.
        assertFalse(getCode.isClickable());
        Shop.until(() -> code(phone) != null && "验证码已发送".equals(Shop.toast()));
        // While the countdown runs, the button shows digits followed by " 秒".
        assertTrue(getCode.getText().toString().matches("\\d+ 秒"));

        activity.findViewById(R.id.tv_reg_select).performClick();
        // The community picker is a `PopupWindow`, so it is found through the application shadow,
        // not the view tree.
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.btn_dconfirm).performClick();
        // Confirming without moving the picker selects this community, which has id "3" on the
        // server.
        assertEquals("新北太湖湾社区", ((TextView) activity.findViewById(R.id.tv_reg_select)).getText().toString());

        String code = code(phone);
        // Picks whichever of "000000" and "111111" differs from the real code, so the entry is
        // always wrong.
        type(activity, R.id.ed_reg_yzm, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.ed_reg_pwd, "pass66");
        type(activity, R.id.ed_reg_confirmPwd, "pass66");
        activity.findViewById(R.id.tv_reg_register).performClick();
        Shop.until(() -> "验证码错误".equals(Shop.toast()));
        // A wrong code creates no user.
        assertNull(server.store.find("users", "phone", phone));

        type(activity, R.id.ed_reg_yzm, code);
        activity.findViewById(R.id.tv_reg_register).performClick();
        Shop.until(activity::isFinishing);
        assertEquals("注册成功", Shop.toast());
        assertEquals(LoginActivity.class.getName(), Shop.started(activity).getComponent().getClassName());
        JsonObject user = server.store.find("users", "phone", phone);
        assertEquals("3", user.get("o_community_id").getAsString());
        // The server stores the password as its SHA-256, not the plain text.
        assertEquals(ShopServer.sha256("pass66"), user.get("password").getAsString());
        // The new user's `reg_id` is both what the push library reports and the value set at the
        // start.
        assertEquals(JPushInterface.getRegistrationID(activity), user.get("reg_id").getAsString());
        assertEquals("push-device-1", user.get("reg_id").getAsString());
    }

    @Test
    public void formChecksComeBeforeTheServer() {
        RegisterActivity activity = open();
        type(activity, R.id.ed_reg_phone, "1360000006");
        // A ten-digit number fails the local check at once, so the toast is read without waiting.
        activity.findViewById(R.id.tv_reg_getyzm).performClick();
        assertEquals("请输入正确的手机号码", Shop.toast());
        type(activity, R.id.ed_reg_phone, "13800000001");
        activity.findViewById(R.id.tv_reg_getyzm).performClick();
        // A number that is already registered is refused by the server, and the button stays
        // clickable for another try.
        Shop.until(() -> "该手机号已注册".equals(Shop.toast()));
        assertTrue(activity.findViewById(R.id.tv_reg_getyzm).isClickable());

        type(activity, R.id.ed_reg_yzm, "123456");
        type(activity, R.id.ed_reg_pwd, "a1");
        type(activity, R.id.ed_reg_confirmPwd, "a2");
        activity.findViewById(R.id.tv_reg_register).performClick();
        // Different password and confirmation are caught before any request.
        assertEquals("请确认密码", Shop.toast());
        type(activity, R.id.ed_reg_phone, "13600000067");
        type(activity, R.id.ed_reg_confirmPwd, "a1");
        activity.findViewById(R.id.tv_reg_register).performClick();
        // With the phone and passwords fixed, the missing community is the remaining complaint.
        Shop.until(() -> "请选择所在社区".equals(Shop.toast()));
    }
}
