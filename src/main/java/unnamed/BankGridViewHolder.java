/*
 * Caches the four views of one bank grid cell, found by id once at creation, so
 * BankGridAdapter.bindItem can update them on each rebind without searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public final class BankGridViewHolder extends ViewHolderFactory.ViewHolder {
    public LinearLayout container;
    public ImageView logo;
    public TextView title;
    public View divider;

    public BankGridViewHolder(View view) {
        super(view);
        this.container = (LinearLayout) view.findViewById(R.id.ll_bank_grid_item);
        this.logo = (ImageView) view.findViewById(R.id.image_view);
        this.title = (TextView) view.findViewById(R.id.text_view);
        this.divider = view.findViewById(R.id.bank_grid_item_verticalspacing);
    }
}
