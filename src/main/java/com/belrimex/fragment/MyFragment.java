/*
 * Builds the account tab: it inflates fragment_my, looks up the header, the three order-count
 * badges and the menu rows, and sends every tap through one onClick switch that usually checks
 * login before starting another screen. Two asynchronous posts fill the screen: GetUserInfoTask
 * sets the avatar and nickname, and orderListTask sets the badges. Both run from onResume when a
 * stored token is present, and again from the swipe-refresh path, which also resets the inherited
 * page counter to 1. Login state is the "token" preference: an empty value means logged out, and a
 * status "100" reply from either post empties it.
 */
package com.belrimex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.AddressListActivity;
import com.belrimex.eatinginchangzhou_business.ContentActivity;
import com.belrimex.eatinginchangzhou_business.DemandHallActivity;
import com.belrimex.eatinginchangzhou_business.LoginActivity;
import com.belrimex.eatinginchangzhou_business.MyCommunityActivity;
import com.belrimex.eatinginchangzhou_business.MyCouponsActivity;
import com.belrimex.eatinginchangzhou_business.MyFavoriteActivity;
import com.belrimex.eatinginchangzhou_business.MyGardenActivity;
import com.belrimex.eatinginchangzhou_business.MyOrderActivity;
import com.belrimex.eatinginchangzhou_business.MyRedemptionActivity;
import com.belrimex.eatinginchangzhou_business.NewsActivity;
import com.belrimex.eatinginchangzhou_business.PersonInfoActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.RongYunListActivity;
import com.belrimex.eatinginchangzhou_business.SettingActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderListInfo;
import com.belrimex.model.UserInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * The fragment is the single click listener for every view wired in setListener, and onClick tells
 * them apart by view id.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private boolean isPrepared;
    private ImageView iv_my_setting,iv_my_talk;
    private RoundImageView riv_my_head;
    //昵称及订单数量
    private TextView tv_my_nickName,tv_my_dfk,tv_my_dsh,tv_my_dpj;
    private LinearLayout ll_my_dfk,ll_my_dsh,ll_my_dpj;
    private LinearLayout ll_my_all,ll_my_news,ll_my_collect,ll_my_caiyuan,ll_my_bbs,ll_my_caigou,ll_my_coupons,ll_my_address;
    private LinearLayout ll_my_Redemption,ll_my_content;
    private SwipeRefreshLayout srl;
    //每页显示数量
    private int pageSize = 9999;
    /**
     * These hold the latest badge counts as strings. They start at "0" and are overwritten on each
     * successful order-list reply that carries data.
     */
    public String dfk = "0";
    public String dsh = "0";
    public String dpj = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        isPrepared = true;
        // initView must run before setListener and GetUserInfoTask, because both use the view
        // fields it assigns, including srl and tv_my_nickName used in the callbacks.
        initView(view);
        setListener();
        // The profile is fetched on every view creation, whether or not the user is logged in.
        // When a token exists, onResume fetches it again right after, so a first display sends
        // this request twice.
        GetUserInfoTask();
        return view;
    }

    @Override
    protected void load() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the "token" key from the "token" preferences with an empty default. A non-empty
        // value counts as logged in and refreshes both the profile and the badge counts, passing
        // state 0 to the order list.
        if (!(PreferencesUtils.getStringPreferences("token", "token", "").isEmpty())) {
            tv_my_nickName.setVisibility(View.VISIBLE);
            GetUserInfoTask();
            orderListTask(0);
        }else{
            // In the logged-out branch the prompt text is set here, and onClick later compares the
            // nickname against it to open LoginActivity. The avatar is given an empty URI with
            // optionHead.
            tv_my_nickName.setVisibility(View.VISIBLE);
            tv_my_nickName.setText("请登录");
            imageLoader.displayImage("",riv_my_head,optionHead);
        }
    }
    private void initView(View view) {
        iv_my_setting = (ImageView) view.findViewById(R.id.iv_my_setting);
        iv_my_talk = (ImageView) view.findViewById(R.id.iv_my_talk);
        riv_my_head = (RoundImageView) view.findViewById(R.id.riv_my_head);
        tv_my_nickName = (TextView) view.findViewById(R.id.tv_my_nickName);
        tv_my_dfk = (TextView) view.findViewById(R.id.tv_my_dfk);
        tv_my_dsh = (TextView) view.findViewById(R.id.tv_my_dsh);
        tv_my_dpj = (TextView) view.findViewById(R.id.tv_my_dpj);

        ll_my_dfk = (LinearLayout) view.findViewById(R.id.ll_my_dfk);
        ll_my_dsh = (LinearLayout) view.findViewById(R.id.ll_my_dsh);
        ll_my_dpj = (LinearLayout) view.findViewById(R.id.ll_my_dpj);

        ll_my_all = (LinearLayout) view.findViewById(R.id.ll_my_all);
        ll_my_news = (LinearLayout) view.findViewById(R.id.ll_my_news);
        ll_my_collect = (LinearLayout) view.findViewById(R.id.ll_my_collect);
        ll_my_caiyuan = (LinearLayout) view.findViewById(R.id.ll_my_caiyuan);
        ll_my_bbs = (LinearLayout) view.findViewById(R.id.ll_my_bbs);
        ll_my_caigou = (LinearLayout) view.findViewById(R.id.ll_my_caigou);
        ll_my_coupons = (LinearLayout) view.findViewById(R.id.ll_my_coupons);
        ll_my_address = (LinearLayout) view.findViewById(R.id.ll_my_address);
        ll_my_Redemption = (LinearLayout) view.findViewById(R.id.ll_my_Redemption);
        ll_my_content = (LinearLayout) view.findViewById(R.id.ll_my_content);

        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        // Pull-to-refresh goes into refresh(), the same path used when an activity result arrives
        // with code 500.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }
    //刷新
    private void refresh() {
        // Posting to srl defers the body to the view's message queue, so the spinner is turned on
        // even when refresh is called from onActivityResult. Both tasks' callbacks turn it off
        // again.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                // Resets BaseFragment's page counter, which orderListTask sends as the page
                // parameter, before either request is built.
                page = 1;
                //获取个人信息
                GetUserInfoTask();
                //获取订单列表
                orderListTask(0);
            }
        });
    }
    /**
     * Each view registered here needs a matching case in onClick; the switch silently ignores an
     * id it has no case for.
     */
    private void setListener() {
        iv_my_setting.setOnClickListener(this);
        iv_my_talk.setOnClickListener(this);
        riv_my_head.setOnClickListener(this);
        ll_my_dfk.setOnClickListener(this);
        ll_my_dsh.setOnClickListener(this);
        ll_my_dpj.setOnClickListener(this);
        ll_my_all.setOnClickListener(this);
        ll_my_news.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
        ll_my_caiyuan.setOnClickListener(this);
        ll_my_bbs.setOnClickListener(this);
        ll_my_caigou.setOnClickListener(this);
        ll_my_coupons.setOnClickListener(this);
        ll_my_address.setOnClickListener(this);
        tv_my_nickName.setOnClickListener(this);
        ll_my_Redemption.setOnClickListener(this);
        ll_my_content.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("yyy", "requestCode==>" + requestCode + ",resultCode==>" + resultCode + ",data==>" + data);
        // Only the result code is checked, not the request code. PersonInfoActivity is started
        // with request code 500, but any activity started for a result here that returns code 500
        // triggers a full refresh.
        if (resultCode == 500) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Protected destinations return early when checkLogin() is false, and checkLogin decides
        // what the user sees then. Only tv_my_nickName and ll_my_content skip that check.
        switch (v.getId()) {
            case R.id.iv_my_setting:
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_my_talk:
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), RongYunListActivity.class));
                break;
            case R.id.riv_my_head:
                //个人信息
                if (!checkLogin()) {
                    return;
                }
                startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class), 500);
                break;
            case R.id.ll_my_dfk:
                //待付款订单
                if (!checkLogin()) {
                    return;
                }
                // MyOrderActivity gets a "pos" extra for its starting tab: 0 for ll_my_all, and 1,
                // 2 and 3 for the dfk, dsh and dpj rows.
                Intent dfkIntent = new Intent(getActivity(), MyOrderActivity.class);
                dfkIntent.putExtra("pos",1);
                startActivity(dfkIntent);
                break;
            case R.id.ll_my_dsh:
                //待收货订单
                if (!checkLogin()) {
                    return;
                }
                Intent dshIntent = new Intent(getActivity(), MyOrderActivity.class);
                dshIntent.putExtra("pos",2);
                startActivity(dshIntent);
                break;
            case R.id.ll_my_dpj:
                //待评价订单
                if (!checkLogin()) {
                    return;
                }
                Intent dpjIntent= new Intent(getActivity(), MyOrderActivity.class);
                dpjIntent.putExtra("pos",3);
                startActivity(dpjIntent);
                break;
            case R.id.ll_my_all:
                //全部订单
                if (!checkLogin()) {
                    return;
                }
                Intent allIntent= new Intent(getActivity(), MyOrderActivity.class);
                allIntent.putExtra("pos",0);
                startActivity(allIntent);
                break;
            case R.id.ll_my_news:
                //消息通知
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.ll_my_collect:
                //我的收藏
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
                break;
            case R.id.ll_my_caiyuan:
                //我的菜园

                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), MyGardenActivity.class));
                break;
            case R.id.ll_my_bbs:
                //我的菜社
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), MyCommunityActivity.class));
                break;
            case R.id.ll_my_caigou:
                //需求大厅
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), DemandHallActivity.class));
                break;
            case R.id.ll_my_coupons:
                //我的优惠卷
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), MyCouponsActivity.class));
                break;
            case R.id.ll_my_address:
                //地址管理
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), AddressListActivity.class));
                break;
            case R.id.tv_my_nickName:
                // The nickname view also works as a login button. It opens LoginActivity only
                // while it shows exactly the prompt text set in onResume or GetUserInfoTask, so a
                // real nickname makes the tap do nothing.
                if (tv_my_nickName.getText().toString().equals("请登录")){
                    //  登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_my_Redemption:
                //我的兑换
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(getActivity(), MyRedemptionActivity.class));
                break;
            case R.id.ll_my_content:
                //无需登录
                startActivity(new Intent(getActivity(), ContentActivity.class));
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void GetUserInfoTask() {
        // The loading dialog is shown before the post. Both the error and the reply callbacks
        // dismiss it, and they also stop the swipe spinner.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<String, String>();
        // The token is sent even when it is empty, and the reply then decides what is shown.
        params.put("token", getToken());
        Log.d("接口", "获取个人资料接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetUserInfo),
                new OkHttpClientManager.ResultCallback<DataResult<UserInfo>>() {

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onAfter(String s) {

                    }

                    @Override
                    public void onResponse(DataResult<UserInfo> response) {
                        getlDialog().dismiss();
                        srl.setRefreshing(false);
                        // A null reply is treated as a network failure and shows the no_network
                        // string.
                        if (response == null) {
                            CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                            return;
                        }
                        if (response.getStatus().equals("200")) {
                            // The stored token is read again here because a "100" reply to
                            // orderListTask, which runs at the same time, may have emptied it
                            // while this request was in flight. In that case the login prompt
                            // replaces the returned profile.
                            if (PreferencesUtils.getStringPreferences("token", "token", "").isEmpty()) {
                                tv_my_nickName.setText("请登录");
                                imageLoader.displayImage("", riv_my_head, optionHead);
                            } else {
                                // A successful reply without data leaves the avatar and nickname
                                // as they were.
                                if (response.getData() == null) {
                                    return;
                                }
                                imageLoader.displayImage(response.getData().getLogo(), riv_my_head, optionHead);
                                tv_my_nickName.setText(response.getData().getNickname());
                            }
                        } else if (response.getStatus().equals("100")) {
                            CustomToast.show(response.getMessage());
                            PreferencesUtils.setStringPreferences("token", "token", "");
                        } else {
                            // Any other status only shows the server message and leaves the stored
                            // token alone.
                            CustomToast.show(response.getMessage());
                        }
                    }
                }, params);
    }

    /**
     * 订单列表
     */
    private void orderListTask(final int state) {
        // Callers in this class pass state 0. page comes from BaseFragment and pageSize from this
        // class.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("state", "" + state);
        params.put("page", "" + page);
        params.put("page_size", "" + pageSize);
        Log.d("接口", "订单列表接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.OrderNewList),
                new OkHttpClientManager.ResultCallback<DataResult<OrderListInfo>>() {

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Only the spinner is stopped here, because this task never shows the
                        // loading dialog.
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onAfter(String s) {

                    }

                    @Override
                    public void onResponse(DataResult<OrderListInfo> response) {
                        srl.setRefreshing(false);
                        if (response == null) {
                            CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                            return;
                        }
                        if (response.getStatus().equals("200")) {
                            if (response.getData() == null) {
                                return;
                            }
                            // Counts arrive as strings and are parsed with Integer.valueOf. For
                            // example, count_dfk "3" sets the badge to "3" and shows it, while "0"
                            // hides it with INVISIBLE, which keeps its layout space so the row
                            // does not shift.
                            dfk = response.getData().getCount_dfk();
                            dsh = response.getData().getCount_dsh();
                            dpj = response.getData().getCount_dpj();
                            //待付款
                            if (Integer.valueOf(dfk) > 0) {
                                tv_my_dfk.setText(dfk);
                                tv_my_dfk.setVisibility(View.VISIBLE);
                            } else {
                                tv_my_dfk.setVisibility(View.INVISIBLE);
                            }
                            //待收货
                            if (Integer.valueOf(dsh) > 0) {
                                tv_my_dsh.setText(dsh);
                                tv_my_dsh.setVisibility(View.VISIBLE);
                            } else {
                                tv_my_dsh.setVisibility(View.INVISIBLE);
                            }
                            //待评价
                            if (Integer.valueOf(dpj) > 0) {
                                tv_my_dpj.setText(dpj);
                                tv_my_dpj.setVisibility(View.VISIBLE);
                            } else {
                                tv_my_dpj.setVisibility(View.INVISIBLE);
                            }

                        } else if (response.getStatus().equals("100")) {
                            // Same token handling as the profile reply: the message is shown and
                            // the stored token is emptied, so later screens treat the user as
                            // logged out.
                            CustomToast.show(response.getMessage());
                            PreferencesUtils.setStringPreferences("token", "token", "");
                        } else {
                            CustomToast.show(response.getMessage());
                        }
                    }
                }, params);
    }
}
