package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.inter.IRouteRequestHelper;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one SortableRecord per row: a bank header, a business hall line and an ATM line. Each line
 * is enabled only when its poi id is non-empty. Views are set in both branches because holders are
 * recycled.
 */
public final class BankListAdapter extends AbstractItemAdapter {
    NodeFragment fragment;
    GeoPoint location;
    private Context context;

    public BankListAdapter(NodeFragment nodeFragment, GeoPoint geoPoint) {
        this.fragment = nodeFragment;
        this.location = geoPoint;
        // With a null fragment, context stays null.
        if (this.fragment != null) {
            this.context = this.fragment.getContext();
        }
    }

    @Override
    public final View createItemView(ViewGroup viewGroup, int i) {
        return LayoutInflater.from(this.context).inflate(R.layout.bank_list_item, viewGroup, false);
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View view, int i) {
        return new BankListViewHolder(view);
    }

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object obj, int i, int i2) {
        BankListViewHolder bankListViewHolder = (BankListViewHolder) viewHolder;
        final SortableRecord sortableRecord = (SortableRecord) obj;
        String str = sortableRecord.logoUrl;
        // The placeholder is set before binding because holders are reused, so an empty URL can't
        // leave a previous row's logo.
        bankListViewHolder.bankLogo.setImageResource(R.drawable.poi_list_item_img_default);
        if (!TextUtils.isEmpty(str)) {
            CC.bind(bankListViewHolder.bankLogo, str, null, R.drawable.poi_list_item_img_default);
        }
        String str2 = sortableRecord.brandName;
        // Without a brand name the header listener is removed, so a recycled row can't start a
        // search for a previous bank.
        if (!TextUtils.isEmpty(str2)) {
            bankListViewHolder.bankName.setText(str2);
            bankListViewHolder.moreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String str;
                    String str2 = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(str2)) {
                        // Usage is recorded only for a non-empty brand code, and before
                        // navigating, in every handler here.
                        BankRecordManager.getInstance().recordUsage(str2);
                    }
                    String str3 = sortableRecord.brandName;
                    if (BankListAdapter.this.location == null) {
                        // The fallback center is cached in the field and reused by later header
                        // clicks.
                        BankListAdapter.this.location = AdCityUtil.getCenterPoint(BankListAdapter.this.fragment);
                    }
                    PoiNavigator.searchAround(TextUtils.isEmpty(str3) ? "" : str3, BankListAdapter.this.location);
                    JSONObject jSONObject = new JSONObject();
                    try {
                        String str4 = "bank";
                        if (TextUtils.isEmpty(str3)) {
                            str = "";
                        } else {
                            str = str3;
                        }
                        jSONObject.put(str4, str);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00036", "B002", jSONObject);
                }
            });
        } else {
            bankListViewHolder.bankName.setText("");
            bankListViewHolder.moreContainer.setOnClickListener(null);
        }
        // hallPoiId alone decides whether the business hall line is enabled. The ATM line below
        // follows the same pattern with atmPoiId.
        if (!TextUtils.isEmpty(sortableRecord.hallPoiId)) {
            bankListViewHolder.branchContainer.setClickable(true);
            bankListViewHolder.branchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String str;
                    String str2 = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(str2)) {
                        BankRecordManager.getInstance().recordUsage(str2);
                    }
                    POI createPOI = POIFactory.createPOI(sortableRecord.hallPoiName, null);
                    createPOI.setId(sortableRecord.hallPoiId);
                    String str3 = sortableRecord.hallLon;
                    String str4 = sortableRecord.hallLat;
                    if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str4)) {
                        try {
                            // GeoPoint gets longitude first in every handler here. Missing or
                            // unparsable coordinates leave the point unset, and the POI is still
                            // shown.
                            createPOI.setPoint(new GeoPoint(Double.parseDouble(str3), Double.parseDouble(str4)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    PoiNavigator.showSinglePoi(createPOI);
                    String str5 = sortableRecord.brandName;
                    JSONObject jSONObject = new JSONObject();
                    try {
                        String str6 = "bank";
                        if (TextUtils.isEmpty(str5)) {
                            str = "";
                        } else {
                            str = str5;
                        }
                        jSONObject.put(str6, str);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00036", "B003", jSONObject);
                }
            });
            // "#333333" marks an enabled name, "#0091ff" a tappable action and "#999999" a
            // greyed-out state.
            bankListViewHolder.branchName.setTextColor(Color.parseColor("#333333"));
            String str3 = sortableRecord.hallDistance;
            // A null distance or address shows as "", so text from a recycled row doesn't remain.
            bankListViewHolder.branchDistance.setText(str3 == null ? "" : str3);
            String str4 = sortableRecord.hallAddress;
            bankListViewHolder.branchAddress.setText(str4 == null ? "" : str4);
            bankListViewHolder.branchRoute.setTextColor(Color.parseColor("#0091ff"));
            bankListViewHolder.branchRoute.setClickable(true);
            bankListViewHolder.branchRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // B005 is logged for both the hall and the ATM route, before any other step
                    // and without a payload.
                    LogManager.actionLogV2("P00036", "B005");
                    String str = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(str)) {
                        BankRecordManager.getInstance().recordUsage(str);
                    }
                    POI createPOI = POIFactory.createPOI(sortableRecord.hallPoiName, null);
                    createPOI.setId(sortableRecord.hallPoiId);
                    String str2 = sortableRecord.hallLat;
                    String str3 = sortableRecord.hallLon;
                    // lat is read into str2 and lon into str3, so str3 goes first to keep
                    // longitude first.
                    if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str2)) {
                        try {
                            createPOI.setPoint(new GeoPoint(Double.parseDouble(str3), Double.parseDouble(str2)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    IRouteRequestHelper iRouteRequestHelper = CC.getService(IRouteRequestHelper.class);
                    // When no route service is registered, the tap only logs and records usage.
                    if (iRouteRequestHelper != null) {
                        iRouteRequestHelper.requestRouteFromMyLocation(createPOI);
                    }
                }
            });
            bankListViewHolder.branchDetail.setTextColor(Color.parseColor("#0091ff"));
            bankListViewHolder.branchDetail.setClickable(true);
            bankListViewHolder.branchDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String str = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(str)) {
                        BankRecordManager.getInstance().recordUsage(str);
                    }
                    POI createPOI = POIFactory.createPOI(sortableRecord.hallPoiName, null);
                    createPOI.setId(sortableRecord.hallPoiId);
                    String str2 = sortableRecord.hallLon;
                    String str3 = sortableRecord.hallLat;
                    if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                        try {
                            createPOI.setPoint(new GeoPoint(Double.parseDouble(str2), Double.parseDouble(str3)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    PoiNavigator.showPoiDetailFrom(createPOI, 5);
                    LogManager.actionLogV2("P00036", "B009", null);
                }
            });
        } else {
            // Any listener from an earlier bind stays attached; setClickable(false) keeps taps
            // from reaching it.
            bankListViewHolder.branchContainer.setClickable(false);
            bankListViewHolder.branchName.setTextColor(Color.parseColor("#999999"));
            bankListViewHolder.branchAddress.setText("");
            bankListViewHolder.branchDistance.setText("");
            bankListViewHolder.branchRoute.setTextColor(Color.parseColor("#999999"));
            bankListViewHolder.branchRoute.setClickable(false);
            bankListViewHolder.branchDetail.setTextColor(Color.parseColor("#999999"));
            bankListViewHolder.branchDetail.setClickable(false);
        }
        if (!TextUtils.isEmpty(sortableRecord.atmPoiId)) {
            bankListViewHolder.atmContainer.setClickable(true);
            bankListViewHolder.atmContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String str;
                    String str2 = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(str2)) {
                        BankRecordManager.getInstance().recordUsage(str2);
                    }
                    POI createPOI = POIFactory.createPOI(sortableRecord.atmPoiName, null);
                    createPOI.setId(sortableRecord.atmPoiId);
                    String str3 = sortableRecord.atmLon;
                    String str4 = sortableRecord.atmLat;
                    if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str4)) {
                        try {
                            createPOI.setPoint(new GeoPoint(Double.parseDouble(str3), Double.parseDouble(str4)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    PoiNavigator.showSinglePoi(createPOI);
                    String str5 = sortableRecord.brandName;
                    JSONObject jSONObject = new JSONObject();
                    try {
                        String str6 = "bank";
                        if (TextUtils.isEmpty(str5)) {
                            str = "";
                        } else {
                            str = str5;
                        }
                        jSONObject.put(str6, str);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00036", "B004", jSONObject);
                }
            });
            bankListViewHolder.atmName.setTextColor(Color.parseColor("#333333"));
            String str5 = sortableRecord.atmDistance;
            // Empty or null ATM distance and address both display as "".
            bankListViewHolder.atmDistance.setText(TextUtils.isEmpty(str5) ? "" : str5);
            String str6 = sortableRecord.atmAddress;
            bankListViewHolder.atmAddress.setText(TextUtils.isEmpty(str6) ? "" : str6);
            bankListViewHolder.atmRoute.setTextColor(Color.parseColor("#0091ff"));
            bankListViewHolder.atmRoute.setClickable(true);
            bankListViewHolder.atmRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LogManager.actionLogV2("P00036", "B005");
                    String str = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(str)) {
                        BankRecordManager.getInstance().recordUsage(str);
                    }
                    POI createPOI = POIFactory.createPOI(sortableRecord.atmPoiName, null);
                    createPOI.setId(sortableRecord.atmPoiId);
                    String str2 = sortableRecord.atmLon;
                    String str3 = sortableRecord.atmLat;
                    if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                        try {
                            createPOI.setPoint(new GeoPoint(Double.parseDouble(str2), Double.parseDouble(str3)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    IRouteRequestHelper iRouteRequestHelper = CC.getService(IRouteRequestHelper.class);
                    if (iRouteRequestHelper != null) {
                        iRouteRequestHelper.requestRouteFromMyLocation(createPOI);
                    }
                }
            });
            bankListViewHolder.atmDetail.setTextColor(Color.parseColor("#0091ff"));
            bankListViewHolder.atmDetail.setClickable(true);
            bankListViewHolder.atmDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String str = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(str)) {
                        BankRecordManager.getInstance().recordUsage(str);
                    }
                    POI createPOI = POIFactory.createPOI(sortableRecord.atmPoiName, null);
                    createPOI.setId(sortableRecord.atmPoiId);
                    String str2 = sortableRecord.atmLon;
                    String str3 = sortableRecord.atmLat;
                    if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                        try {
                            createPOI.setPoint(new GeoPoint(Double.parseDouble(str2), Double.parseDouble(str3)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    PoiNavigator.showPoiDetailFrom(createPOI, 5);
                }
            });
            // Returning here means the disabled ATM state below applies only when atmPoiId is
            // empty.
            return;
        }
        // This mirrors the disabled business hall state: the line is greyed, its text is cleared
        // and it is not clickable.
        bankListViewHolder.atmContainer.setClickable(false);
        bankListViewHolder.atmName.setTextColor(Color.parseColor("#999999"));
        bankListViewHolder.atmAddress.setText("");
        bankListViewHolder.atmDistance.setText("");
        bankListViewHolder.atmRoute.setTextColor(Color.parseColor("#999999"));
        bankListViewHolder.atmRoute.setClickable(false);
        bankListViewHolder.atmDetail.setTextColor(Color.parseColor("#999999"));
        bankListViewHolder.atmDetail.setClickable(false);
    }
}
