/*
 * Drives the order-review screen end to end against the test server. `login()` runs before each
 * test and gives each test a fresh buyer, and `settle()` runs after each one. The first test posts
 * a review from the orders list and then checks it in three places: the order's server state, the
 * review screen for that order, and the goods' own review list. The second test opens the form
 * straight from an order built with Gson and checks the prompt for each unset rating in turn.
 * `photo()` walks the camera dialog and fakes the camera's output file.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.util.CameraDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PostEvaluationActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private Orders buyer;

    @Before
    public void login() {
        buyer = Orders.login();
    }

    /**
     * Reads the text of the `TextView` with the given id inside `view`, so callers can check a row
     * or a whole window the same way.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Takes a picture for the goods of the given row through the camera dialog. */
    private static void photo(PostEvaluationActivity activity, View row) throws IOException {
        // The row's photo grid; its last cell is the one tapped to start adding a picture.
        GridView photos = (GridView) row.findViewById(R.id.gv_photos);
        photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).findViewById(R.id.iv_photo).performClick();
        // Lets 100 ms pass so the camera dialog fragment is attached before the fragment manager
        // is searched.
        Shop.pass(java.time.Duration.ofMillis(100));
        CameraDialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last `CameraDialogFragment` found. If there is none, `dialog` stays null
            // and the next line throws, failing the test.
            dialog = f instanceof CameraDialogFragment ? (CameraDialogFragment) f : dialog;
        }
        dialog.getDialog().findViewById(R.id.tv_camera_take).performClick();
        // Tapping the take-photo entry must start an image-capture intent, and the `Uri` it
        // carries as `EXTRA_OUTPUT` names where the picture is expected.
        Intent camera = Shop.started(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copies the PNG into the app's pictures directory under the output `Uri`'s last path
        // segment, so a file sits where the camera would have written it. `Files.copy` throws if
        // that file already exists.
        Files.copy(new File("stubs/shopserver/files/goods.png").toPath(),
                new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).toPath());
        // Returns `RESULT_OK` with null data, so the activity has to use the output file it chose,
        // not anything in the result intent.
        Shadows.shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void reviewReceivedOrderThenSeeIt() throws IOException {
        JsonObject order = buyer.order("805");
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("pos", 3)).setup().get();
        Orders.row(Orders.list(list, 3, 1), 0).findViewById(R.id.tv_order_toEvaluate).performClick();
        PostEvaluationActivity activity = Robolectric.buildActivity(PostEvaluationActivity.class, Shop.started(list)).setup().get();
        ListView goods = (ListView) activity.findViewById(R.id.mylv_evaluation);
        // The order has two goods, and each needs its own rating, text and photo grid row before
        // the form can be filled.
        Shop.until(() -> goods.getChildCount() == 2);
        assertEquals("订单号：T202612100000805", text(activity.getWindow().getDecorView(), R.id.tv_post_orderNum));

        activity.findViewById(R.id.tv_post).performClick();
        // Posting with nothing filled in is refused locally with the empty-content toast.
        assertEquals("内容不能为空", Shop.toast());
        ((RatingBar) activity.findViewById(R.id.ratingBar_wuliu)).setRating(4);
        ((RatingBar) activity.findViewById(R.id.ratingBar_driver)).setRating(3);
        ((RatingBar) goods.getChildAt(0).findViewById(R.id.ratingBar_evaluation)).setRating(5);
        ((EditText) goods.getChildAt(0).findViewById(R.id.et_evaluation)).setText("葡萄很甜");
        activity.findViewById(R.id.tv_post).performClick();
        assertEquals("内容不能为空", Shop.toast()); // the second goods has no words yet
        ((EditText) goods.getChildAt(1).findViewById(R.id.et_evaluation)).setText("草莓一般");
        photo(activity, goods.getChildAt(0));
        // The grid count reaching 2 shows the taken photo was added to the first goods' row.
        Shop.until(() -> ((GridView) goods.getChildAt(0).findViewById(R.id.gv_photos)).getAdapter().getCount() == 2);

        activity.findViewById(R.id.tv_post).performClick();
        // A valid post closes the screen once the server answers. The success toast and the
        // order's new state are checked only after that.
        Shop.until(activity::isFinishing);
        assertEquals("提交成功", Shop.toast());
        // The server's row for this order now reads state "6".
        assertEquals("6", buyer.row(order.get("id").getAsString()).get("state").getAsString());

        ListView done = Orders.list(list, 0, 1);
        // Waits for the completed-orders list to show the first order as finished before opening
        // its review.
        Shop.until(() -> text(Orders.row(done, 0), R.id.tv_order_state).equals("已完成"));
        Orders.row(done, 0).findViewById(R.id.tv_order_ckpj).performClick();
        Activity see = Robolectric.buildActivity(SeeTheEvaluationActivity.class, Shop.started(list)).setup().get();
        ListView seen = (ListView) see.findViewById(R.id.mylv_see_evaluation);
        Shop.until(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 2);
        View s = see.getWindow().getDecorView();
        // Shop, delivery and rider scores joined with spaces. Delivery 4 and rider 3 come from the
        // bars set above. The shop bar was not touched in this test, yet it reads 5.0.
        assertEquals("5.0 4.0 3.0", text(s, R.id.tv_see_shop) + " " + text(s, R.id.tv_see_wuliu) + " " + text(s, R.id.tv_see_driver));
        View grapes = seen.getAdapter().getView(0, null, seen);
        // The first goods' text, score and photo count, where the photo count of 1 is the picture
        // taken above.
        assertEquals("葡萄很甜 5.0 1", text(grapes, R.id.et_evaluation) + " " + text(grapes, R.id.tv_evaluation_socres)
                + " " + ((GridView) grapes.findViewById(R.id.nsgv_evaluation)).getAdapter().getCount());

        // the goods' own reviews (the shop area's list) show it with its photo
        UserEvaluationActivity reviews = Robolectric.buildActivity(UserEvaluationActivity.class,
                new Intent().putExtra("foodId", "202").putExtra("pos", 4)).setup().get();
        ListView withPhotos = null;
        for (Fragment f : reviews.getSupportFragmentManager().getFragments()) {
            // Takes the list of the fragment whose `num` argument is 4, matching the `pos` 4
            // extra; if several match, the last one wins.
            withPhotos = f.getArguments().getInt("num") == 4 ? (ListView) f.getView().findViewById(R.id.lv) : withPhotos;
        }
        ListView shown = withPhotos;
        Shop.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
        // The server's stored comment for this text carries exactly one picture.
        JsonArray pics = Orders.server.store.find("comments", "content", "葡萄很甜").getAsJsonArray("pics");
        assertEquals(1, pics.size());
        assertEquals("葡萄很甜", text(shown.getAdapter().getView(0, null, shown), R.id.tv_user_evaluation_content));
    }

    @Test
    public void everyOrderRatingIsAsked() {
        JsonObject order = buyer.order("805");
        Intent intent = new Intent();
        // Builds the screen straight from the server's order JSON, converted to `OrderListBean` by
        // Gson, without going through the orders list.
        PostEvaluationActivity activity = Robolectric.buildActivity(PostEvaluationActivity.class, intent.putExtra("OrderListBean",
                new com.google.gson.Gson().fromJson(order, com.belrimex.model.OrderListInfo.OrderListBean.class))).setup().get();
        String[] asked = {"请对商家服务进行评价！", "请对物流配送进行评价！", "请对骑手进行评价！"};
        int[] bars = {R.id.ratingBar_shop, R.id.ratingBar_wuliu, R.id.ratingBar_driver};
        // The order of the bars matters. Each pass zeroes bar `i`, expects its own prompt, then
        // sets it to 1, so the next pass finds every earlier bar filled. This shows the checks run
        // shop, delivery, rider.
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) activity.findViewById(bars[i])).setRating(0);
            activity.findViewById(R.id.tv_post).performClick();
            assertEquals(asked[i], Shop.toast());
            ((RatingBar) activity.findViewById(bars[i])).setRating(1);
        }
        // No post ever succeeded here, so the server still reports state "5" for the order.
        assertEquals("5", buyer.row(order.get("id").getAsString()).get("state").getAsString());
    }
}
