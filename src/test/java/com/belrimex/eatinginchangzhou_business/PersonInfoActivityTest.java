/*
 * Tests the profile screen, PersonInfoActivity, against the shared server. It covers showing a
 * logged-in user's nickname, phone and avatar, picking a new picture from the album and saving a
 * trimmed nickname. It also checks that a picture result delivered to a recreated screen is
 * ignored and that a blank nickname is refused. The open helper logs the user in, builds the
 * activity and waits until the nickname field is filled before any check. Saved values are read
 * back from the user's JsonObject, and the uploaded file is compared byte for byte with the one
 * picked.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import shopserver.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    /**
     * JUnit runs this after every test, including failing ones.
     */
    @After
    public void settle() {
        Shop.settle();
    }

    private final ShopServer server = Shop.server();
    /**
     * The server's sample picture serves as both the logo the profile loads and the file the test
     * picks.
     */
    private final File avatar = new File(ShopServer.DIR, "files/avatar.png");

    private PersonInfoActivity open(JsonObject user) {
        Accounts.logIn(user);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // A non-empty nickname marks the profile as loaded. Without this wait, the assertions
        // could read empty fields.
        Shop.until(() -> nickname(activity).length() > 0);
        return activity;
    }

    private static EditText nickname(PersonInfoActivity activity) {
        return (EditText) activity.findViewById(R.id.et_person_nickName);
    }

    @Test
    public void showsTheProfileAndSavesANewNicknameAndUploadedAvatar() throws IOException {
        JsonObject user = Accounts.newUser("pw");
        user.addProperty("logo", server.base + "/files/avatar.png");
        PersonInfoActivity activity = open(user);
        assertEquals(user.get("nickname").getAsString(), nickname(activity).getText().toString());
        assertEquals(user.get("phone").getAsString(), ((TextView) activity.findViewById(R.id.tv_person_phone)).getText().toString().trim());
        ImageView head = (ImageView) activity.findViewById(R.id.riv_person_image);
        // The avatar loads from the logo url asynchronously. It counts as loaded once its drawable
        // reports an intrinsic width of 96.
        Shop.until(() -> {
            Drawable d = head.getDrawable();
            return d != null && d.getIntrinsicWidth() == 96;
        });

        // Copies the sample into the app's files directory so a file Uri to it can come back as
        // the picked picture.
        File picked = new File(activity.getFilesDir(), "picked.png");
        Files.copy(avatar.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        head.performClick();
        // The chooser is a DialogFragment added under the empty tag. Its album option starts the
        // pick.
        Shop.until(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.tv_camera_album).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult pick;
        // Skips started-for-result entries until the ACTION_PICK one. It requires a pick to have
        // been started, or pick becomes null and the loop throws.
        do {
            pick = shadow.getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Delivering the result starts the upload, marked by the loading dialog, which the test
        // then waits to close.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(activity.getlDialog().isShowing());
        Shop.until(() -> !activity.getlDialog().isShowing());

        // Surrounding spaces must be trimmed on save. The screen finishes with result code 500,
        // and the user gets the trimmed name and a logo under /uploads/.
        nickname(activity).setText("  新昵称 ");
        activity.findViewById(R.id.tv_person_save).performClick();
        Shop.until(activity::isFinishing);
        assertFalse(activity.getlDialog().isShowing());
        assertEquals("保存成功", Shop.toast());
        assertEquals(500, shadow.getResultCode());
        assertEquals("新昵称", user.get("nickname").getAsString());
        String logo = user.get("logo").getAsString();
        assertTrue(logo, logo.startsWith(server.base + "/uploads/"));
        // The stored file's name is the last path segment of the logo url.
        File stored = new File(ShopServer.UPLOADS, logo.substring(logo.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void aPictureReturningToARecreatedScreenIsIgnored() {
        Accounts.logIn(Accounts.newUser("pw"));
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        // recreate replaces the activity instance. A RESULT_OK with request code 2 and an empty
        // Intent then reaches the new instance, which must not finish.
        controller.recreate();
        Shadows.shadowOf(controller.get()).callOnActivityResult(2, Activity.RESULT_OK, new Intent());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void anEmptyNicknameIsRefusedAndSaveStaysUsable() {
        JsonObject user = Accounts.newUser("pw");
        String before = user.get("nickname").getAsString();
        PersonInfoActivity activity = open(user);
        // A whitespace-only nickname counts as empty: a toast, the save button still clickable,
        // the screen still open and the stored nickname unchanged.
        nickname(activity).setText("   ");
        TextView save = (TextView) activity.findViewById(R.id.tv_person_save);
        save.performClick();
        assertEquals("昵称不可为空！", Shop.toast());
        assertTrue(save.isClickable());
        assertFalse(activity.isFinishing());
        assertEquals(before, user.get("nickname").getAsString());
    }
}
