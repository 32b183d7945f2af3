/*
 * Hosts the supply-and-demand hall: two tabs, pending and completed, each backed by a
 * DemandHallFragment created with index 0 or 1, in a ViewPager linked to a TabLayout. The caller
 * can choose the starting tab with the pos extra, and the right-hand action opens
 * PostDemandActivity to publish an entry. setView fills tabs and fragments before initView builds
 * the pager, so the two lists must stay the same length and order.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrimex.adapter.FragmentAdapter;
import com.belrimex.base.BaseActivity;
import com.belrimex.fragment.DemandHallFragment;

import java.util.ArrayList;

/**
 * 供求大厅
 */
public class DemandHallActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private int pos;
    /**
     * Defaults to an empty string and is overwritten only when the intent carries a foodId extra.
     */
    private String foodId = "";
    private ArrayList<String> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demandhall);
        setView();
    }

    private void setView() {
        setBack();
        setTitle("供求大厅");
        setRight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DemandHallActivity.this, PostDemandActivity.class);
                startActivity(intent);
            }
        });
        // pos defaults to 0, the pending tab. It is used as a page index, so only 0 and 1 match a
        // page.
        pos = getIntent().getIntExtra("pos", 0);
        if (getIntent().getStringExtra("foodId") != null)
            foodId = getIntent().getStringExtra("foodId");
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabs.add("待处理");
        tabs.add("已完成");
        // Fragment i pairs with tabs entry i, so the index passed to newInstance matches the tab
        // title.
        fragments.add(DemandHallFragment.newInstance(0));
        fragments.add(DemandHallFragment.newInstance(1));

        initView();
    }

    private void initView() {
        for (int i = 0; i < tabs.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(i)));
        }
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabs);
        // A limit equal to the tab count keeps both pages alive while swiping, so neither fragment
        // is torn down and rebuilt.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(fragmentAdapter);
        // The page is selected before the TabLayout is linked, so the selected tab follows the
        // requested page.
        viewPager.setCurrentItem(pos);
        // setupWithViewPager rebuilds the tabs from the pager adapter, replacing the ones added in
        // the loop above.
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
