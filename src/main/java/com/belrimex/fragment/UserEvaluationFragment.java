/*
 * Loads one product's comments for one tab, page by page, into a ListView. Pull-to-refresh and
 * every new view request page 1, and scrolling to the bottom requests the next page. The inherited
 * page and pageSize are shared by both listeners and the callback: page is set or raised before a
 * request and lowered again on a network error. commentList gathers all loaded pages, and the
 * adapter is built once and then refreshed with that same list.
 */
package com.belrimex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.model.DataResult;
import com.belrimex.model.OrderCommentInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.view.NoScrollGridView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户评价：某商品的评价列表，num 为标签（0 全部，1 好评，2 中评，3 差评，4 有图），分页加载
 */
public class UserEvaluationFragment extends BaseFragment {

    private ListView listView;
    private SwipeRefreshLayout fragment_srl;
    private String foodId = "";
    private int num;
    /**
     * Server-reported total kept as text; starts at "0" and is compared with the loaded count to
     * decide whether more pages exist.
     */
    private String totalval = "0";
    /**
     * Holds every loaded page in order and is the list the adapter was built with; it is cleared
     * only when a page-1 response arrives.
     */
    private ArrayList<OrderCommentInfo.CommentGoodsBean> commentList = new ArrayList<>();
    private CommonAdapter<OrderCommentInfo.CommentGoodsBean> commentAdapter;

    public static UserEvaluationFragment newInstance(String foodId, int num) {
        UserEvaluationFragment fragment = new UserEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("foodId", foodId);
        bundle.putInt("num", num);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be made through newInstance, since the arguments are read without a
        // null check.
        foodId = getArguments().getString("foodId");
        num = getArguments().getInt("num");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = (ListView) view.findViewById(R.id.lv);
        fragment_srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        fragment_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                CommentListTask();
            }
        });
        // After the view is recreated the existing adapter and its rows are shown at once, before
        // page 1 is requested again.
        if (commentAdapter != null) {
            listView.setAdapter(commentAdapter);
        }
        // Every new view restarts from page 1, so the list is rebuilt when the first response
        // arrives.
        page = 1;
        CommentListTask();
        return view;
    }

    @Override
    protected void load() {
    }

    //商品评价列表接口
    private void CommentListTask() {
        // The spinner also acts as a busy flag: the scroll listener requests no further page while
        // it is showing.
        fragment_srl.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("food_id", foodId);
        params.put("type", num + "");
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        Log.d("接口", "商品评价列表接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.CommentList), new OkHttpClientManager
                .ResultCallback<DataResult<ArrayList<OrderCommentInfo.CommentGoodsBean>>>() {

            @Override
            public void onError(Request request, Exception e) {
                fragment_srl.setRefreshing(false);
                // A failed load-more undoes its page++ so the next scroll retries the same page;
                // page 1 stays 1, and no message is shown.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<OrderCommentInfo.CommentGoodsBean>> response) {
                fragment_srl.setRefreshing(false);
                // A null parsed response is treated as no network.
                if (response == null) {
                    CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
                    return;
                }
                if (response.getStatus().equals("200")) {
                    // A success with null data leaves the list and total unchanged.
                    if (response.getData() == null) {
                        return;
                    }
                    // Page 1 replaces the list, so a refresh drops older pages; later pages
                    // append.
                    if (page == 1) {
                        commentList.clear();
                    }
                    // Example: totalval "25" with 10 per page; after pages 1 to 3 the list holds
                    // 25 items, it equals the total, and the scroll listener is removed.
                    totalval = response.getTotalval();
                    commentList.addAll(response.getData());
                    showCommentList();
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String content) {
            }
        }, params);
    }

    private void showCommentList() {
        // totalval must be numeric text for parseInt; loading more stops only when the count
        // equals the total exactly.
        if (commentList.size() == Integer.parseInt(totalval)) {
            listView.setOnScrollListener(null);
        } else {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires when scrolling stops with the last row visible and no request running;
                    // page is raised before the request so the callback knows which page it
                    // received.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1
                            && !fragment_srl.isRefreshing()) {
                        page++;
                        CommentListTask();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // The adapter is created on the first successful load and afterwards handed the same list
        // through onDateChange.
        if (commentAdapter == null) {
            commentAdapter = new CommonAdapter<OrderCommentInfo.CommentGoodsBean>(getActivity(), commentList, R.layout.item_user_evaluation) {
                @Override
                public void convert(ViewHolder holder, OrderCommentInfo.CommentGoodsBean item) {
                    RatingBar ratingBar = holder.getView(R.id.ratingBar_user_evaluation);
                    // score arrives as text and is parsed with Float.valueOf.
                    ratingBar.setRating(Float.valueOf(item.getScore()));
                    holder.setText(R.id.tv_user_evaluation_content, item.getContent());
                    NoScrollGridView gridView = holder.getView(R.id.nsgv_user_evaluation);
                    // Each row gets a new picture adapter over that comment's own pics, so a
                    // recycled row shows the right images.
                    gridView.setAdapter(new CommonAdapter<OrderCommentInfo.CommentGoodsBean.PicsBean>(getActivity(), item.getPics(), R.layout.item_pic) {
                        @Override
                        public void convert(ViewHolder holder, OrderCommentInfo.CommentGoodsBean.PicsBean pic) {
                            imageLoader.displayImage(pic.getUrl(), (ImageView) holder.getView(R.id.iv_pic), options);
                        }
                    });
                }
            };
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.onDateChange(commentList);
        }
    }
}
