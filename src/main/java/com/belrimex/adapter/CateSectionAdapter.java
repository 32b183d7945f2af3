/*
 * Feeds the sectioned list: each entry of list is a section headed by its name, each of its sons
 * is a row, and each row holds a grid of that son's own sons. sons turns a missing child list into
 * an empty one, so a category with no children shows only its header and a row with no children
 * shows an empty grid.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.ShoppingCart1.SectionedBaseAdapter;
import com.belrimex.eatinginchangzhou_business.GoodsList2Activity;
import com.belrimex.eatinginchangzhou_business.GoodsListActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.model.ChildrensInfo;
import com.belrimex.model.SonsBean;
import com.belrimex.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页右侧：每个一级分类一组，组头是一级分类名，组内每项是一个二级分类及其三级分类。
 * 点二级分类进该一级分类的分类列表(GoodsListActivity)，点三级分类进二级分类的菜品列表(GoodsList2Activity)。
 */
public class CateSectionAdapter extends SectionedBaseAdapter {
    private Context context;
    private List<ChildrensInfo> list;

    public CateSectionAdapter(Context context, List<ChildrensInfo> list) {
        this.context = context;
        this.list = list;
    }

    private List<SonsBean> sons(SonsBean type) {
        // A new empty list on each call, so adding to it changes nothing stored.
        return type.getSons() == null ? new ArrayList<SonsBean>() : type.getSons();
    }

    @Override
    public Object getItem(int section, int position) {
        return sons(list.get(section)).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // This is only the index within the section, so different sections repeat the same ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return list.size();
    }

    @Override
    public int getCountForSection(int section) {
        return sons(list.get(section)).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenlei_right, parent, false);
        }
        final ChildrensInfo one = list.get(section);
        final SonsBean two = sons(one).get(position);
        ((TextView) convertView.findViewById(R.id.tv_right_name)).setText(two.getName());
        // The listener is set on every bind because rows are recycled, and setting it again
        // replaces the one from the row's previous section.
        convertView.findViewById(R.id.tv_right_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListActivity.class);
                intent.putExtra("titleName", one.getName());
                // Copied into a new ArrayList, so it goes in as a Serializable extra whatever list
                // type getSons returns.
                intent.putExtra("sonsList", new ArrayList<>(sons(one)));
                context.startActivity(intent);
            }
        });
        NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.nsgv_right);
        // A new grid adapter is made on each bind, built over the third-level list of this row's
        // item.
        grid.setAdapter(new CommonAdapter<SonsBean>(context, sons(two), R.layout.item_fenlei_grid) {
            @Override
            public void convert(ViewHolder helper, SonsBean item) {
                ImageLoader.getInstance().displayImage(item.getPic(), (ImageView) helper.getView(R.id.iv_grid_pic));
                helper.setText(R.id.tv_grid_name, item.getName());
                // Every cell in this grid opens the same screen, for the second-level item two,
                // whichever third-level cell is tapped.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsList2Activity.class);
                        intent.putExtra("titleName", two.getName());
                        intent.putExtra("sonsList", new ArrayList<>(sons(two)));
                        intent.putExtra("levelTwoId", two.getId());
                        context.startActivity(intent);
                    }
                });
            }
        });
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenlei_section, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_section_name)).setText(list.get(section).getName());
        return convertView;
    }
}
