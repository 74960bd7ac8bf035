/*
 * Holds the views of one bank list row, each looked up by id once when the holder is built, so
 * BankListAdapter.bindItem can fill them on every rebind. The row has a brand area, a business
 * hall section and an ATM section, and each section has name, distance, address, route and detail
 * views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public final class BankListViewHolder extends ViewHolderFactory.ViewHolder {
    /**
     * Tap target for the brand search handler.
     */
    public LinearLayout moreContainer;
    public ImageView bankLogo;
    public TextView bankName;
    /**
     * Hall section root; its clickability shows whether the hall is active.
     */
    public LinearLayout branchContainer;
    public TextView branchName;
    public TextView branchDistance;
    public TextView branchAddress;
    public TextView branchRoute;
    public TextView branchDetail;
    /**
     * ATM section root, enabled and disabled the same way as the hall section.
     */
    public LinearLayout atmContainer;
    public TextView atmName;
    public TextView atmDistance;
    public TextView atmAddress;
    public TextView atmRoute;
    public TextView atmDetail;

    public BankListViewHolder(View view) {
        super(view);
        this.moreContainer = (LinearLayout) view.findViewById(R.id.ll_bank_more);
        this.bankLogo = (ImageView) view.findViewById(R.id.image_view_bank_logo);
        this.bankName = (TextView) view.findViewById(R.id.text_view_bank_name);
        this.branchContainer = (LinearLayout) view.findViewById(R.id.ll_businesshall);
        this.branchName = (TextView) view.findViewById(R.id.text_view_businesshall);
        this.branchDistance = (TextView) view.findViewById(R.id.text_view_distance_businesshall);
        this.branchAddress = (TextView) view.findViewById(R.id.text_view_address_businesshall);
        this.branchRoute = (TextView) view.findViewById(R.id.text_view_route_businesshall);
        this.branchDetail = (TextView) view.findViewById(R.id.text_view_detail_businesshall);
        this.atmContainer = (LinearLayout) view.findViewById(R.id.ll_atm);
        this.atmName = (TextView) view.findViewById(R.id.text_view_atm);
        this.atmDistance = (TextView) view.findViewById(R.id.text_view_distance_atm);
        this.atmAddress = (TextView) view.findViewById(R.id.text_view_address_atm);
        this.atmRoute = (TextView) view.findViewById(R.id.text_view_route_atm);
        this.atmDetail = (TextView) view.findViewById(R.id.text_view_detail_atm);
    }
}
