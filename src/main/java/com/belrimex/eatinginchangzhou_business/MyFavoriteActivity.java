/*
 * Shows the user's favorites as two swipeable tabs, dish favorites and shop favorites, each backed
 * by a MyFavoriteFragment built with its tab index. setView reads the starting tab and an optional
 * foodId from the intent and fills the parallel tabs and fragments lists. initView then wires
 * these lists into the ViewPager and TabLayout.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belrimex.adapter.FragmentAdapter;
import com.belrimex.base.BaseActivity;
import com.belrimex.fragment.MyFavoriteFragment;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private ArrayList<String> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();  //这是ViewPager里面的Fragment
    /**
     * Index of the tab to open first; it defaults to 0, and ViewPager clamps larger values to the
     * last page.
     */
    private int pos;  //获取的position
    private String foodId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite);
        setView();
    }

    private void setView() {
        setBack();
        setTitle("我的收藏");
        pos = getIntent().getIntExtra("pos", 0);
        if (getIntent().getStringExtra("foodId") != null) {
            foodId = getIntent().getStringExtra("foodId");
        }
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabs.add("菜品收藏");
        tabs.add("店铺收藏");
        // Fragment order must match the order of tabs, since index i of each list describes the
        // same page.
        fragments.add(MyFavoriteFragment.newInstance(0));
        fragments.add(MyFavoriteFragment.newInstance(1));
        initView();
    }

    private void initView() {
        for (int i = 0; i < tabs.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(i)));
        }
        FragmentAdapter fragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager(), fragments,
                tabs);
        // With the limit equal to the tab count, every page stays alive once created, so switching
        // tabs does not recreate its views.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(pos);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
