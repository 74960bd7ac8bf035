/*
 * Fills an AdapterView with BannerItem rows. For each row it inflates one layout and sets the
 * texts, a corner mark and a full-width image. ViewHolder caches the row's child views in the view
 * tag, so recycled rows skip findViewById. A null list counts as empty. A null entry leaves a
 * recycled row showing whatever it showed before.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

import java.util.List;

public final class BannerAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so getView is not asked for rows.
     */
    private List<BannerItem> items = null;
    private final Context context;
    private final DisplayMetrics metrics;

    public BannerAdapter(Context context, DisplayMetrics metrics, List<BannerItem> items) {
        this.context = context;
        this.metrics = metrics;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Only a fresh row is inflated and tagged; a recycled row reuses the holder stored in its
        // tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_banner_list_item1, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        BannerItem item = items.get(position);
        // Null entries skip binding entirely, so a recycled view keeps the previous item's
        // content.
        if (item != null) {
            holder.title.setText(item.title);
            holder.author.setText(item.author);
            holder.date.setText(item.date);
            holder.category.setText(item.category);

            ImageView cornerMarkIv = holder.cornerMark;
            // Any cornerMarkType other than NONE, HOT or NEW leaves the drawable from the recycled
            // row in place.
            switch (item.cornerMarkType) {
                case BannerItem.NONE:
                    // Clearing is needed because a recycled row may still carry a HOT or NEW mark.
                    cornerMarkIv.setImageDrawable(null);
                    break;
                case BannerItem.HOT:
                    cornerMarkIv.setImageResource(R.drawable.corner_mark_hot);
                    break;
                case BannerItem.NEW:
                    cornerMarkIv.setImageResource(R.drawable.corner_mark_new);
                    break;
            }

            CC.bind(holder.image, item.imageUrl, null, R.drawable.drive_image_default, null);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The image spans the full screen width, with height as a fixed fraction of it: 1080
            // px wide gives (int)(1080 * 0.38961038) = 420 px.
            params.width = metrics.widthPixels;
            params.height = (int) (metrics.widthPixels * 0.38961038F);
            holder.image.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Holds the row's six views, looked up once when the row is inflated.
     */
    static final class ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView author;
        final TextView date;
        final TextView category;
        final ImageView cornerMark;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.banner_list_item_iv);
            title = (TextView) view.findViewById(R.id.banner_title_tv);
            author = (TextView) view.findViewById(R.id.author_tv);
            date = (TextView) view.findViewById(R.id.date_tv);
            category = (TextView) view.findViewById(R.id.category_tv);
            cornerMark = (ImageView) view.findViewById(R.id.banner_corner_mark);
        }
    }
}
