/*
 * Shows the community screen with a back control and its title; it has no data or handlers of its
 * own.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belrimex.base.BaseActivity;

public class CommunityActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        initView();
    }

    private void initView() {
        setBack();
        setTitle("社区");
    }

}
