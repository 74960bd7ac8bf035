/*
 * Binds a list of ShopInfo entries to rows showing name, address and phone text. getView inflates
 * a row or reuses a recycled one, keeps its views in a holder stored as the tag, then writes each
 * field or clears it. A null list reports zero rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * 卡券适用商户信息适配器
 */
public final class VoucherShopAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShopInfo> shops;

    public VoucherShopAdapter(Context context, ArrayList<ShopInfo> shops) {
        super();
        this.context = context;
        this.shops = shops;
    }

    @Override
    public final int getCount() {
        return shops != null ? shops.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VoucherShopViewHolder holder;
        // New rows inflate the layout without a parent and cache their views. Recycled rows reuse
        // the holder from the tag, so each field below must be rewritten or stale text from an
        // earlier shop would remain.
        if (convertView == null) {
            holder = new VoucherShopViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.voucher_shop_item,
                    null);
            holder.nameView = (TextView) convertView.findViewById(R.id.voucher_shop_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.voucher_shop_address);
            holder.telView = (TextView) convertView.findViewById(R.id.voucher_shop_tel);
            convertView.setTag(holder);
        } else {
            holder = (VoucherShopViewHolder) convertView.getTag();
        }

        // position must be below getCount, which a list view respects when it asks for rows.
        ShopInfo shop = shops.get(position);

        String name = shop.name;
        // Each field is filled when it is non-empty and cleared otherwise. The address gets a label
        // prefix, while name and phone are shown as given.
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }
        String address = shop.address;
        if (!TextUtils.isEmpty(address)) {
            // For example, an address X is shown as "地址: X".
            holder.addressView.setText("地址: " + address);
        } else {
            holder.addressView.setText("");
        }
        String telString = shop.tel;
        if (!TextUtils.isEmpty(telString)) {
            holder.telView.setText(telString);
        } else {
            holder.telView.setText("");
        }

        return convertView;
    }

    /**
     * Caches the three text views of one inflated row so binding avoids repeated lookups.
     */
    final static class VoucherShopViewHolder {
        TextView nameView;
        TextView addressView;
        TextView telView;
    }
}
