/*
 * Lists first-level categories by name in a left column and tracks one selected index, which
 * starts at the first row. setSelection redraws only when the index changes. getView paints the
 * selected row white with green text and every other row gray with black text.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.model.ChildrensInfo;

import java.util.List;

/**
 * 分类页左侧的一级分类栏，选中项高亮
 */
public class AdapterLeft extends BaseAdapter {
    private Context context;
    private List<ChildrensInfo> list;
    private int selection = 0;

    public AdapterLeft(Context context, List<ChildrensInfo> list) {
        this.context = context;
        this.list = list;
    }

    /** 设置选中项（选中项变了才刷新，右栏每次布局都会报滚动） */
    public void setSelection(int position) {
        if (selection != position) {
            selection = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // list is held by reference, so changes to it appear after the next notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenlei_left, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_left_name);
        name.setText(list.get(position).getName());
        // Both branches set the colours because a recycled row may still carry the highlight from
        // another position.
        if (position == selection) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            name.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            name.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        return convertView;
    }
}
