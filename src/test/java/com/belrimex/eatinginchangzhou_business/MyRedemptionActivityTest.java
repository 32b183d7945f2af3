/*
 * A Robolectric test of the gift card screen. It shows the buyer's balance and cards and uses the
 * add dialog, where empty fields are refused locally and a wrong password by the server. A correct
 * code and password claim the card, add its value to the balance and insert it at the top. A long
 * press then deletes it after confirmation.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyRedemptionActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final Store db = Shop.server().store;

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int rows(ListView lv) {
        // Counts 0 while the list has no adapter yet, so the wait below can poll before the first
        // load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** Types into the add dialog's fields and taps OK. */
    private static void add(String code, String pwd) {
        // Fills in the most recently shown dialog, so the add dialog must be open before each
        // call.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.getWindow().findViewById(R.id.et_dia_cardNum)).setText(code);
        ((EditText) d.getWindow().findViewById(R.id.et_dia_pwd)).setText(pwd);
        d.getWindow().findViewById(R.id.tv_dia_ok).performClick();
    }

    @Test
    public void balanceAndListAddRefusedAndAcceptedThenDeleteByLongPress() {
        Buyer buyer = new Buyer("5.00");
        buyer.copy("user_gift_cards", "1");
        JsonObject card = new JsonObject();
        card.addProperty("name", "30元提货券");
        card.addProperty("code", "TK" + buyer.id());
        // The server stores the password as a SHA-256 hash, while the plain "246810" is what gets
        // typed.
        card.addProperty("pwd", ShopServer.sha256("246810"));
        card.addProperty("fee", "30.00");
        card.addProperty("end_date", "2099-12-31");
        // An empty user_id marks the card as not yet claimed.
        card.addProperty("user_id", "");
        db.insert("gift_cards", card);

        MyRedemptionActivity a = Robolectric.buildActivity(MyRedemptionActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_th);
        TextView balance = (TextView) a.findViewById(R.id.tv_th_balance);
        Shop.until(() -> rows(lv) == 1);
        assertEquals("5.00", balance.getText().toString());
        assertEquals("已过期", text(Buyer.row(lv, 0), R.id.tv_ticket_state));
        // The copied card is expired and shows its 20.00 value.
        assertEquals("+ 20.00", text(Buyer.row(lv, 0), R.id.tv_ticket_price));

        a.findViewById(R.id.ll_th_add).performClick();
        add("", "");
        assertEquals("请输入卡号", Shop.toast());
        add("TK" + buyer.id(), " ");
        assertEquals("请输入密码", Shop.toast());
        add("TK" + buyer.id(), "135790");
        Shop.until(() -> "卡号或密码错误".equals(Shop.toast()));
        // After a wrong password the card must still be unclaimed.
        assertEquals("", card.get("user_id").getAsString());

        a.findViewById(R.id.ll_th_add).performClick();
        add("TK" + buyer.id(), "246810");
        Shop.until(() -> rows(lv) == 2);
        // The claimed 30.00 is added to the starting 5.00.
        assertEquals("35.00", balance.getText().toString());
        // The new card is listed above the older one.
        View added = Buyer.row(lv, 0);
        assertEquals("TK" + buyer.id(), text(added, R.id.tv_ticket_num));
        assertEquals("未使用", text(added, R.id.tv_ticket_state));

        added.performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该提货券？", text(confirm.getWindow().getDecorView(), R.id.tv_dialog_content));
        confirm.getWindow().findViewById(R.id.tv_dialog_ok).performClick();
        Shop.until(() -> rows(lv) == 1);
        // Deleting removes the buyer's link row for the card from user_gift_cards.
        assertNull(db.find("user_gift_cards", "gift_card_id", card.get("id").getAsString()));
    }
}
