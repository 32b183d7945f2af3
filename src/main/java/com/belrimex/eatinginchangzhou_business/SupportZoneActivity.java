/*
 * Shows the support-zone screen: it inflates activity_supportzone, calls setBack and sets the
 * title 帮扶专区; it loads no data.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belrimex.base.BaseActivity;

/**
 * 帮扶专区界面
 */
public class SupportZoneActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supportzone);

        initView();
    }

    private void initView(){
        setBack();
        setTitle("帮扶专区");
    }
}
