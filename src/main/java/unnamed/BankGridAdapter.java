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
    GeoPoint location;

    public BankGridAdapter(NodeFragment nodeFragment, GeoPoint geoPoint) {
        this.fragment = nodeFragment;
        this.location = geoPoint;
    }

    @Override
    public final View createItemView(ViewGroup viewGroup, int i) {
        // attachToRoot false lets the grid supply layout params without the view being added
        // twice.
        return LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.bank_grid_item, viewGroup, false);
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View view, int i) {
        return new BankGridViewHolder(view);
    }

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object obj, int i, int i2) {
        BankGridViewHolder bankGridViewHolder = (BankGridViewHolder) viewHolder;
        final TextEntry textEntry = (TextEntry) obj;
        // Hide the divider after every third item of a row
        if ((i + 1) % 3 == 0) {
            // 4 is View.INVISIBLE, which keeps the divider's space, and 0 is View.VISIBLE. For
            // example, positions 2, 5 and 8 hide it, while 0, 1, 3 and 4 show it.
            bankGridViewHolder.divider.setVisibility(4);
        } else {
            bankGridViewHolder.divider.setVisibility(0);
        }
        String str = textEntry.logoUrl;
        // The placeholder is set first because holders are reused. Without this, an empty URL
        // would leave a recycled view showing the previous bank's logo.
        bankGridViewHolder.logo.setImageResource(R.drawable.poi_list_item_img_default);
        if (!TextUtils.isEmpty(str)) {
            CC.bind(bankGridViewHolder.logo, str, null, R.drawable.poi_list_item_img_default);
        }
        String str2 = textEntry.brandName;
        bankGridViewHolder.title.setText(TextUtils.isEmpty(str2) ? "" : str2);
        // The listener is replaced on every bind so it captures this position's entry.
        bankGridViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String str;
                String str2 = textEntry.brandName;
                // The fallback center is stored in the field, so later clicks on any item reuse
                // it.
                if (BankGridAdapter.this.location == null) {
                    BankGridAdapter.this.location = AdCityUtil.getCenterPoint(BankGridAdapter.this.fragment);
                }
                PoiNavigator.searchAround(TextUtils.isEmpty(str2) ? "" : str2, BankGridAdapter.this.location);
                JSONObject jSONObject = new JSONObject();
                try {
                    String str3 = "bank";
                    if (TextUtils.isEmpty(str2)) {
                        str = "";
                    } else {
                        str = str2;
                    }
                    jSONObject.put(str3, str);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00036", "B007", jSONObject);
            }
        });
    }
}
