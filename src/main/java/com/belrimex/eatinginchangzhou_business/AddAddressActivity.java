/*
 * Lets the user enter a new delivery address or edit an existing one, then posts it to the server.
 * The fields are contact name, phone, region, street address, service center (community) and base
 * station. initView checks for an "addressInfo" extra: if present the form is prefilled and
 * submit() calls the update endpoint, otherwise it calls the create endpoint. The community list
 * is fetched once in onCreate; the base-station list is fetched only after a community id exists,
 * and its response opens the station picker. Each picker writes the chosen name into its TextView
 * and looks up the matching id by name; submit() sends those ids plus the region text that
 * ProvincePopupWin writes into tv_add_area.
 */
package com.belrimex.eatinginchangzhou_business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.AddrListInfo;
import com.belrimex.model.CommunityListInfo;
import com.belrimex.model.DataResult;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.PickerView;
import com.belrimex.view.ProvincePopupWin;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Region picker bound to tv_add_area; it is reloaded with the current province, city and
     * district before every show.
     */
    private ProvincePopupWin ppw;
    /**
     * Both popups are built lazily on their first show. popCommunity is then reused, so its picker
     * entries are taken from the list as it stood at that first show; popBase is rebuilt after
     * each station list response.
     */
    private PopupWindow popCommunity, popBase;

    private EditText et_add_person, et_add_phone, et_add_address;
    private TextView tv_add_area, tv_add_selectCommunity, tv_add_selectBs, tv_add_save;

    private String titleName = "";
    /**
     * Non-null only in edit mode, where it holds the address passed in by the caller.
     */
    private AddrListInfo addressInfo;
    /**
     * Ids sent on save. They start empty in add mode and are filled by setEditData in edit mode;
     * communityId and baseStationId are then overwritten when a picker selection is confirmed.
     */
    private String addressId = "", baseStationId = "", districtId = "";

    /**
     * Passed to ppw.updateDate so the region picker opens at the saved region; these stay null in
     * add mode.
     */
    private String province, city, district;
    //服务中心
    private String communityStr = "", communityId = "";
    /**
     * Names shown in the community picker, built from communityList in the same index order.
     */
    private ArrayList<String> communityNames = new ArrayList<>();

    private String baseStr = "";
    /**
     * Names shown in the base-station picker, built from baseStationList in the same index order.
     */
    private ArrayList<String> baseNames = new ArrayList<>();

    //社区列表
    private ArrayList<CommunityListInfo> communityList = new ArrayList<>();
    /**
     * Filled by BaseStationListTask; each new result replaces what is already here.
     */
    private ArrayList<CommunityListInfo> baseStationList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before setListener and initProvincePopWin, because both use the views
        // it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);

        initView();
        setListener();
        // Sends an empty district_id. The request is asynchronous, so communityList stays empty
        // until the response arrives.
        CommunityListTask("");

        initProvincePopWin();
    }

    private void initView() {
        setBack();
        et_add_person = (EditText) findViewById(R.id.et_add_person);
        et_add_phone = (EditText) findViewById(R.id.et_add_phone);
        tv_add_area = (TextView) findViewById(R.id.tv_add_area);
        et_add_address = (EditText) findViewById(R.id.et_add_address);
        tv_add_selectCommunity = (TextView) findViewById(R.id.tv_add_selectCommunity);
        tv_add_selectBs = (TextView) findViewById(R.id.tv_add_selectBs);
        tv_add_save = (TextView) findViewById(R.id.tv_add_save);

        // Falls back to the default title when the caller supplies no "titleName" extra.
        if (getIntent().getStringExtra("titleName") == null) {
            titleName = "添加收货地址";
        } else {
            titleName = getIntent().getStringExtra("titleName");
        }
        setTitle(titleName);

        //1.判断是修改地址还是添加地址(该类可共用)
        if (getIntent().getSerializableExtra("addressInfo") != null) {//修改
            // The same extra is checked again in submit() to choose between update and create, so
            // both places agree on the mode.
            addressInfo = (AddrListInfo) getIntent().getSerializableExtra("addressInfo");
            setEditData(addressInfo);
            // Keeps the saved region so the first tap on the area field opens the picker at it.
            province = addressInfo.getProvince_edit();
            city = addressInfo.getCity_edit();
            district = addressInfo.getDistrict_edit();
        }
    }

    //加载列表数据
    private void setEditData(AddrListInfo addressInfo) {
        // Copies the stored ids so that saving without touching the pickers sends the original
        // values back.
        addressId = addressInfo.getId();    //地址id
        districtId = addressInfo.getO_district_id();        //市/区/县id
        communityId = addressInfo.getO_community_id();      //服务中心id
        baseStationId = addressInfo.getO_base_station_id(); //基站id

        et_add_person.setText(addressInfo.getContact_person());
        et_add_phone.setText(addressInfo.getContact_phone());
        // The region is joined with single spaces; CreateTask and AddrUpdateTask split on that
        // same separator, so this format must stay "province city district".
        tv_add_area.setText(addressInfo.getProvince_edit() + " " + addressInfo.getCity_edit() + " " + addressInfo.getDistrict_edit());
        et_add_address.setText(addressInfo.getAddress_edit());
        // Assumes the passed address carries non-null community and base-station objects, since
        // their names are read directly.
        tv_add_selectCommunity.setText(addressInfo.getCommunity().getName());
        tv_add_selectBs.setText(addressInfo.getBaseStation().getName());

    }

    /**
     * Routes all four tappable views to the single onClick below.
     */
    private void setListener() {
        tv_add_selectCommunity.setOnClickListener(this);
        tv_add_selectBs.setOnClickListener(this);
        tv_add_save.setOnClickListener(this);
        tv_add_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 显示所在地区
            case R.id.tv_add_area:
                hintKbTwo();
                // Pushes the last known region into the picker before showing it, so it opens at
                // the current selection rather than a default.
                ppw.updateDate(province, city, district);
                ppw.show();
                break;
            //保存
            case R.id.tv_add_save:
                submit();
                break;
            //基站
            case R.id.tv_add_selectBs:
                // Base stations are requested per community, so without a community id no request
                // is made. The id is empty until a community is confirmed or edit data is loaded.
                if (communityId.equals("")) {
                    CustomToast.show("请先选择选择社区");
                    return;
                }
                hintKbTwo();
                // Does not open the popup here; BaseStationListTask opens it once the station list
                // has arrived.
                BaseStationListTask(communityId);
                break;
            //社区
            case R.id.tv_add_selectCommunity:
                hintKbTwo();
                showCommunityPop();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化所在地区Popupwindow
     */

    private void initProvincePopWin() {
        ppw = new ProvincePopupWin(this);
        ppw.setTextView(tv_add_area);
        ppw.setUpData(2);
    }

    /**
     * 显示服务中心
     */
    private void showCommunityPop() {
        if (communityList.isEmpty()) {
            return;
        }
        // A view is inflated on every call. On later calls it serves only as the anchor for
        // showAtLocation, because the popup keeps the view it was first built with.
        View v = LayoutInflater.from(this).inflate(R.layout.s_pop_list, null);
        // Built only once, so the names are copied from communityList as it is at the first open.
        if (popCommunity == null) {
            final PickerView pickerview = (PickerView) v.findViewById(R.id.pv_list);
            popCommunity = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popCommunity.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_trans));
            popCommunity.setOutsideTouchable(true);
            popCommunity.setAnimationStyle(R.style.popwin_anim_style);
            popCommunity.setFocusable(true);
            // Uses the shared dismissListener, also set on popBase, and is paired with the
            // setAlpha(0.5f) call made before each show.
            popCommunity.setOnDismissListener(dismissListener);

            //服务中心
            communityNames.clear();
            for (int i = 0; i < communityList.size(); i++) {
                communityNames.add(communityList.get(i).getName());
            }

            // 设置数据
            pickerview.setData(communityNames);
            // 默认选择第几条
            communityStr = communityNames.get(communityNames.size() / 2);
            // 监听选择
            pickerview.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    communityStr = text;
                }
            });

            // Cancel button: closes the popup without changing the text or the id.
            Button btnCancel = (Button) v.findViewById(R.id.btn_dcancel);

            // 取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popCommunity.dismiss();
                }
            });
            // 确定按钮
            Button btnConfirm = (Button) v.findViewById(R.id.btn_dconfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置社区
                    tv_add_selectCommunity.setText(communityStr);
                    tv_add_selectCommunity.setTextColor(getResources().getColor(R.color.black));

                    // Finds the id by matching the name. The loop never breaks, so with duplicate
                    // names the last match wins; with no match, communityId keeps its previous
                    // value.
                    String oldCommunityId = communityId;
                    for (int i = 0; i < communityList.size(); i++) {
                        if (communityStr.equals(communityList.get(i).getName())) {
                            communityId = communityList.get(i).getId();
                        }
                    }
                    if (!TextUtils.equals(oldCommunityId, communityId)) {
                        baseStationId = "";
                        tv_add_selectBs.setText("");
                    }
                    Log.d("你妈妈", "communityStr==>" + communityStr + ",communityId===>" + communityId);
                    popCommunity.dismiss();
                }
            });

        }
        // 设置菜单显示的位置
        setAlpha(0.5f);
        // Shows the popup anchored at the bottom of the window, after dimming the background with
        // setAlpha.
        popCommunity.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示基站
     */
    private void showBasePop() {
        View v = LayoutInflater.from(this).inflate(R.layout.s_pop_list, null);
        // Built when popBase is null, which is reset after each station list response, so the
        // station names are copied from baseStationList as it is now.
        if (popBase == null) {
            final PickerView pickerview = (PickerView) v.findViewById(R.id.pv_list);
            popBase = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popBase.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_trans));
            popBase.setOutsideTouchable(true);
            popBase.setAnimationStyle(R.style.popwin_anim_style);
            popBase.setFocusable(true);
            popBase.setOnDismissListener(dismissListener);

            //基站
            baseNames.clear();
            for (int i = 0; i < baseStationList.size(); i++) {
                baseNames.add(baseStationList.get(i).getName());
            }

            // 设置数据
            pickerview.setData(baseNames);
            // 默认选择第几条
            baseStr = baseNames.get(baseNames.size() / 2);
            // 监听选择
            pickerview.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    baseStr = text;
                }
            });

            // Cancel button: closes the popup and leaves the shown station and baseStationId
            // unchanged.
            Button btnCancel = (Button) v.findViewById(R.id.btn_dcancel);

            // 取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBase.dismiss();
                }
            });
            // 确定按钮
            Button btnConfirm = (Button) v.findViewById(R.id.btn_dconfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置基站
                    tv_add_selectBs.setText(baseStr);
                    tv_add_selectBs.setTextColor(getResources().getColor(R.color.black));

                    // Finds the station id by name; the last match wins, and with no match the
                    // previous baseStationId is kept.
                    for (int i = 0; i < baseStationList.size(); i++) {
                        if (baseStr.equals(baseStationList.get(i).getName())) {
                            baseStationId = baseStationList.get(i).getId();
                        }
                    }
                    Log.d("你妈妈", "baseStr==>" + baseStr + ",baseId===>" + baseStationId);
                    popBase.dismiss();
                }
            });

        }
        // 设置菜单显示的位置
        setAlpha(0.5f);
        // Shows the popup anchored at the bottom of the window, after dimming the background with
        // setAlpha.
        popBase.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 添加、修改收货地址
     */
    private void submit() {
        // 验证收货人
        String contact_person = et_add_person.getText().toString().trim();
        // The checks run in order; the first failing one shows a toast and stops the submit, so no
        // request is sent.
        if (TextUtils.isEmpty(contact_person)) {
            CustomToast.show("请输入联系人");
            return;
        }

        // 验证手机号码
        String contact_phone = et_add_phone.getText().toString().trim();
        if (TextUtils.isEmpty(contact_phone)) {
            CustomToast.show("请输入手机号");
            return;
        }

        // Only the length is checked; for example, "1380013800" (10 characters) is rejected, while
        // any 11 characters pass, digits or not.
        if (contact_phone.length() != 11) {
            CustomToast.show("请输入正确的手机号");
            return;
        }

        // 验证收货地址
        if (TextUtils.isEmpty(tv_add_area.getText().toString().trim())) {
            CustomToast.show("请选择所在地区");
            return;
        }
        String address_edit = et_add_address.getText().toString().trim();
        if (TextUtils.isEmpty(address_edit)) {
            CustomToast.show("请输入详细地址");
            return;
        }

        //2.判断是修改地址还是添加地址
        if (getIntent().getSerializableExtra("addressInfo") != null) {//修改
            // Uses addressInfo.getId(), which holds the same value setEditData stored in
            // addressId.
            AddrUpdateTask(addressInfo.getId(), contact_person, contact_phone, address_edit, districtId, communityId, baseStationId);
        } else {//添加
            CreateTask(contact_person, contact_phone, address_edit, districtId, communityId, baseStationId);
        }


    }

    /**
     * 1.添加地址
     */
    private void CreateTask(String contact_person, String contact_phone, String address_edit, String districtId, String communityId, String baseStationId) {
        String strArea = tv_add_area.getText().toString().trim();
        // Splits the region text on single spaces; "A B C" gives p = A, c = B and d = C. This
        // method reads indexes 0 to 2, so the text needs at least three parts.
        String[] split = strArea.split(" ");

        String p = split[0];
        String c = split[1];
        String d = split[2];
        Log.d("区", "p==>" + p + ",c==>" + c + ",d===>" + d);

        // The loading dialog is closed again in onError or onResponse, whichever callback fires.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();

        params.put("token", getToken());

        params.put("contact_person", contact_person);//联系人
        params.put("contact_phone", contact_phone);//联系电话
        params.put("o_district_id", districtId);//县市id
        params.put("o_community_id", communityId);//服务中心id
        params.put("o_base_station_id", baseStationId);//基站id
        // The street address is sent twice, as "address" and again as "address_edit".
        params.put("address", address_edit); //地址

        params.put("province_edit", p);//省份
        params.put("city_edit", c);//城市
        params.put("district_edit", d);//县市

        params.put("address_edit", address_edit); //地址
        // Longitude and latitude are always sent as empty strings.
        params.put("lng", "");//经度
        params.put("lat", "");//纬度

        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.d("接口", "添加地址接口===>" + logParams);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Create), new OkHttpClientManager.ResultCallback<DataResult<String>>() {

            @Override
            public void onAfter(String content) {
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                // A null result is reported as a network problem, and the form stays open.
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // On status "200" it shows the server message, sets result code 500 for the
                // calling screen and closes this one.
                if (result.getStatus().equals("200")) {
                    CustomToast.show(result.getMessage());
                    setResult(500);
                    finish();
                } else {
                    // Status "100" also blanks the stored "token" preference; every non-200 status
                    // shows the server message.
                    if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }
        }, params);
    }

    /**
     * 2.修改地址
     */
    private void AddrUpdateTask(String id, String contact_person, String contact_phone, String address_edit, String districtId, String communityId, String baseStationId) {
        String strArea = tv_add_area.getText().toString().trim();
        String[] split = strArea.split(" ");

        String p = split[0];
        String c = split[1];
        // District defaults to a single space. When the area text has only two parts, for example
        // "A B", reading split[2] throws, the exception is swallowed, and district_edit is sent as
        // " ".
        String d = " ";
        try {
            d = split[2];

        } catch (Exception e) {
        }

        Log.d("区", "p==>" + p + ",c==>" + c + ",d===>" + d);

        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        // 1、 获取参数
        params.put("token", getToken());
        // The address id tells the server which record to update; the other fields match those of
        // CreateTask.
        params.put("id", id);//地址id

        params.put("address", address_edit); //地址
        params.put("province_edit", p);//省份
        params.put("city_edit", c);//城市
        params.put("district_edit", d);//县市

        params.put("address_edit", address_edit); //地址
        params.put("contact_person", contact_person);//联系人
        params.put("contact_phone", contact_phone);//联系电话

        params.put("o_district_id", districtId);//县市id
        params.put("o_community_id", communityId);//服务中心id
        params.put("o_base_station_id", baseStationId);//基站id

        params.put("lng", "");//经度
        params.put("lat", "");//纬度

        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.d("接口", "修改地址接口===>" + logParams);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.AddrUpdate), new OkHttpClientManager.ResultCallback<DataResult<String>>() {

            @Override
            public void onAfter(String content) {
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                // Same handling as CreateTask: success sets result code 500 and finishes, and
                // status "100" blanks the stored token.
                if (result.getStatus().equals("200")) {
                    CustomToast.show(result.getMessage());
                    setResult(500);
                    finish();
                } else {
                    if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }
        }, params);
    }


    /**
     * 接口：服务中心
     * 服务中心列表
     *
     * @param districtId 区县id
     */
    private void CommunityListTask(String districtId) {
        // The dialog is shown right away in onCreate and closed by onError or onResponse.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        // 1、 获取参数
        params.put("district_id", districtId);//区县id
        Log.d("接口", "社区列表接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CommunityList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<CommunityListInfo>>>() {

            @Override
            public void onAfter(String content) {
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<CommunityListInfo>> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (result.getStatus().equals("200")) {
                    // A successful response with null data leaves communityList unchanged and
                    // shows nothing.
                    if (result.getData() == null) {
                        return;
                    }
                    // 社区
                    communityList.addAll(result.getData());
                } else {
                    // Status "100" shows the message and blanks the stored token; other failures
                    // only show the message.
                    if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        //======================= 清空token =========================
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }
        }, params);

    }

    /**
     * 接口：基站
     * 基站列表
     *
     * @param communityId 社区id
     */
    private void BaseStationListTask(String communityId) {
        // Called each time the station field is tapped while a community id is set, so every tap
        // sends a new request.
        getlDialog().show();
        Map<String, String> params = new HashMap<>();
        // 1、 获取参数
        params.put("community_id", communityId);//社区id
        Log.d("接口", "基站列表===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.BaseStationList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<CommunityListInfo>>>() {

            @Override
            public void onAfter(String content) {
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<ArrayList<CommunityListInfo>> result) {
                getlDialog().dismiss();
                if (result == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }
                if (result.getStatus().equals("200")) {
                    // A null data field ends the call silently, and the station picker is not
                    // opened.
                    if (result.getData() == null) {
                        return;
                    }
                    // 基站
                    baseStationList.clear();
                    baseStationList.addAll(result.getData());
                    // The station picker opens only here, after a successful response with data.
                    popBase = null;
                    showBasePop();
                } else {
                    // Status "100" shows the message and blanks the stored token; other failures
                    // only show the message.
                    if (result.getStatus().equals("100")) {
                        CustomToast.show(result.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(result.getMessage());
                    }
                }
            }
        }, params);

    }

}
