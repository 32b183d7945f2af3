/*
 * Shows a static screen with a back button and a fixed title, and loads no data.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belrimex.base.BaseActivity;

/**
 * 休闲农业
 */
public class HobbyFarmActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobbyfarm);
        initView();
    }

    private void initView() {
        setBack();
        setTitle("休闲农业");
    }
}
