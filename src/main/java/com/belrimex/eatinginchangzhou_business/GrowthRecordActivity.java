/*
 * Lists a tenant's growth records, passed in by the caller, as a read-only list. Each row shows
 * the record's title, creation time, content and logo image. Nothing is fetched or changed here.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.TenantDetailInfo;
import com.belrimex.view.RoundImageView;

import java.util.ArrayList;

/**
 * 租客--成长记录
 */

public class GrowthRecordActivity extends BaseActivity {
    private ListView lv;
    private ArrayList<TenantDetailInfo.PlantRecordBean> recordList = new ArrayList<>();
    private CommonAdapter<TenantDetailInfo.PlantRecordBean> recordAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview2);
        initView();
    }

    private void initView() {
        setBack();
        setTitle("成长记录");
        lv = (ListView) findViewById(R.id.lv);

        // The extra named "PlantRecordBean" carries the whole ArrayList of records, not a single
        // bean. Without it the list stays empty.
        if (getIntent().getSerializableExtra("PlantRecordBean") != null) {
            recordList = (ArrayList<TenantDetailInfo.PlantRecordBean>) getIntent().getSerializableExtra("PlantRecordBean");
            ShowGoodsList();
        }
    }

    private void ShowGoodsList() {
        if (recordAdapter == null) {
            // The adapter is created once over recordList. Rows have no click handling, so the
            // screen only displays.
            recordAdapter = new CommonAdapter<TenantDetailInfo.PlantRecordBean>(this, recordList, R.layout.item_growthrecord) {
                @Override
                public void convert(ViewHolder helper, final TenantDetailInfo.PlantRecordBean item) {
                    helper.setText(R.id.tv_growth_title, item.getTitle());
                    helper.setText(R.id.tv_growth_date, item.getCreate_time());
                    helper.setText(R.id.tv_growth_content, item.getContent());
                    imageLoader.displayImage(item.getLogo(), (RoundImageView) helper.getView(R.id.riv_growth_pic), options);
                }
            };
            lv.setAdapter(recordAdapter);
        } else {
            recordAdapter.onDateChange(recordList);
        }
    }
}
