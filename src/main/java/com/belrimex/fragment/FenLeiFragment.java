/*
 * Shows a two-pane category browser: a left list of categories and a right pinned-header list
 * split into one section per category, with both adapters built over the same typeList.
 * onCreateView binds the views, installs the listeners and requests the category data, and a
 * successful response fills typeList and attaches both adapters. Tapping a left item scrolls the
 * right list to that section, and scrolling the right list highlights the matching left item. The
 * isScroll flag stops these two from undoing each other during a tap-driven jump.
 */
package com.belrimex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.AdapterLeft;
import com.belrimex.adapter.CateSectionAdapter;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseFragment;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.eatinginchangzhou_business.SearchFenleiActivity;
import com.belrimex.model.ChildrensInfo;
import com.belrimex.model.DataResult;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.PinnedHeaderListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class FenLeiFragment extends BaseFragment {

	private View view;
	private boolean isPrepared;
	private TextView tv_fenglei_search;
	private ListView lv_fl_type;// 分类侧边栏

	private int currentItem;// 类别位置
	private AdapterLeft typeAdapter;// 类别侧边栏适配器
	/**
	 * Cleared by a left-item tap so that the onScroll caused by the resulting jump does not
	 * overwrite the tapped selection; that onScroll sets it back to true.
	 */
	private boolean isScroll = true;// 标识监听是否为LeftList
	private ArrayList<Integer> showTitle =new ArrayList<>();//头部集合
	private PinnedHeaderListView listview_right;//分类右边栏
	private CateSectionAdapter productAdapter;//右边栏适配器
	private int selectPostion = 0;
	private ArrayList<ChildrensInfo> typeList = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fenlei, container, false);
		isPrepared = true;
		initView(view);
		setListener();
		ChildrensTask();
		return view;
	}

	private void setListener() {
		tv_fenglei_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), SearchFenleiActivity.class);
				startActivity(it);
			}
		});
		// 类别左侧边栏点击事件
		lv_fl_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isScroll = false;
				// 左侧设置选中项
				for (int i = 0; i < lv_fl_type.getCount(); i++) {
					if (i == ( position)) {
						typeAdapter.setSelection(position);
					}
				}
				// 累加前面各分类的条目数及其标题，得到右侧对应位置
				int rightSection = 0;
				// Each earlier section takes up its item count plus one header row. For example,
				// with sections of 3 and 5 items, tapping position 2 gives (3+1)+(5+1) = 10, which
				// is the header of the third section.
				for (int i = 0; i < position; i++) {
					rightSection += productAdapter.getCountForSection(i) + 1;
				}
				//点击左边的将右边的卷到对应分类的位置
				listview_right.setSelection(rightSection);
			}

		});

		listview_right.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// 右侧边栏滚动监听 左侧边栏设置置顶状态 刚开始点击左边栏 右边栏卷去相应位置 此时需要去除监听
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

					// Highlights the left item whose index equals the section of the first visible
					// row on the right.
					if (isScroll) {
						for (int i = 0; i < lv_fl_type.getCount(); i++) {
							if (i == productAdapter
									.getSectionForPosition(firstVisibleItem)) {
								typeAdapter.setSelection(i);
							}
						}
					} else {
						isScroll = true;
					}

			}
		});
	}

	private void initView(View view) {
		lv_fl_type = (ListView) view.findViewById(R.id.lv_fl_type_left);//左侧类别边栏
		listview_right = (PinnedHeaderListView) view.findViewById(R.id.phlv_fl_morelist);//主体右侧部分
		tv_fenglei_search = (TextView) view.findViewById(R.id.tv_fenglei_search);
	}

	@Override
	protected void load() {

	}

	//分类获取子级接口
	private void ChildrensTask() {
		// The loading dialog shown here is dismissed in both onError and onResponse.
		getlDialog().show();
		// The request is sent with an empty parameter map.
		HashMap<String, String> map = new HashMap<>();
		OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.Childrens), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<ChildrensInfo>>>() {
			@Override
			public void onBefore(Request request) {

			}

			@Override
			public void onAfter(String s) {

			}

			@Override
			public void onError(Request request, Exception e) {
				getlDialog().dismiss();
			}

			@Override
			public void onResponse(DataResult<ArrayList<ChildrensInfo>> response) {
				getlDialog().dismiss();
				if (response != null) {
					if (response.getStatus().equals("200")) {
						if (response.getData() == null) {
							return;
						}
						if (page == 1) {
							typeList.clear();
						}
						typeList.addAll(response.getData());
						// Adapters are attached only when categories exist, so an empty result
						// leaves both lists without adapters.
						if (typeList.size() > 0) {
							ShopTypeList();
							ShopProductList();
						}
					} else if (response.getStatus().equals("100")) {
						CustomToast.show(response.getMessage());
						PreferencesUtils.setStringPreferences("token", "token", "");
					} else {
						CustomToast.show(response.getMessage());
					}
				} else {
					CustomToast.show(BaseApplication.getInstance().getString(R.string.no_network));
				}

			}
		}, map);

	}

	/**
	 * 为ListView类别边栏填充数据
	 */
	private void ShopTypeList() {

		// Each adapter is created once over typeList and set again on every response; setting the
		// adapter again makes the ListView reload from the updated list.
		if (typeAdapter == null) {
			typeAdapter = new AdapterLeft(getActivity(), typeList);
		}
		lv_fl_type.setAdapter(typeAdapter);
	}

	private void ShopProductList() {
		if (productAdapter == null) {
			productAdapter = new CateSectionAdapter(getActivity(), typeList);
		}
		listview_right.setAdapter(productAdapter);
	}
}
