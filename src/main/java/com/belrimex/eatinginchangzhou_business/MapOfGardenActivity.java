/*
 * Simple screen that loads its layout and sets a back button and the title "小菜园地图" through
 * BaseActivity helpers.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belrimex.base.BaseActivity;

public class MapOfGardenActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapofgarden);
		
		initView();
	}

	private void initView() {
		setBack();
		setTitle("小菜园地图");
	}
}
