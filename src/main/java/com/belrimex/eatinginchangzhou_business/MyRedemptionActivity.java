/*
 * Shows the user's redemption tickets as a paged list with a balance, and lets the user add a
 * ticket by code and password or delete one with a long press. A load starts in onCreate and again
 * on every pull-to-refresh. Each response either replaces ticketList (page 1) or appends to it.
 * showTicketList then binds the adapter and installs a scroll listener that asks for the next
 * page. Adding and deleting change nothing locally: after the server confirms, refresh() reloads
 * from page 1, so the rows and the balance always come from the server. The page counter,
 * ticketList and totalval are shared by all these callbacks.
 */
package com.belrimex.eatinginchangzhou_business;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.AddUserGiftCardInfo;
import com.belrimex.model.DataResult;
import com.belrimex.model.UserGiftCardInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MyRedemptionActivity extends BaseActivity{
    private ImageView iv_th_back;
    private TextView tv_th_balance;
    private LinearLayout ll_th_add;
    private ListView lv_th;
    /**
     * Rows gathered across every loaded page. This same instance is handed to the adapter, and it
     * is cleared only when a page-1 response arrives.
     */
    private ArrayList<UserGiftCardInfo.ListBean> ticketList = new ArrayList<>();
    private CommonAdapter<UserGiftCardInfo.ListBean> ticketAdapter;
    /**
     * Formats the balance with exactly two decimals, so 12.5 is shown as "12.50" and 0 as "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private SwipeRefreshLayout srl;
    /**
     * Ticket total reported by the server, kept as a string. showTicketList parses it to decide
     * whether more pages remain. It is "0" until the first successful response.
     */
    private String totalval = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myredemption);

        // Views and listeners must be set up before the first request, because its callback writes
        // into tv_th_balance and srl.
        initView();
        UserGiftCardTask();
    }

    private void initView() {
        iv_th_back = (ImageView) findViewById(R.id.iv_th_back);
        tv_th_balance = (TextView) findViewById(R.id.tv_th_balance);
        ll_th_add = (LinearLayout) findViewById(R.id.ll_th_add);
        lv_th = (ListView) findViewById(R.id.lv_th);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);

        //返回按钮点击事件
        iv_th_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //刷新
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //添加按钮
        ll_th_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog_add();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Posting runs the reset through the view's message queue. Setting page to 1 makes the
        // next response clear ticketList instead of appending to it.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page = 1;
                UserGiftCardTask();
            }
        });
    }

    /**
     * 提货券列表
     */
    private void UserGiftCardTask() {
        // Both onError and onResponse dismiss this dialog, so every way out of the request closes
        // it.
        getlDialog().show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // page comes from the base class and is advanced by the scroll listener in showTicketList;
        // page_size is the base class's pageSize.
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        Log.d("接口", "提货券列表接口===>" + params);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.UserGiftCard), new OkHttpClientManager.ResultCallback<DataResult<UserGiftCardInfo>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error stops the indicators and steps back a failed later page so it is
                // requested again; the current rows stay and no message is shown.
                getlDialog().dismiss();
                srl.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(DataResult<UserGiftCardInfo> response) {
                getlDialog().dismiss();
                srl.setRefreshing(false);
                // A null response is reported as a network problem. The dialog and spinner were
                // already cleared above, so only the toast is left to do.
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                // "200" means success and "100" is handled as an invalid login. Any other status
                // just shows the server's message.
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        return;
                    }

                    //第一页的话则清空数据
                    if (page == 1) {
                        // Clearing only on page 1 lets later pages append. For example, page 1
                        // with 10 items followed by page 2 with 10 items gives 20 rows.
                        ticketList.clear();
                    }
                    // totalval has to be updated before showTicketList runs, because that method
                    // compares the row count against it.
                    totalval = response.getTotalval();

                    //余额显示
                    double money = 0;
                    // If reading the balance fails, the error is logged and the field falls back
                    // to 0, shown as "0.00".
                    try {
                        money = response.getData().getGift_card_money();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_th_balance.setText(df.format(money));

                    // An empty later page leaves the rows and the scroll listener as they were. An
                    // empty first page still rebinds the adapter with an empty list, so rows from
                    // before the refresh disappear.
                    if (response.getData().getList().size() > 0) {
                        //有数据就将新数据添加到原数据集合中
                        ticketList.addAll(response.getData().getList());
                        //更新显示
                        showTicketList(ticketList);
                    } else {
                        if (page == 1) {
                            showTicketList(new ArrayList<UserGiftCardInfo.ListBean>());
                        }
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
     * 更新提货券列表显示
     */
    private void showTicketList(ArrayList<UserGiftCardInfo.ListBean> ticketList) {
        // Once the loaded count equals the server total, the scroll listener is removed and no
        // more pages are requested. With totalval "20", 20 loaded rows stop paging, while 10
        // loaded rows keep it going.
        if (ticketList.size() == Integer.parseInt(totalval)) {
            lv_th.setOnScrollListener(null);
        } else {
            // Each call replaces the previous listener, so only one pager is ever attached to the
            // list.
            lv_th.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //判断是否滚动到底部
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        //获取最后一个可见view的位置
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            page++;
                            UserGiftCardTask();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
                }
            });
        }
        // The adapter is created once. Later calls hand it the updated list through onDateChange
        // instead of building a new one.
        if (ticketAdapter == null) {
            ticketAdapter = new CommonAdapter<UserGiftCardInfo.ListBean>(this, ticketList, R.layout.item_ticket) {
                @Override
                public void convert(ViewHolder holder, final UserGiftCardInfo.ListBean item) {
                    holder.setText(R.id.tv_ticket_name, item.getName());
                    //状态 0未使用 1已使用 -1 已过期
                    switch (item.getState()) {
                        case "0":
                            holder.setText(R.id.tv_ticket_state, "未使用");
                            break;
                        case "1":
                            holder.setText(R.id.tv_ticket_state, "已使用");
                            break;
                        case "-1":
                            holder.setText(R.id.tv_ticket_state, "已过期");
                            break;
                    }
                    holder.setText(R.id.tv_ticket_num, item.getCode());
                    holder.setText(R.id.tv_ticket_time, item.getCreate_time());
                    holder.setText(R.id.tv_ticket_price, "+ " + item.getFee());


                    //长按删除
                    holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            customDialog_IsDel("是否删除该提货券？", item.getId());
                            return true;
                        }
                    });
                }
            };
            lv_th.setAdapter(ticketAdapter);
        } else {
            ticketAdapter.onDateChange(ticketList);
        }
    }

    //删除对话框
    private void customDialog_IsDel(String message, final String id) {
        // The custom layout is placed on the window after show(), replacing the dialog's default
        // content. Because the dialog is not cancelable, only the two buttons close it.
        final AlertDialog aDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater=LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog, null);

        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_dialog_ok);

        tv_content.setText(message);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent. The list itself changes only once
                // the server confirms, through refresh().
                aDialog.dismiss();
                DelUserGiftCardTask(id);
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

    //删除提货券
    private void DelUserGiftCardTask(String id) {
        getlDialog().show();

        final HashMap<String, String> params = new HashMap<>();
        // The id taken from the long-pressed list item is sent as use_gift_card_id.
        params.put("use_gift_card_id", id);
        params.put("token", getToken());
        Log.d("接口", "删除提货券接口===>" + params);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.DelUserGiftCard), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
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

                // On success the whole list is reloaded from page 1, so the deleted row and the
                // balance update together.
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

    //添加提货券
    private void AddUserGiftCardask(final String code, final String pwd, final AlertDialog aDialog) {
        getlDialog().show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("pwd", pwd);
        params.put("token", getToken());
        //日志中隐藏密码
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.put("pwd", "***");
        Log.d("接口", "添加提货券接口===>" + logParams);

        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.AddUserGiftCard), new OkHttpClientManager.ResultCallback<DataResult<AddUserGiftCardInfo>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<AddUserGiftCardInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                }

                // The add dialog closes on success and on a server error. It stays open after a
                // network error or a null response, so the user can try again with the same input.
                if (response.getStatus().equals("200")) {
                    //刷新
                    refresh();
                    aDialog.dismiss();

                } else {
                    CustomToast.show(response.getMessage());
                    aDialog.dismiss();
                }
            }

            @Override
            public void onAfter(String string) {
            }
        }, params);
    }

    //添加
    private void customDialog_add() {
        final AlertDialog aDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        aDialog.setView(inflater.inflate(R.layout.dialog_addticket, null));
        // The fields and buttons read below belong to this inflated view, and this view becomes
        // the window content after show().
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_addticket, null);
        final EditText et_cardNum = (EditText) dialogView.findViewById(R.id.et_dia_cardNum);
        final EditText et_cardPwd = (EditText) dialogView.findViewById(R.id.et_dia_pwd);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_dia_cancel);
        TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_dia_ok);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before it is checked and before it is sent. A card number of
                // only spaces is rejected, and "  123 " is sent as "123".
                if (et_cardNum.getText().toString().trim().isEmpty()){
                    CustomToast.show("请输入卡号");
                }else if (et_cardPwd.getText().toString().trim().isEmpty()){
                    CustomToast.show("请输入密码");
                }else {
                    //添加
                    AddUserGiftCardask(et_cardNum.getText().toString().trim(), et_cardPwd.getText().toString().trim(), aDialog);
                }
            }
        });
        aDialog.show();
        // Unlike the delete dialog, this one can be dismissed with back or a touch outside it.
        aDialog.setCancelable(true);
        aDialog.getWindow().setContentView(dialogView);
    }
}
