/*
 * Shows the user's garden records split into four status tabs: awaiting payment, under review,
 * cancelled and approved. Each tab is a MyGardenFragment created with that tab's index. setView
 * reads the starting tab from the intent and fills the tabs and fragments lists in matching order.
 * initView must run only after both lists are filled, because it builds the adapter and sets the
 * current page from them.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belrimex.adapter.FragmentAdapter;
import com.belrimex.base.BaseActivity;
import com.belrimex.fragment.MyGardenFragment;

import java.util.ArrayList;

public class MyGardenActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private ArrayList<String> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();  //这是ViewPager里面的Fragment
    /**
     * Starting tab from the intent's pos extra, 0 when absent; for example pos 3 opens the
     * approved tab.
     */
    private int pos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygarden);
        setView();
    }

    private void setView() {
        setTitle("我的菜园");
        setBack();
        pos = getIntent().getIntExtra("pos", 0);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabs.add("待付款");
        tabs.add("待审核");
        tabs.add("已取消");
        tabs.add("已通过");
        // The argument is the tab index, so the fragment created with 2 belongs to the cancelled
        // tab.
        fragments.add(MyGardenFragment.newInstance(0));
        fragments.add(MyGardenFragment.newInstance(1));
        fragments.add(MyGardenFragment.newInstance(2));
        fragments.add(MyGardenFragment.newInstance(3));
        initView();
    }

    private void initView() {
        for (int i = 0; i < tabs.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(i)));
        }
        FragmentAdapter fragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager(), fragments,
                tabs);
        // A limit of 4 keeps all four pages in memory once they have been created.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(pos);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
