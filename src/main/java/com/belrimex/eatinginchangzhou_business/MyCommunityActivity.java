/*
 * Simple screen that loads its layout and sets a back button and the title "我的社区" through
 * BaseActivity helpers.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belrimex.base.BaseActivity;

public class MyCommunityActivity extends BaseActivity{

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommunity);
		
		initView();
	}

	private void initView() {
		setBack();
		setTitle("我的社区");
	}

}
