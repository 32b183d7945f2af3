/*
 * Drives the address-book screens against the shop server shared by all tests. Each test makes a
 * fresh logged-in Buyer and copies seed addresses to it where needed. It then opens
 * AddressListActivity or AddAddressActivity with Robolectric and checks both the drawn rows and
 * the rows the store holds. Picker popups are taken as the application's latest popup window and
 * confirmed through btn_dconfirm. Results of the form are handed back to the list with
 * receiveResult so that the list loads again.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.model.AddrListInfo;
import com.belrimex.view.PickerTest;
import com.belrimex.view.PickerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    @After
    public void settle() {
        // Every test ends with Shop.settle, because the server and its store are shared by all
        // tests of the JVM.
        Shop.settle();
    }

    /**
     * The same store Buyer writes to, so assertions can read the rows the screens changed.
     */
    private final Store db = Shop.server().store;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static ListView list(AddressListActivity a) {
        return (ListView) a.findViewById(R.id.lv_address);
    }

    private static int rows(AddressListActivity a) {
        // Reports zero while the adapter is still null, before the first load has set it, so
        // Shop.until can poll this from the start.
        return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
    }

    @Test
    public void listSetDefaultEditAndDelete() {
        Buyer buyer = new Buyer("0.00");
        // Seed addresses 1 and 2 belong to 张三 and 李四, and 张三 is drawn first. The returned objects
        // are read later, expecting is_default and contact_person to reflect the server's updates.
        JsonObject zhang = buyer.copy("addresses", "1");
        JsonObject li = buyer.copy("addresses", "2");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        Shop.until(() -> rows(list) == 2);
        android.view.View first = Buyer.row(list(list), 0);
        assertEquals("张三", text(first, R.id.tv_choose_name));
        assertEquals("地址：江苏省常州市武进区湖塘镇花园街12号", text(first, R.id.tv_choose_address));
        assertEquals("湖塘花园社区", text(first, R.id.tv_choose_community));
        assertEquals("花园街基站", text(first, R.id.tv_choose_bs));

        // Marking 李四 (row 1) as default moves it to the top, which is what the wait detects. The
        // store then holds is_default 1 for 李四 and 0 for 张三.
        Buyer.row(list(list), 1).findViewById(R.id.tv_choose_default).performClick();
        Shop.until(() -> "李四".equals(text(Buyer.row(list(list), 0), R.id.tv_choose_name)));
        assertEquals("设置成功", Shop.toast());
        assertEquals("1", li.get("is_default").getAsString());
        assertEquals("0", zhang.get("is_default").getAsString());

        // After the reorder, row 1 is 张三, so this edits zhang. The form gets its title from the
        // titleName extra and shows the stored region split by spaces.
        Buyer.row(list(list), 1).findViewById(R.id.tv_choose_edit).performClick();
        Intent edit = Shop.started(list);
        assertEquals("编辑收货地址", edit.getStringExtra("titleName"));
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("江苏省 常州市 武进区", text(form, R.id.tv_add_area));
        ((EditText) form.findViewById(R.id.et_add_person)).setText("张三丰");
        form.findViewById(R.id.tv_add_save).performClick();
        Shop.until(form::isFinishing);
        assertEquals("修改成功", Shop.toast());
        assertEquals("张三丰", zhang.get("contact_person").getAsString());
        // Only the contact changed, so the saved station id stays the one copied from seed address
        // 1.
        assertEquals("1", zhang.get("o_base_station_id").getAsString());
        // Result code 500 is the one the form sets on saving (see the add test), and it makes the
        // list fetch again so the new name shows.
        Shadows.shadowOf(list).receiveResult(edit, 500, null);
        Shop.until(() -> "张三丰".equals(text(Buyer.row(list(list), 1), R.id.tv_choose_name)));

        // Row 0 is now 李四, the default. Deleting it through the confirm dialog leaves one row and
        // makes 张三 the default.
        Buyer.row(list(list), 0).findViewById(R.id.tv_choose_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该收货地址", ((TextView) dialog.getWindow().findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.getWindow().findViewById(R.id.tv_dialog_ok).performClick();
        Shop.until(() -> rows(list) == 1);
        assertEquals(null, db.byId("addresses", li.get("id").getAsString()));
        assertEquals("1", zhang.get("is_default").getAsString());
    }

    @Test
    public void deletingTheLastAddressEmptiesTheList() {
        Buyer buyer = new Buyer("0.00");
        buyer.copy("addresses", "3");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // Counts laid-out children rather than adapter rows, so the wait below sees the view
        // itself empty.
        Shop.until(() -> list(list).getChildCount() == 1);
        list(list).getChildAt(0).findViewById(R.id.tv_choose_del).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_dialog_ok).performClick();
        Shop.until(() -> list(list).getChildCount() == 0);
        // A predicate on user_id proves that no address of this buyer is left in the store.
        assertEquals(0, db.where("addresses", a -> buyer.id().equals(a.get("user_id").getAsString())).size());
    }

    private static PopupWindow popup() {
        // Picker popups are not views of the activity; the shadow application keeps the latest one
        // shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void addRefusesMissingFieldsThenSavesWithCommunityStationAndRegion() {
        Buyer buyer = new Buyer("0.00");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        list.findViewById(R.id.tv_addr_add).performClick();
        Intent add = Shop.started(list);
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        assertEquals("添加收货地址", text(form, R.id.titlebar_connent));
        // Waits for the form's loading dialog to close before tapping save.
        Shop.until(() -> !form.getlDialog().isShowing());
        TextView save = (TextView) form.findViewById(R.id.tv_add_save);
        // Save checks run in the order contact, phone, phone format, area, detail address. Each
        // tap stops at the first check that fails, so every field is filled just before the tap
        // that needs it. The ten-digit 1380000000 is refused and the eleven-digit number passes.
        save.performClick();
        assertEquals("请输入联系人", Shop.toast());
        ((EditText) form.findViewById(R.id.et_add_person)).setText("赵六");
        save.performClick();
        assertEquals("请输入手机号", Shop.toast());
        ((EditText) form.findViewById(R.id.et_add_phone)).setText("1380000000");
        save.performClick();
        assertEquals("请输入正确的手机号", Shop.toast());
        ((EditText) form.findViewById(R.id.et_add_phone)).setText("13800000009");
        save.performClick();
        assertEquals("请选择所在地区", Shop.toast());
        form.findViewById(R.id.tv_add_area).performClick();
        // Confirming without scrolling keeps the picker's current choice. The label then holds
        // three space-separated parts, as in 江苏省 常州市 武进区, which are reused below.
        popup().getContentView().findViewById(R.id.btn_dconfirm).performClick();
        String[] area = text(form, R.id.tv_add_area).split(" ");
        assertEquals(3, area.length);
        save.performClick();
        assertEquals("请输入详细地址", Shop.toast());
        ((EditText) form.findViewById(R.id.et_add_address)).setText("人民路8号");

        form.findViewById(R.id.tv_add_selectBs).performClick();
        // A station can only be chosen after a community.
        assertEquals("请先选择选择社区", Shop.toast());
        form.findViewById(R.id.tv_add_selectCommunity).performClick();
        popup().getContentView().findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("新北太湖湾社区", text(form, R.id.tv_add_selectCommunity));
        // Keeps the community popup so the wait can tell when the station popup, opened after its
        // list arrives, has replaced it.
        PopupWindow community = popup();
        form.findViewById(R.id.tv_add_selectBs).performClick();
        Shop.until(() -> popup() != community);
        popup().getContentView().findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("太湖湾基站", text(form, R.id.tv_add_selectBs));
        save.performClick();
        Shop.until(form::isFinishing);
        assertEquals("添加成功", Shop.toast());
        assertEquals(500, Shadows.shadowOf(form).getResultCode());

        JsonObject saved = db.find("addresses", "user_id", buyer.id());
        assertEquals("赵六", saved.get("contact_person").getAsString());
        // The picks 新北太湖湾社区 and 太湖湾基站 are stored as ids 3 and 4.
        assertEquals("3", saved.get("o_community_id").getAsString());
        assertEquals("4", saved.get("o_base_station_id").getAsString());
        // The stored address is the three area parts joined without spaces, followed by the
        // detail. It is default because it is the buyer's only address.
        assertEquals(area[0] + area[1] + area[2] + "人民路8号", saved.get("address").getAsString());
        assertEquals("1", saved.get("is_default").getAsString());
        // Handing code 500 to the list makes it load the new address as its single row.
        Shadows.shadowOf(list).receiveResult(add, 500, null);
        Shop.until(() -> rows(list) == 1);
    }

    @Test
    public void anotherCommunityTakesAStationOfItsOwn() {
        Buyer buyer = new Buyer("0.00");
        // Opened without an intent, so there is no titleName extra; only the saved ids are
        // checked.
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        Shop.until(() -> !form.getlDialog().isShowing());
        ((EditText) form.findViewById(R.id.et_add_person)).setText("赵六");
        ((EditText) form.findViewById(R.id.et_add_phone)).setText("13800000009");
        ((EditText) form.findViewById(R.id.et_add_address)).setText("人民路8号");
        form.findViewById(R.id.tv_add_area).performClick();
        popup().getContentView().findViewById(R.id.btn_dconfirm).performClick();
        form.findViewById(R.id.tv_add_selectCommunity).performClick();
        // Keeps the community popup's content view. The second tap on the community field below is
        // expected to show this same view, and its picker is then dragged.
        android.view.View community = popup().getContentView();
        community.findViewById(R.id.btn_dconfirm).performClick();
        form.findViewById(R.id.tv_add_selectBs).performClick();
        // Settling instead of a polled condition lets the station list load before its popup is
        // confirmed.
        Shop.settle();
        popup().getContentView().findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("太湖湾基站", text(form, R.id.tv_add_selectBs));

        form.findViewById(R.id.tv_add_selectCommunity).performClick();
        // Dragging by -1 moves the choice from 新北太湖湾社区 to 天宁红梅社区.
        PickerTest.drag((PickerView) community.findViewById(R.id.pv_list), -1);
        community.findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("天宁红梅社区", text(form, R.id.tv_add_selectCommunity));
        // A new community clears the chosen station, so it must be picked again from that
        // community's list.
        assertEquals("", text(form, R.id.tv_add_selectBs));
        form.findViewById(R.id.tv_add_selectBs).performClick();
        Shop.settle();
        popup().getContentView().findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("红梅公园基站", text(form, R.id.tv_add_selectBs));
        form.findViewById(R.id.tv_add_save).performClick();
        Shop.until(form::isFinishing);
        JsonObject saved = db.find("addresses", "user_id", buyer.id());
        // 天宁红梅社区 and 红梅公园基站 are saved as ids 4 and 5.
        assertEquals("4", saved.get("o_community_id").getAsString());
        assertEquals("5", saved.get("o_base_station_id").getAsString());
    }
}
