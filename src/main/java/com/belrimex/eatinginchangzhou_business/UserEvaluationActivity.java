/*
 * Shows a food item's user reviews as five swipeable tabs. setView reads the food id and the
 * starting tab from the intent, then builds the tab titles and five UserEvaluationFragment pages
 * that differ only in an index from 0 to 4. initView then wires them into a ViewPager and a
 * TabLayout.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belrimex.adapter.FragmentAdapter;
import com.belrimex.base.BaseActivity;
import com.belrimex.fragment.UserEvaluationFragment;

import java.util.ArrayList;

/**
 * 用户评价
 *
 */
public class UserEvaluationActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager viewPager;

    /**
     * Index of the tab selected on open; it defaults to 0, the first tab, when the extra is
     * absent.
     */
    private int pos;
    private String foodId = "";

    /**
     * Titles and fragments are matched by position, so both lists must keep the same order and
     * length.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userevaluation);
        setView();
    }

    /**
     * 初始化view
     */
    private void setView(){
        setTitle("用户评价");
        setBack();
        pos = getIntent().getIntExtra("pos",0);
        if(getIntent().getStringExtra("foodId")!=null){
            foodId = getIntent().getStringExtra("foodId");
        }

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabs.add("全部评价");
        tabs.add("好评");
        tabs.add("中评");
        tabs.add("差评");
        tabs.add("有图");

        // Each fragment's index equals its tab's position in tabs, so index 3 belongs to the
        // fourth title.
        fragments.add(new UserEvaluationFragment().newInstance(foodId, 0));
        fragments.add(new UserEvaluationFragment().newInstance(foodId, 1));
        fragments.add(new UserEvaluationFragment().newInstance(foodId, 2));
        fragments.add(new UserEvaluationFragment().newInstance(foodId, 3));
        fragments.add(new UserEvaluationFragment().newInstance(foodId, 4));
        initView();
    }

    /**
     * 初始化Viewpager、tabs
     */
    private void initView() {
        for (int i = 0; i < tabs.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(i)));
        }
        FragmentAdapter fa = new FragmentAdapter(getSupportFragmentManager(), fragments, tabs);
        // The offscreen limit equals the tab count, so all five fragments stay created while
        // swiping.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(fa);
        // Selects the requested page before the TabLayout is linked, so the screen opens on that
        // tab.
        viewPager.setCurrentItem(pos);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(fa);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
