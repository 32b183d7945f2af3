/*
 * Robolectric tests of the login screen cover success and each refusal. On success it stores the
 * token and user id the server issued and closes. Local checks refuse an empty phone number or
 * password, and the server rejects a wrong password or an unknown number. Each type() call builds
 * a fresh LoginActivity and fills in both fields.
 */
package com.belrimex.eatinginchangzhou_business;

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
public class LoginActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();

    private LoginActivity type(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(password);
        return activity;
    }

    @Test
    public void loginStoresTheIssuedTokenAndUserIdAndCloses() {
        JsonObject user = Accounts.newUser("secret1");
        // Blanking the token first means the non-empty check below can only pass if the login set
        // a new one on this same user object.
        user.addProperty("token", "");
        LoginActivity activity = type(user.get("phone").getAsString(), "secret1");
        activity.findViewById(R.id.tv_login_login).performClick();
        // Finishing the activity is the sign that the login succeeded.
        Shop.until(activity::isFinishing);
        String issued = user.get("token").getAsString();
        assertFalse(issued.isEmpty());
        assertEquals(issued, Accounts.token());
        assertEquals(user.get("id").getAsString(), com.belrimex.base.BaseFragment.getUserId());
    }

    @Test
    public void emptyFieldsAreRefusedAndTheServerSaysWhatIsWrong() {
        // Empty input is refused before any request is sent, so the toast is checked at once
        // without waiting.
        LoginActivity activity = type("", "x");
        activity.findViewById(R.id.tv_login_login).performClick();
        assertEquals("请输入手机号码", Shop.toast());
        // A password of one space counts as empty.
        activity = type("13800000001", " ");
        activity.findViewById(R.id.tv_login_login).performClick();
        assertEquals("请输入密码", Shop.toast());

        // These two cases reach the server, so the test waits for each reply's toast.
        LoginActivity wrong = type("13800000001", "badpass");
        wrong.findViewById(R.id.tv_login_login).performClick();
        Shop.until(() -> "密码错误".equals(Shop.toast()));
        LoginActivity unknown = type("13900000009", "123456");
        unknown.findViewById(R.id.tv_login_login).performClick();
        Shop.until(() -> "该手机号未注册".equals(Shop.toast()));
        assertFalse(wrong.isFinishing() || unknown.isFinishing());
        // Neither failed attempt may leave a token behind.
        assertTrue(Accounts.token().isEmpty());
    }
}
