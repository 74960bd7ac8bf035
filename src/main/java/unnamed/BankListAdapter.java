/*
 * Binds one SortableRecord per list row: a logo, the brand name, and two sections, business hall
 * and ATM, each with a row tap, a route button and a detail button. A section gets clickable
 * handlers only when its POI id is non-empty; otherwise it is greyed out and its address and
 * distance are cleared. Each section handler first records a non-empty brand code with
 * BankRecordManager, then builds a POI from the record's name, id and coordinates and hands it to
 * PoiNavigator or the route service. Tapping the brand area instead searches for the brand around
 * a location resolved lazily from the fragment when none was given.
 */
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

public final class BankListAdapter extends AbstractItemAdapter {
    NodeFragment fragment;
    GeoPoint location;
    /**
     * Left null when no fragment is given; createItemView inflates with it.
     */
    private Context context;

    public BankListAdapter(NodeFragment nodeFragment, GeoPoint geoPoint) {
        this.fragment = nodeFragment;
        this.location = geoPoint;
        if (this.fragment != null) {
            this.context = this.fragment.getContext();
        }
    }

    @Override
    public final View createItemView(ViewGroup parent, int viewType) {
        // Not attached to parent here; the list attaches the returned view.
        return LayoutInflater.from(this.context).inflate(R.layout.bank_list_item, parent, false);
    }

    @Override
    public final ViewHolderFactory.ViewHolder createViewHolder(View view, int viewType) {
        return new BankListViewHolder(view);
    }

