/*
 * Builds and posts a purchase request made of one or more item rows (category, specification,
 * quantity) plus contact person, phone and remark. Rows are PostDemandInfo entries in list, shown
 * through a CommonAdapter whose row EditTexts write their text back into the entry at that row's
 * position. The add button refuses while any row has an empty field, copies the visible row text
 * into list, then appends a blank row. Submit checks every row and the contact fields, then sends
 * list as Gson JSON; a "200" reply closes the screen.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.PostDemandInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布采购需求
 */
public class PostDemandActivity extends BaseActivity {
    private EditText et_demand_tips, et_demand_person, et_demand_phone;
    private TextView tv_demand_fabu;
    private ImageView iv_demand_add;
    private MyListView lv;
    /**
     * Built once on the first showList call; later calls only change list and notify through
     * onDateChange.
     */
    private CommonAdapter<PostDemandInfo> commAdapter;
    /**
     * The adapter's backing list; the first showList call replaces it with the list passed in, and
     * both the watchers and submit read from it.
     */
    private ArrayList<PostDemandInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdemand);
        initView();
        // The screen always starts with one blank item row.
        addInfoView();
    }

    private void initView() {
        setBack();
        setTitle("发布采购需求");
        et_demand_tips = (EditText) findViewById(R.id.et_demand_tips);
        tv_demand_fabu = (TextView) findViewById(R.id.tv_demand_fabu);
        et_demand_person = (EditText) findViewById(R.id.et_demand_person);
        et_demand_phone = (EditText) findViewById(R.id.et_demand_phone);
        iv_demand_add = (ImageView) findViewById(R.id.iv_demand_add);
        lv = (MyListView) findViewById(R.id.mylv_postdemand);
        tv_demand_fabu.setOnClickListener(new View.OnClickListener() {//提交
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        iv_demand_add.setOnClickListener(new View.OnClickListener() {//新增采购商品
            @Override
            public void onClick(View view) {
                // Blocks adding while any existing row has an empty name, specification or
                // quantity, so at most one blank row is ever appended at a time.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().length() == 0 || list.get(i).getSpecifications().length() == 0 || list.get(i).getNum().length() == 0) {
                        CustomToast.show("请填写完整，再点击！");
                        return;
                    }
                }
                // Copies the on-screen text into list before the new row is appended, so values
                // already typed are kept.
                setEditTextToList();
                addInfoView();
            }
        });
    }

    private void addInfoView() {
        // A local one-item list, separate from the field, holding the new blank entry that
        // showList adopts or appends.
        ArrayList<PostDemandInfo> list = new ArrayList<>();
        list.add(new PostDemandInfo());
        showList(list);
    }

    private void setEditTextToList() {
        // Pairs child view i of the list view with entry i of list, reading the three EditTexts by
        // id.
        for (int i = 0; i < lv.getChildCount(); i++) {
            list.get(i).setName(((EditText) lv.getChildAt(i).findViewById(R.id.et_demand_type)).getText().toString());
            list.get(i).setSpecifications(((EditText) lv.getChildAt(i).findViewById(R.id.et_demand_require)).getText().toString());
            list.get(i).setNum(((EditText) lv.getChildAt(i).findViewById(R.id.et_demand_num)).getText().toString());
        }
    }

    private void showList(ArrayList<PostDemandInfo> list) {
        if (commAdapter == null) {
            // On the first call the given list becomes the field itself, so the adapter and this
            // activity share one list.
            this.list = list;
            commAdapter = new CommonAdapter<PostDemandInfo>(PostDemandActivity.this, this.list, R.layout.item_postdemand) {
                @Override
                public void convert(final ViewHolder helper, final PostDemandInfo info) {
                    final EditText et_type = (EditText) helper.getView(R.id.et_demand_type);
                    final EditText et_require = (EditText) helper.getView(R.id.et_demand_require);
                    final EditText et_num = (EditText) helper.getView(R.id.et_demand_num);
                    et_type.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // helper.getPosition() is read when the text changes, so the edit
                            // lands in the entry for the row's current position rather than the
                            // one captured at bind time.
                            PostDemandActivity.this.list.get(helper.getPosition()).setName(et_type.getText().toString().trim());
                        }
                    });
                    et_require.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence string, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence string, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            PostDemandActivity.this.list.get(helper.getPosition()).setSpecifications(et_require.getText().toString().trim());
                        }
                    });
                    et_num.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence string, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence string, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            PostDemandActivity.this.list.get(helper.getPosition()).setNum(et_num.getText().toString().trim());
                        }
                    });
                    // Fills the three fields from the bound entry after the watchers are attached.
                    helper.setText(R.id.et_demand_type, info.name);
                    helper.setText(R.id.et_demand_require, info.specifications);
                    helper.setText(R.id.et_demand_num, info.num);
                }
            };
            lv.setAdapter(commAdapter);
        } else {
            // When list is null or empty the incoming list is adopted; otherwise its entries are
            // appended in order.
            if (this.list == null || this.list.size() == 0) {
                this.list = list;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    this.list.add(list.get(i));
                }
            }
            commAdapter.onDateChange(this.list);
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Rows are checked in order, and within a row name, then specification, then quantity; the
        // first empty field stops submission with its own message.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().length() == 0) {
                CustomToast.show("请输入采购品类");
                return;
            }
            if (list.get(i).getSpecifications().length() == 0) {
                CustomToast.show("请输入规格要求");
                return;
            }
            if (list.get(i).getNum().length() == 0) {
                CustomToast.show("请输入采购要求");
                return;
            }
        }
        String person = et_demand_person.getText().toString().trim();
        // The contact name and phone are trimmed before the check, so input made only of spaces is
        // refused.
        if (TextUtils.isEmpty(person)) {
            Toast.makeText(this, "请输入联系人名字", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = et_demand_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入联系号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String remark = et_demand_tips.getText().toString().trim();//备注
        // Only reached when every row and both contact fields are non-empty; the remark may be
        // empty.
        AddPurchaseTask(remark, person, phone);
    }

    /**
     * 发布需求方法
     */
    private void AddPurchaseTask(String remark, String person, String phone) {
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // The whole list is serialized with Gson, so the JSON carries one object per row using
        // PostDemandInfo's field names.
        params.put("purchase_json", new Gson().toJson(list));
        params.put("concat_person", person);
        params.put("concat_phone", phone);
        params.put("remark", remark);
        Log.d("接口", "发布需求接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.AddPurchase), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                } else if (response.getStatus().equals("200")) {
                    CustomToast.show(response.getMessage());
                    // Only a "200" reply closes the screen; every other status shows the server
                    // message and keeps what was entered.
                    finish();
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    //重新登录
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String s) {
            }
        }, params);
    }

}
