/*
 * Renders the same food-item rows as ShopAdapter, with plus, minus and typed-quantity controls
 * writing cart_num back into the shared bean list and notifying the optional ShopToDetailListener.
 * It is built from a plain Context, and each cart request goes to a FarmDetailsFragmnet instance
 * created at the moment of the click. Quantities are kept as decimal strings and parsed on each
 * plus or minus tap.
 */
package com.belrimex.ShoppingCart1;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.fragment.FarmDetailsFragmnet;
import com.belrimex.model.ShopDetailInfo;

import java.util.List;

public class ShopAdapter2 extends BaseAdapter {
    /**
     * Stored by reference, so quantity edits change the caller's beans directly.
     */
    private List<ShopDetailInfo.LevelListBean.FoodListBean> shopProducts;
    private LayoutInflater mInflater;
    private ShopToDetailListener shopToDetailListener;
    /**
     * Used as the Context for building the quantity dialog.
     */
    private Context context;
    public void setShopToDetailListener(ShopToDetailListener shopToDetailListener) {
        this.shopToDetailListener = shopToDetailListener;
    }

    //构造函数
    public ShopAdapter2(Context context, List<ShopDetailInfo.LevelListBean.FoodListBean> shopProducts) {
        this.shopProducts = shopProducts;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    //负责获取该项数据集合中的数据成员总数
    @Override
    public int getCount() {
        return shopProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return shopProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    //完成为每个列表项填充视图的功能
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A freshly inflated row stores its child views in a ViewHolder tag, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            //得到view
            convertView = mInflater.inflate(R.layout.trade_widget, null);
            viewHolder = new ViewHolder();
            //布局控件赋值到viewHolder
            viewHolder.commodityName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.commodityPrise = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.jia = (TextView) convertView.findViewById(R.id.tv_jia);
            viewHolder.jian = (TextView) convertView.findViewById(R.id.tv_jian);
            viewHolder.shoppingNum = (TextView) convertView.findViewById(R.id.tv_nums);
            //控件赋值
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text and listeners are rebound on every call because a recycled row may have belonged to
        // another position.
        viewHolder.commodityName.setText(shopProducts.get(position).getName());
        viewHolder.commodityPrise.setText("￥" + shopProducts.get(position).getPrice() + "/" + shopProducts.get(position).getUnit());
        viewHolder.shoppingNum.setText(shopProducts.get(position).getCart_num());
        viewHolder.shoppingNum.setOnClickListener(new View.OnClickListener() {//数量
            @Override
            public void onClick(View v) {
                customDialog_input(viewHolder, position);
            }
        });
        //给加减设置监听事件
        viewHolder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cart_num must be a decimal integer string or Integer.valueOf throws; for example
                // "3" becomes "4", the listener gets tag "1", and an add of one unit is requested.
                int shop_num = Integer.valueOf(shopProducts.get(position).getCart_num());//当前商品数量
                String shop_id = shopProducts.get(position).getId();
                shopProducts.get(position).setCart_num((shop_num + 1) + "");
                viewHolder.shoppingNum.setText(shopProducts.get(position).getCart_num() + "");
                if (shopToDetailListener != null) {
                    shopToDetailListener.onUpdateDetailList(shopProducts.get(position), "1");
                }
                // A new FarmDetailsFragmnet is constructed for each request.
                new FarmDetailsFragmnet().ShoppingCartAddCartTask("1", shop_id);
            }
        });
        viewHolder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shop_num = Integer.valueOf(shopProducts.get(position).getCart_num());//当前商品数量
                String shop_id = shopProducts.get(position).getId();
                // For example, from "1" the count becomes "0", the row text stays as it was, the
                // listener removes the item and a delete is sent; from "5" it becomes "4", tag "2"
                // is reported, and the total "4" is sent.
                if (shop_num > 0) {
                    --shop_num;
                    if (shop_num == 0) {
                        shopProducts.get(position).setCart_num(shop_num + "");
                        if (shopToDetailListener != null) {
                            shopToDetailListener.onRemovePriduct(shopProducts.get(position));
                        }
                        new FarmDetailsFragmnet().ShoppingCartDeleteCartTask(shop_id);
                    } else {
                        //更改当前item商品的数量
                        shopProducts.get(position).setCart_num(shop_num + "");
                        viewHolder.shoppingNum.setText(shopProducts.get(position).getCart_num() + "");
                        if (shopToDetailListener != null) {
                            shopToDetailListener.onUpdateDetailList(shopProducts.get(position), "2");
                        }
                        new FarmDetailsFragmnet().ShoppingCartUpdateCartTask(shopProducts.get(position).getCart_num(), shop_id);
                    }
                } else {
                    // A count at 0 or below is not changed locally, but a delete is still
                    // requested.
                    new FarmDetailsFragmnet().ShoppingCartDeleteCartTask(shop_id);
                }
            }
        });

        return convertView;
    }

    /**
     * Shows a dialog for typing the quantity of row pos.
     */
    private void customDialog_input( final ViewHolder viewHolder, final int pos){
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.setView(mInflater.inflate(R.layout.dialog_input,null));

        // The buttons are wired on this second copy, which becomes the dialog content after show.
        final View dialogView1 = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        TextView cancelView = (TextView)dialogView1.findViewById(R.id.tv_pwd_cancel);
        TextView confirmView = (TextView)dialogView1.findViewById(R.id.tv_pwd_confirm);
        final EditText et_num = (EditText) dialogView1.findViewById(R.id.et_pwd_password);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定按键后的动作
                builder.dismiss();
                String shop_id = shopProducts.get(pos).getId();
                // Only the exact text "0" takes the remove path; any other text, including "00" or
                // an empty string, goes to the update branch.
                if(et_num.getText().toString().equals("0")){
                    shopProducts.get(pos).setCart_num(et_num.getText().toString());
                    if (shopToDetailListener != null) {
                        shopToDetailListener.onRemovePriduct(shopProducts.get(pos));
                    }
                    new FarmDetailsFragmnet().ShoppingCartDeleteCartTask(shop_id);
                }else {
                    shopProducts.get(pos).setCart_num(et_num.getText().toString());
                    viewHolder.shoppingNum.setText(et_num.getText().toString());
                    if (shopToDetailListener != null) {
                        shopToDetailListener.onUpdateDetailList(shopProducts.get(pos), "2");
                    }
                    // The typed value is sent as the new total.
                    new FarmDetailsFragmnet().ShoppingCartUpdateCartTask(et_num.getText().toString(), shop_id);
                }
            }
        });
        builder.show();
        builder.setCancelable(true);
        // Called after show(), once the window exists, so dialogView1 replaces the view passed to
        // setView.
        builder.getWindow().setContentView(dialogView1);
    }
    //声明一个类，用于对控件进行实例化
    class ViewHolder {
        public TextView commodityName;
        public TextView commodityPrise;
        public TextView jia;
        public TextView jian;
        public TextView shoppingNum;
    }
}
