/*
 * Shows the user's orders in five tabs: all, awaiting payment, awaiting delivery, awaiting review
 * and refund. Each tab is an OrderFragment created with its tab index, and the screen opens on the
 * tab given by the intent's pos extra. Unlike the sibling screens, its fields and setup methods
 * are public, so other code can reach the pager and lists. setView must still run only once after
 * setContentView, because the views are looked up there and a second call would append duplicate
 * tabs and fragments.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belrimex.adapter.FragmentAdapter;
import com.belrimex.base.BaseActivity;
import com.belrimex.fragment.OrderFragment;

import java.util.ArrayList;

/**
 * 我的订单的界面
 */
public class MyOrderActivity extends BaseActivity {

    public TabLayout mTabLayout;
    public ViewPager viewPager;
    public ArrayList<String> tabs = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();  //这是ViewPager里面的Fragment
    public int pos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setView();
    }

    public void setView() {
        setTitle("我的订单");
        setBack();
        // pos 2 opens awaiting delivery, and values past 4 are clamped by ViewPager to the refund
        // tab.
        pos = getIntent().getIntExtra("pos", 0);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabs.add("全部");
        tabs.add("待付款");
        tabs.add("待收货");
        tabs.add("待评价");
        tabs.add("退款");
        // Each OrderFragment receives the same index as its tab title, from 0 for all through 4
        // for refund.
        fragments.add(OrderFragment.newInstance(0));
        fragments.add(OrderFragment.newInstance(1));
        fragments.add(OrderFragment.newInstance(2));
        fragments.add(OrderFragment.newInstance(3));
        fragments.add(OrderFragment.newInstance(4));
        initView();
    }

    public void initView() {
        for (int i = 0; i < tabs.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(i)));
        }
        FragmentAdapter fragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager(), fragments,
                tabs);
        // Five off-screen pages means every order list stays loaded while the user switches tabs.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(pos);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
