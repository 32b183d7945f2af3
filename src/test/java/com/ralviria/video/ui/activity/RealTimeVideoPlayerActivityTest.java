/*
 * Opens RealTimeVideoPlayerActivity under Robolectric on a CameraBean with an rtsp play URL and
 * works its controls in a fixed order. Recording is refused before playback. After a second of
 * play, play toggles pause, and capture and record write files under the 189tykdvideo folder on
 * external storage. Reload shows the progress again, full screen switches orientation and window
 * flags until back returns to portrait, and rl_back finishes the activity.
 */
package com.ralviria.video.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.Shop;
import com.ralviria.video.bean.CameraBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Watching a device whose address is an rtsp URL, as GardenDetailsActivity opens the player. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeVideoPlayerActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private RealTimeVideoPlayerActivity activity;

    private Button click(int id) {
        Button button = (Button) activity.findViewById(id);
        button.performClick();
        // A zero-length Shop.pass after each press, so the returned button's label is read only
        // after that call.
        Shop.pass(Duration.ZERO);
        return button;
    }

    private static int files(String dir) {
        String[] names = new File(Environment.getExternalStorageDirectory(), "189tykdvideo/" + dir).list();
        // list() returns null when the folder does not exist, and that counts as 0 files.
        return names == null ? 0 : names.length;
    }

    @Test
    public void rtspCameraPlaysPausesReloadsSnapsRecordsAndGoesFullScreenAndBack() {
        CameraBean bean = new CameraBean();
        bean.setPlayUrl("rtsp://camera.example/live/GC1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeVideoPlayerActivity.class)
                .putExtra("camera_bean", bean);
        ActivityController<RealTimeVideoPlayerActivity> controller =
                Robolectric.buildActivity(RealTimeVideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        TextView progress = (TextView) activity.findViewById(R.id.tv_progress);
        // The progress reads 0% before the stream has loaded.
        assertEquals("0%", progress.getText().toString());
        click(R.id.btn_record);
        // Recording before playback has started is refused with a toast.
        assertEquals("未开始播放，无法录制", Shop.toast());

        Shop.pass(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());
        // The first click pauses, so the label offers play; the second resumes, and the label
        // offers pause.
        assertEquals("播放", click(R.id.btn_play).getText().toString());
        assertEquals("暂停", click(R.id.btn_play).getText().toString());

        click(R.id.btn_capture);
        // The capture file may appear later, so the test waits until the capture folder holds one
        // file.
        Shop.until(() -> files("capture") == 1);
        // Starting a recording switches the label to end and creates one file under records; the
        // next click stops it with a toast.
        assertEquals("结束", click(R.id.btn_record).getText().toString());
        assertEquals(1, files("records"));
        assertEquals("录像", click(R.id.btn_record).getText().toString());
        assertEquals("录像结束", Shop.toast());

        click(R.id.btn_reload);
        // Reload shows the progress again, and it is hidden once a second has passed.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Shop.pass(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());

        click(R.id.btn_full);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not rotate by itself, so the test sets the landscape qualifier and
        // replays the configuration change that the requested orientation would cause.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals("竖屏", ((Button) activity.findViewById(R.id.btn_full)).getText().toString());
        // In landscape the button offers portrait, and the window carries FLAG_FULLSCREEN.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Back in full screen only returns to portrait; the activity does not finish until rl_back
        // is clicked.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals("横屏", ((Button) activity.findViewById(R.id.btn_full)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
