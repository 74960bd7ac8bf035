/*
 * Binds a list of VoucherInfo entries to rows that show a voucher number, a password and a status
 * line. getView inflates a row or reuses a recycled one through a holder kept in the view tag,
 * then writes each entry's text. Colors are chosen through applyTextColors, which applies either
 * the highlight set or grey to all three views.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * 卡券号、密码及状态列表适配器
 *
 */
public final class VoucherCouponAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept exactly as passed and may be null; getCount then reports zero rows, so getView is never
     * asked for an entry of a null list.
     */
    private ArrayList<VoucherInfo> voucherList;

    public VoucherCouponAdapter(Context context, ArrayList<VoucherInfo> voucherList) {
        super();
        this.context = context;
        this.voucherList = voucherList;
    }

    @Override
    public final int getCount() {
        if (voucherList != null) {
            return voucherList.size();
        }
        return 0;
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
        VoucherCouponViewHolder holder;
        // A new row inflates the layout without a parent and caches its three text views in a
        // holder stored as the tag. A recycled row takes the holder back from the tag, so that tag
        // must always be this holder type.
        if (convertView == null) {
            holder = new VoucherCouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.voucher_coupon_item, null);
            holder.numberView = (TextView) convertView.findViewById(R.id.voucher_item_tv_number);
            holder.passwdView = (TextView) convertView.findViewById(R.id.voucher_item_tv_passwd);
            holder.expireView = (TextView) convertView.findViewById(R.id.voucher_item_tv_expireTime);
            convertView.setTag(holder);
        } else {
            holder = (VoucherCouponViewHolder) convertView.getTag();
        }

        // position must be below getCount, which a list view respects when it asks for rows.
        VoucherInfo item = voucherList.get(position);
        String number = item.number;
        // Both branches write the number view, so text left on a recycled row never carries over.
        if (!TextUtils.isEmpty(number)) {
            holder.numberView.setText("卡券号:" + number);
        } else {
            holder.numberView.setText("");
        }
        String password = item.password;
        // The password view is visible only when a password exists, so a reused row hides the
        // last one.
        if (!TextUtils.isEmpty(password)) {
            holder.passwdView.setText("密码:" + password);
            holder.passwdView.setVisibility(View.VISIBLE);
        } else {
            holder.passwdView.setVisibility(View.GONE);
        }
        String status = item.status;
        // Code 1 shows the used text, 2 expired, 3 refund, 4 invalid and 0 unused. Only 0 gets the
        // red and blue colors. Any other non-empty code turns grey with empty text, and an empty
        // status clears the text and leaves the colors unchanged.
        if (!TextUtils.isEmpty(status)) {
            if ("1".equals(status)) {
                holder.expireView.setText(R.string.life_order_groupbuy_used);
                applyTextColors(false, holder);
            } else if ("2".equals(status)) {
                holder.expireView.setText(R.string.life_order_groupbuy_expired);
                applyTextColors(false, holder);
            } else if ("3".equals(status)) {
                holder.expireView.setText(R.string.life_order_groupbuy_refund);
                applyTextColors(false, holder);
            } else if ("4".equals(status)) {
                holder.expireView.setText(R.string.life_order_groupbuy_invalid);
                applyTextColors(false, holder);
            } else if ("0".equals(status)) {
                applyTextColors(true, holder);
                holder.expireView.setText(R.string.life_order_groupbuy_unused);

            } else {
                applyTextColors(false, holder);
                holder.expireView.setText("");
            }
        } else {
            holder.expireView.setText("");
        }

        return convertView;
    }

    /**
     * When possible is true, the number and password turn red and the status line turns blue. When
     * it is false, all three turn grey. The colors are read from resources on each call.
     */
    private void applyTextColors(boolean possible, VoucherCouponViewHolder holder) {
        Resources resources = context.getResources();
        if (possible) {
            holder.numberView.setTextColor(resources.getColor(R.color.voucher_iteam_flag_red));
            holder.passwdView.setTextColor(resources.getColor(R.color.voucher_iteam_flag_red));
            holder.expireView.setTextColor(resources.getColor(R.color.voucher_iteam_flag_blue));
        } else {
            holder.numberView.setTextColor(resources.getColor(R.color.gary_));
            holder.passwdView.setTextColor(resources.getColor(R.color.gary_));
            holder.expireView.setTextColor(resources.getColor(R.color.gary_));
        }
    }

    /**
     * Holds the three text views of one inflated row so that binding skips repeated findViewById
     * lookups.
     */
    public static final class VoucherCouponViewHolder {
        public TextView numberView;
        public TextView passwdView;
        public TextView expireView;
    }
}
