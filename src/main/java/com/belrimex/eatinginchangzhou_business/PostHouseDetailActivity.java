/*
 * Shows one shop as two swipeable tabbed pages, each a fragment created for the id passed in the
 * shopId extra. onCreate inflates the layout and puts the status bar in light mode. setView then
 * reads the extras, builds the parallel lists of tab titles and fragments, and hands them to
 * initView. initView binds both lists to the ViewPager and TabLayout.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belrimex.adapter.FragmentAdapter;
import com.belrimex.base.BaseActivity;
import com.belrimex.fragment.FarmDetailsFragmnet;
import com.belrimex.fragment.GardenFragment;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

public class PostHouseDetailActivity extends BaseActivity {

    private ImageView iv_phd_back;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private int pos;
    private String shopId="";
    private ArrayList<String> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posthousedetail);
        StatusBarUtil.setLightMode(this);
        setView();
    }

    private void setView() {
        iv_phd_back=(ImageView) findViewById(R.id.iv_phd_back);

        // pos picks the starting page and defaults to 0. A missing shopId leaves the empty string,
        // which is still passed to both fragments.
        pos=getIntent().getIntExtra("pos",0);
        if(getIntent().getStringExtra("shopId")!=null){
            shopId=getIntent().getStringExtra("shopId");
        }
        mTabLayout=(TabLayout)findViewById(R.id.tab_layout);
        viewPager=(ViewPager)findViewById(R.id.vp);

        tabs.add("店铺");
        tabs.add("菜园");

        // Fragment order must match the titles in tabs, because the adapter receives both lists
        // and pairs page i with title i.
        fragments.add(new FarmDetailsFragmnet().newInstance(shopId));
        fragments.add(new GardenFragment().newInstance(shopId));

        initView();

        iv_phd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        for (int i = 0; i < tabs.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(i)));
        }
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabs);
        // A limit equal to the tab count keeps both fragments alive while swiping between them.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        //TabLayout指示器
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);//TabLayout的mode设置为MODE_FIXED
    }
}
