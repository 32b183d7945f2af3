/*
 * Feeds a sectioned list in which each section is a product category with a header showing its
 * level name, and each row is one product with its picture, price per unit, rating, sales and cart
 * count. The plus button, the minus button and a quantity dialog change the product's cart_num
 * string in place and refresh the row. They then notify the optional onCallBackListener and send
 * add, update or delete requests. Those requests go to the FarmDetailsActivity given at
 * construction, or else to a newly created FarmDetailsFragmnet. The plus and minus buttons first
 * require a stored login token. Tapping a row opens GreensDetailsActivity with the product id.
 */
package com.belrimex.ShoppingCart1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrimex.eatinginchangzhou_business.FarmDetailsActivity;
import com.belrimex.eatinginchangzhou_business.GreensDetailsActivity;
import com.belrimex.eatinginchangzhou_business.LoginActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.fragment.FarmDetailsFragmnet;
import com.belrimex.model.ShopDetailInfo;
import com.belrimex.util.PreferencesUtils;

import java.util.List;

public class TestSectioned2Adapter extends SectionedBaseAdapter {
    /**
     * Optional listener that receives cart changes. The code is "1" for a plus tap or for a dialog
     * entry on a zero count, and "2" for a minus tap that lowers the count or for a dialog change
     * to an existing count.
     */
    private onCallBackListener callBackListener;
    public void setCallBackListener(onCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
    /**
     * Used only by the plus button; it is handed an add drawable and the window coordinates of the
     * tapped row's count view.
     */
    public interface HolderClickListener {
        public void onHolderClick(Drawable drawable, int[] start_location);
    }

    private LayoutInflater mInflater;
    private HolderClickListener mHolderClickListener;
    private Context context;
    /**
     * Holds one entry per section, and each entry's food list supplies that section's rows; the
     * adapter edits these product objects directly.
     */
    List<ShopDetailInfo.LevelListBean> pruductCagests;

    public TestSectioned2Adapter(Context context, List<ShopDetailInfo.LevelListBean> pruductCagests) {
        this.context = context;
        this.pruductCagests = pruductCagests;

        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stays null with the first constructor, which makes the three cart helpers below build a new
     * FarmDetailsFragmnet for every request instead.
     */
    private FarmDetailsActivity activity;

    /**
     * The shop page's menu: its cart changes go to the server through the page's own requests.
     */
    public TestSectioned2Adapter(FarmDetailsActivity activity, Context context, List<ShopDetailInfo.LevelListBean> pruductCagests) {
        this(context, pruductCagests);
        this.activity = activity;
    }

    private void addCart(String num, String id) {
        if (activity != null) {
            activity.ShoppingCartAddCartTask(num, id);
        } else {
            new FarmDetailsFragmnet().ShoppingCartAddCartTask(num, id);
        }
    }

    private void updateCart(String num, String id) {
        if (activity != null) {
            activity.ShoppingCartUpdateCartTask(num, id);
        } else {
            new FarmDetailsFragmnet().ShoppingCartUpdateCartTask(num, id);
        }
    }

    private void deleteCart(String id) {
        if (activity != null) {
            activity.ShoppingCartDeleteCartTask(id);
        } else {
            new FarmDetailsFragmnet().ShoppingCartDeleteCartTask(id);
        }
    }

    @Override
    public Object getItem(int section, int position) {
        // Indexes the section list and then that section's food list, so an out-of-range section
        // or position throws from List.get.
        return pruductCagests.get(section).getFood_list().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Returns the position within the section only, so every section reuses the ids 0, 1, 2
        // and so on.
        return position;
    }

    @Override
    public int getSectionCount() {
        return pruductCagests.size();
    }

    @Override
    public int getCountForSection(int section) {
        return pruductCagests.get(section).getFood_list().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A newly inflated row stores its looked-up child views in a ViewHolder tag, so a recycled
        // row skips findViewById. The listeners below are reassigned on every bind, so a recycled
        // row acts on its current product.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_coop_goods, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_coopitem_goodpic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_coopitem_goodname);
            holder.price = (TextView) convertView.findViewById(R.id.tv_coopitem_price);
            holder.jian = (TextView) convertView.findViewById(R.id.tv_coopitem_jian);
            holder.jia = (TextView) convertView.findViewById(R.id.tv_coopitem_jia);
            holder.shoppingNum = (TextView) convertView.findViewById(R.id.tv_coopitem_nums);
            holder.sales = (TextView) convertView.findViewById(R.id.tv_coopitem_sold);
            holder.goodnum = (TextView) convertView.findViewById(R.id.tv_coopitem_goodnum);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopDetailInfo.LevelListBean.FoodListBean product = pruductCagests.get(section).getFood_list().get(position);
        holder.name.setText(product.getName());
        // For example, a price of 5 with unit kg shows as ￥5/kg.
        holder.price.setText("￥" + product.getPrice() + "/" + product.getUnit());
        Glide.with(context).load(product.getPic()).into(holder.pic);
        // cart_num is a string, and the plus and minus handlers parse it with Integer.valueOf, so
        // a non-numeric value throws there.
        holder.shoppingNum.setText(product.getCart_num());
        holder.goodnum.setText("好评率" + product.getEvaluate());
        holder.sales.setText("已售：" + product.getTotal());

        // A final copy, so that the anonymous listeners can reach this row's views.
        final ViewHolder viewHolder = holder;
        holder.shoppingNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the count as it stands when tapped; the dialog compares it with "0" to
                // choose between adding and updating or deleting.
                customDialog_input(viewHolder, product.getCart_num(), product);
            }
        });
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GreensDetailsActivity.class);
                intent.putExtra("goodsId", product.getId());
                context.startActivity(intent);
            }
        });
        holder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                // For example, "2" becomes "3". The model, the row text and the callback are all
                // updated before the request is sent, without waiting for a response.
                int add = Integer.valueOf(product.getCart_num());
                String farm_Id = product.getId();
                add += 1;
                product.setCart_num(add + "");
                viewHolder.shoppingNum.setText(product.getCart_num() + "");
                if (null != callBackListener) {
                    callBackListener.updateProduct(product, "1");
                }
                if (mHolderClickListener != null) {
                    int[] location = new int[2];
                    viewHolder.shoppingNum.getLocationInWindow(location);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.adddetail);
                    mHolderClickListener.onHolderClick(drawable, location);
                }
                // Requests a single unit, whatever the new total is.
                addCart("1", farm_Id);

            }
        });
        holder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                int add = Integer.valueOf(product.getCart_num());
                String farm_Id = product.getId();
                // At a count of 0 the tap does nothing: no request is sent and no callback is
                // made.
                if (add > 0) {
                    add -= 1;
                    product.setCart_num(add + "");
                    viewHolder.shoppingNum.setText(product.getCart_num() + "");
                    if (null != callBackListener) {
                        callBackListener.updateProduct(product, "2");
                    }
                    // Reaching zero deletes the cart entry instead of updating it. For example, 1
                    // becomes 0 and deleteCart is called, while 3 becomes 2 and updateCart sends
                    // "2".
                    if (add == 0) {
                        deleteCart(farm_Id);
                    } else {
                        updateCart(product.getCart_num(), farm_Id);
                    }
                }
            }
        });
        holder.shoppingNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int add = Integer.parseInt(viewHolder.shoppingNum.getText().toString());
                }
            }
        });
        return convertView;
    }

    public void SetOnSetHolderClickListener(HolderClickListener mHolderClickListener) {
        this.mHolderClickListener = mHolderClickListener;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        // Headers are recycled in the same way but without a holder, so the title view is looked
        // up on every bind.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        layout.setClickable(false);
        ((TextView) layout.findViewById(R.id.textItem)).setText(pruductCagests.get(section).getLevel_name());
        return layout;
    }

    /**
     * Caches one row's child views; it is created once per inflated row and kept as that row's
     * tag.
     */
    class ViewHolder {
        public LinearLayout ll_all;
        public ImageView pic;
        public TextView price;
        public TextView jian;
        public TextView jia;
        public TextView name;
        public TextView shoppingNum;
        public TextView sales;
        public TextView goodnum;


    }

    protected boolean checkLogin() {
        // Counts as logged in only when the "token" preference is non-empty. Otherwise
        // LoginActivity is started and the caller returns without changing the cart.
        String token = PreferencesUtils.getStringPreferences("token", "token", "");
        boolean isLogin = !token.isEmpty();
        if (!isLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        return isLogin;
    }

    /**
     * Shows a dialog for entering the cart quantity of a product; a quantity of 0 removes it from the cart.
     */
    private void customDialog_input(final ViewHolder viewHolder, final String firstNum, final ShopDetailInfo.LevelListBean.FoodListBean product) {
        // The content on screen is dialog_view, which is set as the window content after show();
        // the buttons and the input field are looked up in that view.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = mInflater.inflate(R.layout.dialog_input, null);
        dialog.setView(view);
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        TextView tv_pwd_cancel = (TextView) dialog_view.findViewById(R.id.tv_pwd_cancel);
        TextView tv_pwd_confirm = (TextView) dialog_view.findViewById(R.id.tv_pwd_confirm);
        final EditText et_num = (EditText) dialog_view.findViewById(R.id.et_pwd_password);
        tv_pwd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_pwd_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the entry is checked, so confirming an empty entry just
                // closes it.
                dialog.dismiss();
                if (et_num.getText().toString().isEmpty()) {
                    return;
                }
                // From a zero count, a nonzero entry adds that amount and reports "1", and "0"
                // changes nothing. From a nonzero count, "0" deletes and any other entry updates;
                // then the model, the row and the callback ("2") are updated. For example, 0 to
                // "5" calls addCart("5"), 3 to "0" calls deleteCart, and 3 to "7" calls
                // updateCart("7").
                if (firstNum.equals("0")) {
                    if (!et_num.getText().toString().equals("0")) {
                        if (!et_num.getText().toString().equals("0")) {
                            addCart(et_num.getText().toString(), product.getId());
                            product.setCart_num(et_num.getText().toString());
                            viewHolder.shoppingNum.setText(et_num.getText().toString());
                            if (null != callBackListener) {
                                callBackListener.updateProduct(product, "1");
                            }
                        }
                    }
                } else {
                    if (et_num.getText().toString().equals("0")) {
                        deleteCart(product.getId());
                    }else {
                        updateCart(et_num.getText().toString(), product.getId());
                    }
                    // The typed text is stored without parsing. Only the exact string "0" counts
                    // as zero, so "00" goes through updateCart.
                    product.setCart_num(et_num.getText().toString());
                    viewHolder.shoppingNum.setText(et_num.getText().toString());
                    if (null != callBackListener) {
                        callBackListener.updateProduct(product, "2");
                    }
                }
            }
        });
        //显示dialog
        dialog.show();
        dialog.setCancelable(true);
        // Called after show() so that the dialog's own content setup, which runs on first show,
        // does not replace this view.
        dialog.getWindow().setContentView(dialog_view);
    }

}
