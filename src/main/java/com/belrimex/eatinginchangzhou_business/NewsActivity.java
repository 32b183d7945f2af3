/*
 * Lists the user's messages, reloads them on pull-to-refresh, deletes one on a long press and, on
 * a tap, reads the message's extra JSON to open a related screen. pageSize is set very large, so
 * the whole list arrives in one request. page is only ever set to 1 here, so each successful
 * response replaces noticeList. A tap routes by the type in the extra: most types open an activity
 * directly, while garden purchase messages first make another request to look up the garden order
 * id. Deleting, like loading, takes effect only after the server confirms and the list is fully
 * reloaded.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.ExtraInfo;
import com.belrimex.model.GoodsGardenDetailInfo;
import com.belrimex.model.NoticeListInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends BaseActivity {

    private ListView lv;
    private CommonAdapter<NoticeListInfo> noticeAdapter;
    private ArrayList<NoticeListInfo> noticeList = new ArrayList<>();
    /**
     * Large enough that every message arrives in one page, so this screen sets up no scroll
     * paging.
     */
    private int pageSize = 9999;
    private SwipeRefreshLayout srl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        initView();

        //消息列表
        NoticeListTask();
    }

    private void initView() {
        setTitle("消息");
        setBack();
        lv = (ListView) findViewById(R.id.lv);
        lv.setBackgroundColor(getResources().getColor(R.color.bg));
        //去掉ListView的分割线
        lv.setDivider(null);
        srl = (SwipeRefreshLayout) this.findViewById(R.id.srl);

        //刷新
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Posting runs the reset through the view's message queue, and page 1 makes the response
        // replace noticeList rather than add to it.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                NoticeListTask();
            }
        });
    }

    //消息列表
    private void NoticeListTask() {
        getlDialog().show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // page is only ever set to 1 in this class, so each request asks for the first and only
        // page.
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        Log.d("接口", "消息列表===>" + params);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.NoticeList), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<NoticeListInfo>>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error only stops the indicators; the shown messages stay and no toast
                // appears.
                getlDialog().dismiss();
                srl.setRefreshing(false);
            }

            @Override
            public void onResponse(DataResult<ArrayList<NoticeListInfo>> response) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                // A null response is reported as a network problem after the indicators have been
                // stopped.
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }

                    //第一页的话则清空数据
                    if (page == 1) {
                        // Clearing on page 1 makes a refresh replace the list, so reloading after
                        // a delete does not duplicate rows.
                        noticeList.clear();
                    }

                    //有数据就将新数据添加到原数据集合中
                    noticeList.addAll(response.getData());

                    // The adapter is created once a message is present, and told of every later
                    // load, an emptied list included, so a deleted last message leaves the screen.
                    if (noticeList.size() > 0 || noticeAdapter != null) {
                        //更新显示
                        showNewsList();
                    }

                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    //清空token及个人信息
                    PreferencesUtils.setStringPreferences("token", "token", "");
                    return;
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String string) {
            }
        }, params);
    }

    /**
     * 更新消息列表显示
     */
    private void showNewsList() {
        if (noticeAdapter == null) {
            // The adapter receives the same noticeList instance that the request callback fills;
            // later loads reach it through onDateChange.
            noticeAdapter = new CommonAdapter<NoticeListInfo>(this, noticeList, R.layout.item_news) {
                @Override
                public void convert(final ViewHolder helper, final NoticeListInfo item) {
                    helper.setText(R.id.tv_news_name, "   " + item.getTitle());
                    helper.setText(R.id.tv_new_content, item.getContent());
                    helper.setText(R.id.tv_new_time, item.getCreate_time());

                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A message whose extra is an empty string or an empty JSON array "[]"
                            // has no target, so tapping it does nothing.
                            if (item.getExtra().equals("")) {
                                return;
                            }
                            if (item.getExtra().equals("[]")) {
                                return;
                            }

                            //解析extra
                            Gson gson = new Gson();
                            Type type = new TypeToken<ExtraInfo>() {
                            }.getType();
                            // Backslashes are stripped first, so an escaped value such as
                            // {\"type\":\"x\"} becomes plain JSON {"type":"x"}; removeAllSpace is
                            // applied before parsing.
                            String ssss = item.getExtra().replace("\\", "");
                            ExtraInfo extraInfo = new ExtraInfo();
                            extraInfo = gson.fromJson(removeAllSpace(ssss), type);
                            Log.d("888", "extraInfo.getType()===>" + extraInfo.getType());
                            Log.d("888", "extraInfo.getId===>" + extraInfo.getId());
                            //按消息类型跳转
                            switch (extraInfo.getType()) {
                                case "order_send_user":
                                    //我的订单
                                    Intent intent_order = new Intent(NewsActivity.this, MyOrderActivity.class);
                                    startActivity(intent_order);
                                    break;
                                case "garden_buy_user":
                                    //获取菜园详情后跳转
                                    GoodsGardenDetailTask(extraInfo.getId());
                                    break;
                                case "garden_varify_user":
                                    //菜园详情
                                    Intent intent_garden = new Intent(NewsActivity.this, MyGardenDetailsActivity.class);
                                    intent_garden.putExtra("orderId", extraInfo.getId());
                                    startActivity(intent_garden);
                                    break;
                                case "purchase_user":
                                    //求购需求列表
                                    Intent intent_purchase = new Intent(NewsActivity.this, DemandHallActivity.class);
                                    startActivity(intent_purchase);
                                    break;
                                case "notice_user":
                                    finish();
                                    break;
                            }
                        }
                    });

                    //长按删除
                    helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The id captured when the row was bound identifies which message the
                            // delete request removes.
                            customDialog_IsDel("是否删除该条消息？", item.getId(), helper.getPosition());
                            return true;
                        }
                    });
                }
            };
            lv.setAdapter(noticeAdapter);
        } else {
            noticeAdapter.onDateChange(noticeList);
        }
    }

    /**
     * 删除对话框
     */
    private void customDialog_IsDel(String message, final String id, final int position) {
        // As in the other dialogs, the custom layout replaces the window content after show().
        // Being non-cancelable means only the buttons close it.
        final AlertDialog aDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog, null);

        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_dialog_ok);

        tv_content.setText(message);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once. The message leaves the list only after the server
                // confirms and refresh() reloads it.
                aDialog.dismiss();
                NoticeDelTask(id, position);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });

        aDialog.show();
        aDialog.setCancelable(false);
        aDialog.getWindow().setContentView(dialogView);
    }

    //删除消息
    private void NoticeDelTask(String id, int position) {
        getlDialog().show();

        final HashMap<String, String> params = new HashMap<>();
        // The message's own id from the list item is sent as the delete key.
        params.put("id", id);
        params.put("token", getToken());
        Log.d("接口", "删除消息===>" + params);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.NoticeDel), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                // On success the whole list is reloaded, so the deleted message disappears only
                // once the server no longer returns it.
                if (response.getStatus().equals("200")) {
                    //刷新
                    refresh();
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String string) {
            }
        }, params);
    }

    /**
     * 获取菜园详情
     */
    private void GoodsGardenDetailTask(final String gardenId) {
        // Looks up a garden by the id from a message's extra and opens its details. Nothing
        // happens if the server returns no data.
        getlDialog().show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("garden_id", gardenId);
        params.put("token", getToken());
        Log.d("接口", "获取菜园详情接口===>" + params);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsGardenDetail), new OkHttpClientManager.ResultCallback<DataResult<GoodsGardenDetailInfo>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GoodsGardenDetailInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }

                    //跳转菜园详情
                    Intent intent = new Intent(NewsActivity.this, MyGardenDetailsActivity.class);
                    // Passes o_order_garden_id under the same "orderId" extra that
                    // "garden_varify_user" messages use, so both routes open
                    // MyGardenDetailsActivity the same way.
                    intent.putExtra("orderId", response.getData().getO_order_garden_id());
                    startActivity(intent);

                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    //清空token及个人信息
                    PreferencesUtils.setStringPreferences("token", "token", "");
                    return;
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String string) {
            }
        }, params);
    }
}
