/*
 * Shows NearbyTag entries in two layouts chosen per item. getItemType returns the tag's size
 * field. createItemView, createViewHolder and bindItem all switch on that type: type 0 uses the
 * picture layout with DriverNewsWithPicHolder, and any other value uses the text-only layout with
 * DriverNewsWithoutPicHolder. The three switches must stay in step, because bindItem casts the
 * holder to the class that matches its type. A missing tag counts as type 1, so it gets the
 * text-only layout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

/**
 * 开车-热点资讯 Adapter
 *
 */

public final class NearbyDriverNewsAdapter extends AbstractItemAdapter {
    private Context context;

    /**
     * Caches the background image and the title of the picture cell.
     */
    public static final class DriverNewsWithPicHolder extends ViewHolderFactory.ViewHolder {
        public ImageView bgImage;
        public TextView title;

        public DriverNewsWithPicHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.nearby_driver_news_with_image_bg_iv);
            title = (TextView) itemView.findViewById(R.id.nearby_driver_news_with_image_title_tv);
        }
    }

    /**
     * Caches the title and bottom divider of the text-only cell.
     */
    public static final class DriverNewsWithoutPicHolder extends ViewHolderFactory.ViewHolder {
        public TextView title;
        public View bottomLine;

        public DriverNewsWithoutPicHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.nearby_driver_news_withoutimg_title_tv);
            bottomLine = itemView.findViewById(R.id.nearby_driver_news_withoutimg_bottomline);
        }
    }

    public NearbyDriverNewsAdapter(Context cotext) {
        this.context = cotext;
    }

    @Override
    public final View createItemView(ViewGroup parent, int itemType) {
        View item = null;
        // Only 0 selects the picture layout, so a size of 1, 2 or any other number falls to the
        // text-only layout.
        switch (itemType) {
            case 0:
                item = LayoutInflater.from(context).inflate(R.layout.nearby_driver_news_gridview_item_withpic, parent, false);
                break;
            default:
                item = LayoutInflater.from(context).inflate(R.layout.nearby_driver_news_gridview_item_withoutpic, parent,false);
                break;
        }

        return item;
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View itemView, int itemType) {
        ViewHolderFactory.ViewHolder viewHolder = null;
        // Mirrors the switch in createItemView, so each holder finds the ids that exist in its own
        // layout.
        switch (itemType) {
            case 0:
                viewHolder = new DriverNewsWithPicHolder(itemView);
                break;
            default:
                viewHolder = new DriverNewsWithoutPicHolder(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object data, int position, int itemType) {
        NearbyTag item = (NearbyTag) data;

        if (item == null) {
            return;
        }

        // The same type decides which holder class the cast below expects; a mismatch would throw
        // ClassCastException.
        switch (itemType) {
            case 0: {
                DriverNewsWithPicHolder holder = (DriverNewsWithPicHolder) viewHolder;
                holder.title.setText(item.text);
                // The item's itemHeight is set as the cell height in pixels on every bind, because
                // a recycled cell would otherwise keep the height of the tag it showed before.
                ViewGroup.LayoutParams laParams = holder.itemView.getLayoutParams();
                laParams.height = item.itemHeight;
                holder.itemView.setLayoutParams(laParams);
                CC.bind(holder.bgImage, item.url, null, R.drawable.nearby_driver_news_default_pic, null);
            } break;
            default: {
                DriverNewsWithoutPicHolder holder = (DriverNewsWithoutPicHolder) viewHolder;
                holder.title.setText(item.text);
                // lineVisibility is a View visibility constant, so each text row decides on its
                // own whether its bottom divider shows.
                holder.bottomLine.setVisibility(item.lineVisibility);
            }
        }
    }

    @Override
    public final int getItemType(int position) {
        // A null item maps to 1 so that it takes the default, text-only branches everywhere.
        NearbyTag item = (NearbyTag)getItem(position);
        if (item != null) {
            return item.size;
        } else {
            return 1;
        }
    }


}
