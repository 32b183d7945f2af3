/*
 * Lets the user choose a personal or company invoice heading, enter either a name or a company
 * name and tax number, and return them to the caller. initView reads infoType and type from the
 * intent and requests the previous invoice for that order type. The reply fills the form through
 * setViews, or the caller's own extras do when the request fails. The images handled in onClick
 * switch type and the visible input group, and goToSubmit validates the current group before
 * finishing with result code 333.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.InvoiceInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class InvoiceInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_invoice_personal,iv_invoice_company;
    private TextView tv_invoice_confirm;
    private LinearLayout ll_invoice_name,ll_invoice_company;
    private EditText et_invoice_name,et_invoice_company,et_invoice_sbh;

    /**
     * Sent to the server as order_type when fetching the previous invoice; defaults to 1 when the
     * intent omits it.
     */
    private int infoType=1;
    /**
     * Shared by setViews, onClick and goToSubmit, so the last selection decides which fields are
     * checked and returned. A value other than 1 or 2 changes no selection on screen and makes
     * confirm do nothing.
     */
    private int type=1;//1:个人 2：单位
    /**
     * These three start empty and are replaced by server data or intent extras before setViews
     * runs.
     */
    private String personalName="";
    private String company="";
    private String sbh="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoiceinformation);
        initView();
        setListener();
    }

    private void initView(){
        setTitle("发票信息");
        setBack();
        iv_invoice_personal=(ImageView)findViewById(R.id.iv_invoice_personal);
        iv_invoice_company=(ImageView)findViewById(R.id.iv_invoice_company);
        et_invoice_name=(EditText)findViewById(R.id.et_invoice_name);
        ll_invoice_name=(LinearLayout)findViewById(R.id.ll_invoice_name);
        et_invoice_company=(EditText)findViewById(R.id.et_invoice_company);
        ll_invoice_company=(LinearLayout)findViewById(R.id.ll_invoice_company);
        et_invoice_sbh=(EditText)findViewById(R.id.et_invoice_sbh);
        tv_invoice_confirm=(TextView)findViewById(R.id.tv_invoice_confirm);
        infoType=getIntent().getIntExtra("infoType",1);
        type=getIntent().getIntExtra("type",1);
        // The inputs are filled only when this request completes; until then they keep whatever
        // the layout gives them.
        getOrderInvoice(String.valueOf(infoType));
    }

    private void setListener(){
        iv_invoice_personal.setOnClickListener(this);
        iv_invoice_company.setOnClickListener(this);
        tv_invoice_confirm.setOnClickListener(this);
    }

    /**
     * Applies the selection state and all three texts at once. The hidden group's fields are
     * filled too, so switching type in onClick later reveals them already populated.
     */
    private void setViews(int type,String personalName,String company,String sbh){
        if (type==1){
            iv_invoice_personal.setBackgroundResource(R.drawable.gou2);
            iv_invoice_company.setBackgroundResource(R.drawable.gou2_);
            ll_invoice_name.setVisibility(View.VISIBLE);
            ll_invoice_company.setVisibility(View.GONE);
        }else if (type==2){
            iv_invoice_company.setBackgroundResource(R.drawable.gou2);
            iv_invoice_personal.setBackgroundResource(R.drawable.gou2_);
            ll_invoice_name.setVisibility(View.GONE);
            ll_invoice_company.setVisibility(View.VISIBLE);
        }
        et_invoice_name.setText(personalName);
        et_invoice_company.setText(company);
        et_invoice_sbh.setText(sbh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_invoice_personal:
                // Gives the same visual switch as setViews, but text already entered in either
                // group is kept.
                iv_invoice_personal.setBackgroundResource(R.drawable.gou2);
                iv_invoice_company.setBackgroundResource(R.drawable.gou2_);
                ll_invoice_name.setVisibility(View.VISIBLE);
                ll_invoice_company.setVisibility(View.GONE);
                type=1;
                break;
            case R.id.iv_invoice_company:
                iv_invoice_company.setBackgroundResource(R.drawable.gou2);
                iv_invoice_personal.setBackgroundResource(R.drawable.gou2_);
                ll_invoice_name.setVisibility(View.GONE);
                ll_invoice_company.setVisibility(View.VISIBLE);
                type=2;
                break;
            case R.id.tv_invoice_confirm:
                goToSubmit();
                break;
        }
    }

    /**
     * Only the visible group's fields are validated and returned; text left in the hidden group is
     * ignored. Input is trimmed, so whitespace-only text counts as empty.
     */
    private void goToSubmit(){
        if (type==1){
            if (et_invoice_name.getText().toString().trim().isEmpty()){
                CustomToast.show("请输入抬头姓名");
                return;
            }
            // setResult hands this intent back to the activity that started this one for a result;
            // the target class set here does not launch anything.
            Intent intent=new Intent(InvoiceInformationActivity.this,ConfirmOrderActivity.class);
            intent.putExtra("type",type);
            intent.putExtra("name",et_invoice_name.getText().toString().trim());
            // The caller gets type with name here, and in the company branch type with company and
            // sbh, all under result code 333.
            setResult(333,intent);
            finish();
        }else if (type==2){
            if (et_invoice_company.getText().toString().trim().isEmpty()){
                CustomToast.show("请输入单位名称");
                return;
            }
            if (et_invoice_sbh.getText().toString().trim().isEmpty()){
                CustomToast.show("请输入纳税人识别号");
                return;
            }
            Intent intent=new Intent(InvoiceInformationActivity.this,ConfirmOrderActivity.class);
            intent.putExtra("type",type);
            intent.putExtra("company",et_invoice_company.getText().toString().trim());
            intent.putExtra("sbh",et_invoice_sbh.getText().toString().trim());
            setResult(333,intent);
            finish();
        }

    }


    //获取上一次发票接口
    private void getOrderInvoice(String orderType){
        // Dismissed in both onError and onResponse, whichever way the request ends.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("order_type", orderType);
        Log.d("接口", "获取上一次发票信息===>order_type=" + orderType);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderInvoice),
            new OkHttpClientManager.ResultCallback<DataResult<InvoiceInfo>>() {
                @Override
                public void onError(Request request, Exception e) {
                    getlDialog().dismiss();
                    // When the request fails, the form falls back to values the caller passed in;
                    // any extra that is absent leaves that field's empty default.
                    if (getIntent().getStringExtra("personalName")!=null){
                        personalName=getIntent().getStringExtra("personalName");
                    }
                    if (getIntent().getStringExtra("company")!=null){
                        company=getIntent().getStringExtra("company");
                    }
                    if (getIntent().getStringExtra("sbh")!=null){
                        sbh=getIntent().getStringExtra("sbh");
                    }
                    setViews(type,personalName,company,sbh);
                }

                @Override
                public void onResponse(DataResult<InvoiceInfo> response) {
                    getlDialog().dismiss();
                    // A null response, a non-200 status and a 200 with no data all fall back to
                    // the intent extras. Only a successful reply with data overrides them with the
                    // last invoice's name, company name and tax number.
                    if (response == null) {
                        CustomToast.show(getString(R.string.no_network));
                        if (getIntent().getStringExtra("personalName")!=null){
                            personalName=getIntent().getStringExtra("personalName");
                        }
                        if (getIntent().getStringExtra("company")!=null){
                            company=getIntent().getStringExtra("company");
                        }
                        if (getIntent().getStringExtra("sbh")!=null){
                            sbh=getIntent().getStringExtra("sbh");
                        }
                    } else if (response.getStatus().equals("200") && response.getData() != null) {
                        personalName=response.getData().getName();
                        company=response.getData().getShop_name();
                        sbh=response.getData().getShop_code();
                    } else {
                        CustomToast.show(response.getMessage());
                        if (getIntent().getStringExtra("personalName")!=null){
                            personalName=getIntent().getStringExtra("personalName");
                        }
                        if (getIntent().getStringExtra("company")!=null){
                            company=getIntent().getStringExtra("company");
                        }
                        if (getIntent().getStringExtra("sbh")!=null){
                            sbh=getIntent().getStringExtra("sbh");
                        }
                    }
                    // type here still comes from the intent's preselection, so the server data
                    // never changes which group is shown.
                    setViews(type,personalName,company,sbh);
                }

                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onAfter(String response) {

                }
            }, params);

    }
}
