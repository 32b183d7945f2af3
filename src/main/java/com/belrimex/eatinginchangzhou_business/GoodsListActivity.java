/*
 * Shows the first-level dish categories passed in by the caller as an image grid. Tapping a cell
 * opens the second-level screen, passing that category's name as the title, its id as levelTwoId
 * and its child category list.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.SonsBean;

import java.util.ArrayList;

/**
 * 更多菜品--分类列表(一级分类)
 */
public class GoodsListActivity extends BaseActivity {
    private String titleName = "";
    private GridView gv_goodsList;
    /**
     * Replaced by the Intent's list in initView, and the grid is bound to it.
     */
    private ArrayList<SonsBean> sonsList = new ArrayList<>();
    private CommonAdapter<SonsBean> sonsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodslist);
        initView();
    }

    private void initView() {
        setBack();
        gv_goodsList = (GridView) findViewById(R.id.gv_goodsList);
        // With no "sonsList" extra, no adapter is created and the grid stays empty. The title is
        // read after this and does not depend on it.
        if (getIntent().getSerializableExtra("sonsList") != null) {
            sonsList = (ArrayList<SonsBean>) getIntent().getSerializableExtra("sonsList");
            ShowGoodsList();
        }
        if (getIntent().getStringExtra("titleName") != null) {
            titleName = getIntent().getStringExtra("titleName");
            setTitle(titleName);
        }
    }

    /**
     * 显示更多菜品列表
     */
    private void ShowGoodsList() {
        if (sonsAdapter == null) {
            sonsAdapter = new CommonAdapter<SonsBean>(this, sonsList, R.layout.item_goods) {
                @Override
                public void convert(ViewHolder helper, final SonsBean item) {
                    imageLoader.displayImage(item.getPic(), (ImageView) helper.getView(R.id.iv_goodsPic), options);
                    helper.setText(R.id.tv_goodsName, item.getName());
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extra names here must match what GoodsList2Activity reads. Its
                            // first request only happens when the child list passed as "sonsList"
                            // is present.
                            Intent intent = new Intent(GoodsListActivity.this, GoodsList2Activity.class);
                            intent.putExtra("titleName", item.getName());
                            intent.putExtra("sonsList", item.getSons());
                            intent.putExtra("levelTwoId", item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            gv_goodsList.setAdapter(sonsAdapter);
        } else {
            sonsAdapter.onDateChange(sonsList);
        }
    }
}
