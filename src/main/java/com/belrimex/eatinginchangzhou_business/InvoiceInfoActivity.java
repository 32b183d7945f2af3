/*
 * Shows a read-only invoice summary passed in the launching intent, taken from either an
 * order-list invoice object or a tenant-detail invoice object. initView binds the views and, for
 * whichever extra is present, fills in the invoice type and heading. It then shows either the
 * personal name row or the company name and tax number row.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.model.OrderListInfo;
import com.belrimex.model.TenantDetailInfo;

public class InvoiceInfoActivity extends BaseActivity{

    private TextView tv_info_invoiceType,tv_info_tt,tv_info_name,tv_info_company,tv_info_sbh;
    private LinearLayout ll_info_name,ll_info_company;
    /**
     * Filled from the OrderInvoiceBean extra when the launching intent carries it.
     */
    private OrderListInfo.OrderListBean.OrderInvoiceBean invoiceInfo;
    /**
     * Filled from the OrderInvoiceBean2 extra; it has the same getters as invoiceInfo, so the
     * filling code below repeats the first block.
     */
    private TenantDetailInfo.OrderInvoiceBean invoiceInfo2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoiceinfo);
        initView();
    }

    private void initView(){
        setTitle("发票信息");
        setBack();
        tv_info_invoiceType=(TextView)findViewById(R.id.tv_info_invoiceType);
        tv_info_tt=(TextView)findViewById(R.id.tv_info_tt);
        tv_info_name=(TextView)findViewById(R.id.tv_info_name);
        ll_info_name=(LinearLayout)findViewById(R.id.ll_info_name);
        tv_info_company=(TextView)findViewById(R.id.tv_info_company);
        tv_info_sbh=(TextView)findViewById(R.id.tv_info_sbh);
        ll_info_company=(LinearLayout)findViewById(R.id.ll_info_company);

        // Type 1 shows only the personal name row and type 2 shows only the company row. Any other
        // type leaves both rows as the layout defines them and leaves the heading text unset.
        if (getIntent().getSerializableExtra("OrderInvoiceBean")!=null){
            invoiceInfo=(OrderListInfo.OrderListBean.OrderInvoiceBean) getIntent().getSerializableExtra("OrderInvoiceBean");
            tv_info_invoiceType.setText("普通发票");
            if (invoiceInfo.getType()==1){
                ll_info_name.setVisibility(View.VISIBLE);
                ll_info_company.setVisibility(View.GONE);
                tv_info_tt.setText("个人");
                tv_info_name.setText(invoiceInfo.getName());
            }else if (invoiceInfo.getType()==2){
                ll_info_company.setVisibility(View.VISIBLE);
                ll_info_name.setVisibility(View.GONE);
                tv_info_tt.setText("单位");
                tv_info_company.setText(invoiceInfo.getShop_name());
                tv_info_sbh.setText(invoiceInfo.getShop_code());
            }

        }

        // This is checked after the first extra, so if both are supplied, this object's values are
        // the ones left on screen.
        if (getIntent().getSerializableExtra("OrderInvoiceBean2")!=null){
            invoiceInfo2=(TenantDetailInfo.OrderInvoiceBean) getIntent().getSerializableExtra("OrderInvoiceBean2");
            tv_info_invoiceType.setText("普通发票");
            if (invoiceInfo2.getType()==1){
                ll_info_name.setVisibility(View.VISIBLE);
                ll_info_company.setVisibility(View.GONE);
                tv_info_tt.setText("个人");
                tv_info_name.setText(invoiceInfo2.getName());
            }else if (invoiceInfo2.getType()==2){
                ll_info_company.setVisibility(View.VISIBLE);
                ll_info_name.setVisibility(View.GONE);
                tv_info_tt.setText("单位");
                tv_info_company.setText(invoiceInfo2.getShop_name());
                tv_info_sbh.setText(invoiceInfo2.getShop_code());
            }

        }
    }
}
