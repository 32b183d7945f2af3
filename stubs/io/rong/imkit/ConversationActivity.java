/*
 * Stand-in for RongCloud IM (io.rong; no chat service here): the private conversation screen,
 * plain: the title RongIM.startPrivateChat gave and who the user chats as (from the user-info
 * provider); no messages, since no chat service runs here.
 */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class ConversationActivity extends Activity {

    static final String TARGET_ID = "targetId";
    static final String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE);
        setTitle(title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView);
        UserInfo me = RongIM.currentUserId == null ? null
                : RongUserInfoManager.getInstance().provide(RongIM.currentUserId);
        if (me != null) {
            TextView meView = new TextView(this);
            meView.setText("You: " + me.getName());
            meView.setGravity(Gravity.CENTER);
            root.addView(meView);
        }
        setContentView(root);
    }
}
