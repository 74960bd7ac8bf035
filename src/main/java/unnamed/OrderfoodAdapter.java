/*
 * Fills list rows from an OrderFoodItem list and reuses rows through a ViewHolder kept in each
 * view's tag. The constructor keeps the caller's list itself, so reset empties that same list. A
 * tap on a row passes its item to OrderFoodUtil.openOrderFoodDetail with request code 1001. That
 * records the order and opens either the shop's page or the address form.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import java.util.List;

/** Take-out shops (or orders placed) a row; a tap opens the shop's order page. */
public class OrderfoodAdapter extends BaseAdapter {
    private final NodeFragment fragment;
    private final List<OrderFoodItem> items;

    /**
     * Holds a row's views so they are looked up only once for each inflated row.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public RatingBar ratingBar;
        public TextView minimumPrice;
        public TextView openTime;
        public TextView distance;
        public View remainingTimeLayout;
        public TextView remainingTime;
    }

    public OrderfoodAdapter(NodeFragment fragment, List<OrderFoodItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * Empties the shared list in place and redraws the rows.
     */
    public void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderFoodItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    public void bindData(ViewHolder holder, OrderFoodItem item) {
        holder.name.setText(item.name);
        holder.ratingBar.setRating(item.rating);
        holder.minimumPrice.setText(item.minimumPrice);
        holder.openTime.setText(item.openTime);
        holder.distance.setText(item.distance);
        // A negative value, such as the -1 default for shops, hides the remaining-time block. Zero
        // or more shows it, so an order with 0 minutes still shows it.
        if (item.remainingMinutes >= 0) {
            holder.remainingTimeLayout.setVisibility(View.VISIBLE);
            holder.remainingTime.setText(String.valueOf(item.remainingMinutes));
        } else {
            holder.remainingTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and have their views looked up; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderfood_listview, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.name = (TextView) convertView.findViewById(R.id.txtName);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holder.minimumPrice = (TextView) convertView.findViewById(R.id.txtMinimumprice);
            holder.openTime = (TextView) convertView.findViewById(R.id.txtOpenTime);
            holder.distance = (TextView) convertView.findViewById(R.id.txtDistance);
            holder.remainingTimeLayout = convertView.findViewById(R.id.linearLayoutRemainingTime);
            holder.remainingTime = (TextView) convertView.findViewById(R.id.txtRemainingTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderFoodItem item = items.get(position);
        bindData(holder, item);
        // Set on every bind so that a recycled row opens its current item, not the item it first
        // showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing no url makes the page open the item's own url.
                OrderFoodUtil.openOrderFoodDetail(fragment, item, null, 0, 1001);
            }
        });
        return convertView;
    }
}
