/*
 * Hosts four tab fragments switched by a RadioGroup and opens a detail screen when launched with
 * link extras. The checked button's position picks the tab index, and showTab hides every other
 * fragment and shows the chosen one, creating it on first use. Fragments are tagged "tab"+index so
 * ones the FragmentManager restored after recreation are found and reused instead of added again.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.belrimex.base.BaseActivity;
import com.belrimex.fragment.MyFragment;
import com.belrimex.fragment.FenLeiFragment;
import com.belrimex.fragment.FramFragment;
import com.belrimex.fragment.ShouYeFragement;
import com.belrimex.util.StringUtils;

/**
 * 主页：首页、分类、农庄、我的 四个标签，切换时显示/隐藏，已创建的 fragment 保留
 */
public class MainActivity extends BaseActivity {

    /**
     * Slot i holds tab i's fragment; slots start null and are filled either from the manager by
     * tag or by newTab.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab is shown yet, so the first showTab call is never skipped.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup rg_main = (RadioGroup) findViewById(R.id.rg_main);
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the button's position among the group's children, so the child
                // order in the layout must match newTab's cases 0 to 3.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        rg_main.check(R.id.rb_main_sy);
        // Link extras are handled after the tabs are set up, so the detail screen opens on top of
        // the main screen.
        openLink(getIntent().getStringExtra("id"), getIntent().getStringExtra("host"));
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new ShouYeFragement();
            case 1:
                return new FenLeiFragment();
            case 2:
                return new FramFragment();
            case 3:
                return new MyFragment();
            default:
                return new Fragment();
        }
    }

    /**
     * Re-selecting the shown tab does nothing. All changes go into one transaction: each null slot
     * is looked up by tag, every other existing fragment is hidden, then the target is shown or,
     * if it never existed, created and added under its tag.
     */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.fl_main, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        current = index;
    }

    /**
     * 从链接启动时打开对应的店铺、商品或菜园
     */
    private void openLink(String id, String host) {
        // host is checked for null because switching on a null String throws; a host matching no
        // case is ignored.
        if (StringUtils.isEmpty(id) || host == null) {
            return;
        }
        switch (host) {
            case "shop":
                startActivity(new Intent(this, FarmDetailsActivity.class).putExtra("shopId", id));
                break;
            case "goods":
                startActivity(new Intent(this, GreensDetailsActivity.class).putExtra("goodsId", id));
                break;
            case "garden":
                startActivity(new Intent(this, GardenDetailsActivity.class).putExtra("gardenId", id));
                break;
        }
    }
}