    @Override
    public final void bindItem(ViewHolderFactory.ViewHolder viewHolder, Object item, int position, int viewType) {
        BankListViewHolder bankListViewHolder = (BankListViewHolder) viewHolder;
        // The list must hold SortableRecord items; any other type fails this cast.
        final SortableRecord sortableRecord = (SortableRecord) item;
        String logoUrl = sortableRecord.logoUrl;
        // Reset to the default before loading so a recycled row never shows the previous record's
        // logo.
        bankListViewHolder.bankLogo.setImageResource(R.drawable.poi_list_item_img_default);
        if (!TextUtils.isEmpty(logoUrl)) {
            CC.bind(bankListViewHolder.bankLogo, logoUrl, null, R.drawable.poi_list_item_img_default);
        }
        String brandName = sortableRecord.brandName;
        // Only a non-empty brand name gets the search handler; the else branch clears both text
        // and listener so a reused row does not act for its old record.
        if (!TextUtils.isEmpty(brandName)) {
            bankListViewHolder.bankName.setText(brandName);
            // The listener captures this record through the final local, so each bind replaces the
            // handler with one for the current record.
            bankListViewHolder.moreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String logBank;
                    String brandCode = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(brandCode)) {
                        // Usage is recorded before the search starts; an empty brand code is
                        // skipped.
                        BankRecordManager.getInstance().recordUsage(brandCode);
                    }
                    String bank = sortableRecord.brandName;
                    // The first tap without a constructor location stores the fragment's center
                    // point, and later taps in any row reuse it.
                    if (BankListAdapter.this.location == null) {
                        BankListAdapter.this.location = AdCityUtil.getCenterPoint(BankListAdapter.this.fragment);
                    }
                    // Searches around the stored location with the brand name, or with an empty
                    // string when the record has none.
                    PoiNavigator.searchAround(TextUtils.isEmpty(bank) ? "" : bank, BankListAdapter.this.location);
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
                    // Logs the brand-area tap under B002 with the bank name, empty when missing.
                    LogManager.actionLogV2("P00036", "B002", logParams);
                }
            });
        } else {
            bankListViewHolder.bankName.setText("");
            bankListViewHolder.moreContainer.setOnClickListener(null);
        }
        // The hall section is active only when the record carries a hall POI id; isEmpty treats
        // null and "" alike, so both disable it.
        if (!TextUtils.isEmpty(sortableRecord.hallPoiId)) {
            bankListViewHolder.branchContainer.setClickable(true);
            // Handlers are created fresh on each bind, so every one reads the record bound last to
            // this row.
            bankListViewHolder.branchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String logBank;
                    String brandCode = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(brandCode)) {
                        BankRecordManager.getInstance().recordUsage(brandCode);
                    }
                    // The POI starts with only the hall name and id; the point is added below only
                    // when both coordinates are present and parse.
                    POI poi = POIFactory.createPOI(sortableRecord.hallPoiName, null);
                    poi.setId(sortableRecord.hallPoiId);
                    String lon = sortableRecord.hallLon;
                    String lat = sortableRecord.hallLat;
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        try {
                            // GeoPoint takes longitude first. If either string fails to parse, for
                            // example a lat of "n/a", the exception is swallowed and the POI goes
                            // on without a point.
                            poi.setPoint(new GeoPoint(Double.parseDouble(lon), Double.parseDouble(lat)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    // Shows this one POI, which carries a point only when the coordinates parsed.
                    PoiNavigator.showSinglePoi(poi);
                    String bank = sortableRecord.brandName;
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
                    // Hall row taps log under B003; ATM row taps use B004.
                    LogManager.actionLogV2("P00036", "B003", logParams);
                }
            });
            // Active colours are #333333 for the name and #0091ff for the route and detail links;
            // the disabled branch below resets all three to #999999.
            bankListViewHolder.branchName.setTextColor(Color.parseColor("#333333"));
            String hallDistance = sortableRecord.hallDistance;
            // Only null is replaced here; an empty string is shown as is, which gives the same
            // blank text.
            bankListViewHolder.branchDistance.setText(hallDistance == null ? "" : hallDistance);
            String hallAddress = sortableRecord.hallAddress;
            bankListViewHolder.branchAddress.setText(hallAddress == null ? "" : hallAddress);
            bankListViewHolder.branchRoute.setTextColor(Color.parseColor("#0091ff"));
            // Set clickable explicitly because the disabled branch turns it off on rows that get
            // recycled.
            bankListViewHolder.branchRoute.setClickable(true);
            bankListViewHolder.branchRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Logged first, with no parameters, and with the same code the ATM route
                    // button uses, so hall and ATM routes share one log entry type.
                    LogManager.actionLogV2("P00036", "B005");
                    String brandCode = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(brandCode)) {
                        BankRecordManager.getInstance().recordUsage(brandCode);
                    }
                    POI poi = POIFactory.createPOI(sortableRecord.hallPoiName, null);
                    poi.setId(sortableRecord.hallPoiId);
                    String lat = sortableRecord.hallLat;
                    String lon = sortableRecord.hallLon;
                    // lat is read before lon here, but lon still goes first, to keep
                    // longitude first.
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        try {
                            poi.setPoint(new GeoPoint(Double.parseDouble(lon), Double.parseDouble(lat)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    // When the route service is not available, the tap only logs and records
                    // usage.
                    IRouteRequestHelper routeHelper = CC.getService(IRouteRequestHelper.class);
                    if (routeHelper != null) {
                        routeHelper.requestRouteFromMyLocation(poi);
                    }
                }
            });
            bankListViewHolder.branchDetail.setTextColor(Color.parseColor("#0091ff"));
            bankListViewHolder.branchDetail.setClickable(true);
            bankListViewHolder.branchDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String brandCode = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(brandCode)) {
                        BankRecordManager.getInstance().recordUsage(brandCode);
                    }
                    POI poi = POIFactory.createPOI(sortableRecord.hallPoiName, null);
                    poi.setId(sortableRecord.hallPoiId);
                    String lon = sortableRecord.hallLon;
                    String lat = sortableRecord.hallLat;
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        try {
                            poi.setPoint(new GeoPoint(Double.parseDouble(lon), Double.parseDouble(lat)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    PoiNavigator.showPoiDetailFrom(poi, 5);
                    // Hall detail taps log under B009 after opening the detail, with no
                    // parameters; the ATM detail button sends no log.
                    LogManager.actionLogV2("P00036", "B009", null);
                }
            });
        } else {
            // Disabled state: clickability is turned off and the labels are greyed. Listeners from
            // an earlier bind stay attached, and the branch name text is left as it is.
            bankListViewHolder.branchContainer.setClickable(false);
            bankListViewHolder.branchName.setTextColor(Color.parseColor("#999999"));
            bankListViewHolder.branchAddress.setText("");
            bankListViewHolder.branchDistance.setText("");
            bankListViewHolder.branchRoute.setTextColor(Color.parseColor("#999999"));
            bankListViewHolder.branchRoute.setClickable(false);
            bankListViewHolder.branchDetail.setTextColor(Color.parseColor("#999999"));
            bankListViewHolder.branchDetail.setClickable(false);
        }
        // The ATM section mirrors the hall section using the atm fields; its texts are checked
        // with isEmpty rather than with a null check.
        if (!TextUtils.isEmpty(sortableRecord.atmPoiId)) {
            bankListViewHolder.atmContainer.setClickable(true);
            bankListViewHolder.atmContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String logBank;
                    String brandCode = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(brandCode)) {
                        BankRecordManager.getInstance().recordUsage(brandCode);
                    }
                    // Built from the ATM's name and id, with the point set only when both ATM
                    // coordinates parse.
                    POI poi = POIFactory.createPOI(sortableRecord.atmPoiName, null);
                    poi.setId(sortableRecord.atmPoiId);
                    String lon = sortableRecord.atmLon;
                    String lat = sortableRecord.atmLat;
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        try {
                            poi.setPoint(new GeoPoint(Double.parseDouble(lon), Double.parseDouble(lat)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    // Shows the single ATM POI, then logs B004 with the bank name.
                    PoiNavigator.showSinglePoi(poi);
                    String bank = sortableRecord.brandName;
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
                    LogManager.actionLogV2("P00036", "B004", logParams);
                }
            });
            bankListViewHolder.atmName.setTextColor(Color.parseColor("#333333"));
            String atmDistance = sortableRecord.atmDistance;
            bankListViewHolder.atmDistance.setText(TextUtils.isEmpty(atmDistance) ? "" : atmDistance);
            String atmAddress = sortableRecord.atmAddress;
            bankListViewHolder.atmAddress.setText(TextUtils.isEmpty(atmAddress) ? "" : atmAddress);
            bankListViewHolder.atmRoute.setTextColor(Color.parseColor("#0091ff"));
            bankListViewHolder.atmRoute.setClickable(true);
            bankListViewHolder.atmRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Same B005 code as the hall route button.
                    LogManager.actionLogV2("P00036", "B005");
                    String brandCode = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(brandCode)) {
                        BankRecordManager.getInstance().recordUsage(brandCode);
                    }
                    POI poi = POIFactory.createPOI(sortableRecord.atmPoiName, null);
                    poi.setId(sortableRecord.atmPoiId);
                    String lon = sortableRecord.atmLon;
                    String lat = sortableRecord.atmLat;
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        try {
                            poi.setPoint(new GeoPoint(Double.parseDouble(lon), Double.parseDouble(lat)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    IRouteRequestHelper routeHelper = CC.getService(IRouteRequestHelper.class);
                    if (routeHelper != null) {
                        routeHelper.requestRouteFromMyLocation(poi);
                    }
                }
            });
            bankListViewHolder.atmDetail.setTextColor(Color.parseColor("#0091ff"));
            bankListViewHolder.atmDetail.setClickable(true);
            bankListViewHolder.atmDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String brandCode = sortableRecord.brandCode;
                    if (!TextUtils.isEmpty(brandCode)) {
                        BankRecordManager.getInstance().recordUsage(brandCode);
                    }
                    POI poi = POIFactory.createPOI(sortableRecord.atmPoiName, null);
                    poi.setId(sortableRecord.atmPoiId);
                    String lon = sortableRecord.atmLon;
                    String lat = sortableRecord.atmLat;
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        try {
                            poi.setPoint(new GeoPoint(Double.parseDouble(lon), Double.parseDouble(lat)));
                        } catch (NumberFormatException unused) {
                        }
                    }
                    // Unlike the hall detail button, no action log follows.
                    PoiNavigator.showPoiDetailFrom(poi, 5);
                }
            });
            // Returning here skips the disabled-state block below, which runs only when atmPoiId
            // is empty.
            return;
        }
        // Same disabled state as the hall section, applied to the ATM views.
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
