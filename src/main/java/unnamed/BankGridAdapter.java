/*
 * Adapts bank brand entries into grid cells: each TextEntry gets a logo, a brand name and a
 * divider, and a tap on the cell searches for that brand around a location and sends an action
 * log. The location comes from the constructor. When it is null, the first tap fills it with the
 * fragment's center point, and every later tap on any cell reuses that stored value.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankGridAdapter extends AbstractItemAdapter {
    NodeFragment fragment;
    /**
     * Shared by the click handlers of all cells. It may be null until the first tap resolves it.
     */
    GeoPoint location;

    public BankGridAdapter(NodeFragment nodeFragment, GeoPoint geoPoint) {
        this.fragment = nodeFragment;
        this.location = geoPoint;
    }

    @Override
    public final View createItemView(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since the list attaches
        // the returned view itself.
        return LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.bank_grid_item, parent, false);
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View view, int viewType) {
        return new BankGridViewHolder(view);
    }

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object item, int position, int viewType) {
        BankGridViewHolder bankGridViewHolder = (BankGridViewHolder) viewHolder;
        final TextEntry textEntry = (TextEntry) item;
        // Hide the divider after every third item of a row
        if ((position + 1) % 3 == 0) {
            // INVISIBLE keeps the divider's space. For example, positions 2, 5 and 8 hide it,
            // while 0, 1, 3 and 4 show it.
            bankGridViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            bankGridViewHolder.divider.setVisibility(View.VISIBLE);
        }
        String logoUrl = textEntry.logoUrl;
        // The default image goes in first so a recycled cell never keeps the previous entry's
        // logo; the URL load only replaces it when the URL is non-empty.
        bankGridViewHolder.logo.setImageResource(R.drawable.poi_list_item_img_default);
        if (!TextUtils.isEmpty(logoUrl)) {
            CC.bind(bankGridViewHolder.logo, logoUrl, null, R.drawable.poi_list_item_img_default);
        }
        String brandName = textEntry.brandName;
        bankGridViewHolder.title.setText(TextUtils.isEmpty(brandName) ? "" : brandName);
        bankGridViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String logBank;
                String bank = textEntry.brandName;
                // Resolved lazily and written back to the field, so the fallback center point is
                // computed at most once per adapter.
                if (BankGridAdapter.this.location == null) {
                    BankGridAdapter.this.location = AdCityUtil.getCenterPoint(BankGridAdapter.this.fragment);
                }
                PoiNavigator.searchAround(TextUtils.isEmpty(bank) ? "" : bank, BankGridAdapter.this.location);
                JSONObject logParams = new JSONObject();
                try {
                    String logKey = "bank";
                    if (TextUtils.isEmpty(bank)) {
                        logBank = "";
                    } else {
                        logBank = bank;
                    }
                    logParams.put(logKey, logBank);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00036", "B007", logParams);
            }
        });
    }
}
