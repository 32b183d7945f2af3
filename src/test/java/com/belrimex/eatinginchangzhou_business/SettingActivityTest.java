/*
 * Tests the settings screen and password change against the shared server, with `Accounts`
 * creating and logging in users. The first test checks the version label, clearing the cache
 * directory, the about page's intent, and the dial intent for the service number. The log-out and
 * password-change tests check that the client token is cleared and that the server's row changes.
 * When no one is logged in, the change-password entry leads to login.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.belrimex.base.ApiConfig;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();

    /**
     * Each call builds a fresh settings screen, so it reflects whatever login state the test has
     * just set up.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Class name of the last activity the screen started.
     */
    private static String started(SettingActivity activity) {
        return Shop.started(activity).getComponent().getClassName();
    }

    @Test
    public void showsTheVersionClearsTheCacheOpensAboutAndDialsService() throws IOException {
        Accounts.logIn(Accounts.newUser("pw"));
        SettingActivity activity = open();
        // The version label keeps a trailing space.
        assertEquals("V1.0 ", ((TextView) activity.findViewById(R.id.tv_set_ver)).getText().toString());

        // Writes a 4096-byte file under the cache's pictures folder, so clearing has something to
        // delete.
        File cached = new File(activity.getCacheDir(), "pictures/p.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        activity.findViewById(R.id.tv_set_clean).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功", Shop.toast());
        // After clearing, the size label reads "0K".
        assertEquals("0K", ((TextView) activity.findViewById(R.id.tv_set_clean)).getText().toString());

        activity.findViewById(R.id.iv_set_aboutUs).performClick();
        Intent about = Shop.started(activity);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page is a `WebViewActivity` given the `AboutUs` URL and a title.
        assertEquals(ApiConfig.AboutUs, about.getStringExtra("url"));
        assertEquals("关于我们", about.getStringExtra("title"));

        activity.findViewById(R.id.tv_set_servicePhone).performClick();
        Intent dial = Shop.started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is "tel:" followed by the number exactly as shown on screen.
        assertEquals("tel:" + ((TextView) activity.findViewById(R.id.tv_set_servicePhone)).getText(), dial.getDataString());
    }

    @Test
    public void logOutClearsTheTokenHereAndOnTheServer() {
        JsonObject user = Accounts.newUser("pw");
        Accounts.logIn(user);
        SettingActivity activity = open();
        activity.findViewById(R.id.tv_set_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.tv_logout_cancel).performClick();
        // Cancel closes the dialog and keeps the client's token unchanged.
        assertFalse(dialog.isShowing());
        assertEquals(user.get("token").getAsString(), Accounts.token());

        activity.findViewById(R.id.tv_set_logout).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_logout_no).performClick();
        // Tapping `tv_logout_no` logs out: the screen finishes once the server has answered.
        Shop.until(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertEquals("", Accounts.token());
        // The token is also blank in the object `newUser` returned, so that object reflects the
        // server's row.
        assertEquals("", user.get("token").getAsString());
    }

    @Test
    public void changingThePasswordLogsOut() {
        JsonObject user = Accounts.newUser("before1");
        Accounts.logIn(user);
        SettingActivity settings = open();
        settings.findViewById(R.id.iv_set_changePwd).performClick();
        Intent next = Shop.started(settings);
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.ed_change_Pwd)).setText("wrong");
        ((EditText) activity.findViewById(R.id.ed_change_newPwd)).setText("after1");
        ((EditText) activity.findViewById(R.id.ed_change_confirmPwd)).setText("after2");
        activity.findViewById(R.id.tv_change_ok).performClick();
        // A confirmation that differs from the new password is refused before the server is asked.
        assertEquals("请再次确认密码", Shop.toast());
        ((EditText) activity.findViewById(R.id.ed_change_confirmPwd)).setText("after1");
        activity.findViewById(R.id.tv_change_ok).performClick();
        // The server rejects a wrong old password, and the login is kept.
        Shop.until(() -> "原密码错误".equals(Shop.toast()));
        assertEquals(user.get("token").getAsString(), Accounts.token());

        ((EditText) activity.findViewById(R.id.ed_change_Pwd)).setText("before1");
        activity.findViewById(R.id.tv_change_ok).performClick();
        Shop.until(activity::isFinishing);
        // A successful change shows the re-login toast, opens login and clears the client token.
        assertEquals("密码修改成功，请重新登录", Shop.toast());
        assertEquals(LoginActivity.class.getName(), Shop.started(activity).getComponent().getClassName());
        assertEquals("", Accounts.token());
        // The server's row now holds the SHA-256 of the new password.
        assertEquals(ShopServer.sha256("after1"), user.get("password").getAsString());
    }

    @Test
    public void changingThePasswordWhenLoggedOutOpensLogin() {
        SettingActivity settings = open();
        settings.findViewById(R.id.iv_set_changePwd).performClick();
        // With no token, the change-password entry opens login instead of the change screen.
        assertEquals(LoginActivity.class.getName(), started(settings));
        assertTrue(Accounts.token().isEmpty());
    }
}
