package com.belrimex.eatinginchangzhou_business;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belrimex.base.BaseActivity;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 融云会话列表
 */
public class RongYunListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rongyunlist);
        setBack();
        setTitle("会话列表");
        ConversationListFragment fragment = new ConversationListFragment();
        // The path and query parameter tell the fragment which list to show and how to group it.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter("private", "false")//私聊，不聚合
                .build();
        fragment.setUri(uri);
        // replace swaps out any fragment already in the container, so a recreated activity still
        // shows a single list.
        getSupportFragmentManager().beginTransaction().replace(R.id.conversationlist, fragment).commit();
    }
}
