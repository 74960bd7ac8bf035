/*
 * Abstract search-result list adapter, built on PoiLayoutAdapter, that gives each row one of four
 * kinds (geo, POI, bus line, magic box), inflates the matching layout and leaves holder and
 * POI-row creation to subclasses. Holder actions first store the tapped row as the focused POI on
 * the shared search result. Then, depending on a button tag, they log an action code under one
 * page id and open route planning, a detail page, a phone dialog, an indoor map, a travel guide or
 * a single-POI map. Item lookups subtract getHeaderCount() from holder.position, so that position
 * must include header rows.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.PhoneUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SearchCategoryFromTipFragment;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.search.inter.impl.SearchManagerImpl;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.CpData;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;
import java.util.Iterator;

import org.xidea.el.JsonType;
import org.xidea.el.json.JSONDecoder;

public abstract class PoiResultAdapter<T extends SearchPOI, VH extends SearchCardHolder> extends PoiLayoutAdapter {
    /**
     * Page id sent with every actionLogV2 call and handed to the phone-call dialog.
     */
    private String pageId = "P00005";
    /**
     * Receives bus-line and map-button taps; while null those taps are dropped.
     */
    public BusRouteClickListener listener = null;

    @Override
    public final TemplateViewHolder createViewHolder(View view, int position) {
        // The value is matched against the type codes from getItemViewType3; 0, 2 and 3 get their
        // special holders, and anything else, including 1, gets a POI holder.
        if (position == 0) {
            return createGeoViewHolder(view);
        } else if (position == 2) {
            return createBusViewHolder(view);
        } else if (position == 3) {
            return createMagicBoxViewHolder(view);
        }
        return createPoiViewHolder(view);
    }

    public abstract VH createPoiViewHolder(View view);

    public abstract VH createGeoViewHolder(View view);

    public abstract VH createBusViewHolder(View view);

    public abstract VH createMagicBoxViewHolder(View view);

    public PoiResultAdapter(Context context, IPoiSearchResultData searchResult) {
        super(context, searchResult);
    }

    @Override
    public final View createItemView(ViewGroup parent, int position) {
        // Same code mapping as createViewHolder; the three fixed layouts are inflated without a
        // parent, while POI rows come from the subclass.
        if (position == 0) {
            return LayoutInflater.from(context).inflate(R.layout.geo_item_layout, null);
        } else if (position == 2) {
            return LayoutInflater.from(context).inflate(R.layout.poi_item_bus_layout, null);
        } else if (position == 3) {
            return LayoutInflater.from(context).inflate(R.layout.magic_box_layout, null);
        }
        return createPoiItemView();
    }

    public abstract View createPoiItemView();

    // 0: geo item, 1: poi item, 2: bus line item, 3: magic box
    @Override
    public final int getItemViewType3(int position) {
        // Trace with one bus line and a magic box: position 0 gives 2, position 1 becomes 0 and
        // gives 3, and position 2 becomes 1 then 0 and reads item 0.
        int buslineCount = getBuslineCount();
        if (!(buslineCount <= 0 || position >= buslineCount)) {
            return 2;
        }

        // A nonzero bus-line count removes only one row from the position, whatever the count is.
        if (buslineCount != 0) {
            position--;
        }

        if (hasMagicBox() && position <= 0) {
            return 3;
        }

        if (hasMagicBox()) {
            position--;
        }

        // A missing item falls back to a POI row; an item with a null or empty id is shown as a
        // geo row.
        SearchPOI searchPOI = (SearchPOI) getItem(position);
        if (searchPOI == null) {
            return 1;
        }
        if (searchPOI.getId() == null || searchPOI.getId().equals("")) {
            return 0;
        }
        return 1;
    }

    @Override
    public final int getHolderTypeCount() {
        // One slot for each of the type codes 0 to 3.
        return 4;
    }

    /**
     * Opens route planning with this row's POI as the destination. The focused index uses
     * holder.position as is after page 1 and subtracts the header count on page 1. Example with
     * one header and position 3: focus 2 on page 1, focus 3 on page 2, while the item read below
     * is index 2 either way.
     */
    public final void recycleHolder(VH holder) {
        if (searchResult != null) {
            if (searchResult.getRequest().pagenum > 1) {
                searchResult.setFocusedPoiIndex(holder.position);
            } else {
                searchResult.setFocusedPoiIndex(holder.position - getHeaderCount());
            }
            LogManager.actionLogV2(pageId, "B014");
        }

        SearchPOI poi = (SearchPOI) items.get(holder.position - getHeaderCount());
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.RouteFragment", "com.autonavi.minimap.custom");
        bundle.putObject("bundle_key_poi_end", poi);
        // The auto-plan flag is set only when the route service is registered; otherwise the
        // bundle has no such key.
        IRouteUtil iRouteUtil = CC.getService(IRouteUtil.class);
        if (iRouteUtil != null) {
            bundle.putBoolean("bundle_key_auto_route", iRouteUtil.needAutoPlanRoute());
        }
        CC.startFragment(bundle);
    }

    /**
     * Acts on the second button's tag; with no tag or no item only the focus index changes.
     */
    public final void prepareHolder(VH holder) {
        if (searchResult != null) {
            if (searchResult.getRequest().pagenum > 1) {
                searchResult.setFocusedPoiIndex(holder.position);
            } else {
                searchResult.setFocusedPoiIndex(holder.position - getHeaderCount());
            }
        }

        POI object = (POI) items.get(holder.position - getHeaderCount());
        if (!(holder.secondButton.getTag() == null || object == null)) {
            if ("sc_book_flag".equals(holder.secondButton.getTag().toString())) {
                LogManager.actionLogV2(pageId, "B017");
                openPoiDetail(object, "poilist");
            } else if ("tel".equals(holder.secondButton.getTag().toString())) {
                // Keeps the first four characters of the type code, or the whole code if it is
                // shorter, for the prefix check below.
                String subTypeCode = object.getType();
                if (subTypeCode.length() >= 4) {
                    subTypeCode = subTypeCode.substring(0, 4);
                }
                // For these two type prefixes, holder.title is read as one phone number or a
                // ';'-separated list, and each number becomes a labelled dialog entry.
                if ("1001".equals(subTypeCode) || "1002".equals(subTypeCode)) {
                    ArrayList<String> phoneCallList2 = new ArrayList<>();
                    if (!(holder.title == null || "".equals(holder.title))) {
                        // indexOf(59) tests for the ';' character, the same separator used by
                        // split below.
                        if (holder.title.indexOf(59) < 0) {
                            addPhoneEntry(phoneCallList2, holder.title.substring(0, 3), holder.title);
                        } else {
                            for (String str : holder.title.split(";")) {
                                addPhoneEntry(phoneCallList2, str.substring(0, 3), str);
                            }
                        }
                    }
                    // With a non-empty title at least one entry is always added, so the dialog
                    // shows whenever a title exists.
                    if (phoneCallList2.size() > 0) {
                        PhoneUtil.showPhoneCallListDlg(phoneCallList2, (Activity) context, pageId);
                    }
                } else if (!(holder.title == null || "".equals(holder.title))) {
                    // A title with a ';' after its first character opens a dialog; one starting
                    // with ';' or holding none is dialled straight away.
                    if (holder.title.indexOf(";") > 0) {
                        ArrayList<String> phoneCallList3 = new ArrayList<>();
                        for (String name : holder.title.split(";")) {
                            // Entries use the form label$number; here the label is the number
                            // itself, so "123;456" gives "123$123" and "456$456".
                            phoneCallList3.add(name + "$" + name);
                        }
                        if (phoneCallList3.size() > 0) {
                            PhoneUtil.showPhoneCallListDlg(phoneCallList3, (Activity) context, pageId);
                        }
                    } else {
                        LogManager.actionLogV2(pageId, "B006");
                        PhoneUtil.makeCall(context, holder.title);
                    }
                }
                // Logged for every phone tap, on top of B006 for a direct call.
                LogManager.actionLogV2(pageId, "B048");
            } else if ("sebxy".equals(holder.secondButton.getTag().toString())) {
                LogManager.actionLogV2(pageId, "B026");
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putObject("POI", object);
                CC.startFragment(SearchCategoryFromTipFragment.class, fragmentBundle);
            } else if ("position".equals(holder.secondButton.getTag().toString())) {
                LogManager.actionLogV2(pageId, "B027");
                POI poi = (POI) items.get(holder.position - getHeaderCount());
                if (poi != null) {
                    NodeFragmentBundle fragmentBundle2 = new NodeFragmentBundle();
                    fragmentBundle2.putObject("POI", poi);
                    CC.startFragment(SinglePoiOnMap.class, fragmentBundle2);
                }
            }
        }
    }

    // numbers starting with "400" are listed as booking lines, others as reception lines
    private void addPhoneEntry(ArrayList<String> phoneCallList, String prefix, String phone) {
        // The first three characters decide the label; "4001234567" has prefix "400" and gets the
        // booking label, and the full number is formatted into the label and appended after '$'.
        if (prefix.equals("400")) {
            phoneCallList.add(String.format(context.getString(R.string.book_by_phone), phone) + "$" + phone);
            return;
        }
        phoneCallList.add(String.format(context.getString(R.string.reception_phone), phone) + "$" + phone);
    }

    /**
     * Acts on the third button's tag. It expects searchResult and that tag to be non-null and does
     * not check either.
     */
    public final void finishBind(VH holder) {
        SearchPOI poi = (SearchPOI) items.get(holder.position - getHeaderCount());
        if (searchResult.getRequest().pagenum > 1) {
            searchResult.setFocusedPoiIndex(holder.position);
        } else {
            searchResult.setFocusedPoiIndex(holder.position - getHeaderCount());
        }
        if ("indoor_flag".equals(holder.thirdButton.getTag().toString())) {
            LogManager.actionLogV2(pageId, "B019");
            // The Cpdata extra holds a JSON array that is decoded into a list of CpData.
            if (poi.getPoiExtra().containsKey("Cpdata") && poi.getPoiExtra().get("Cpdata") != null) {
                CpData cpData;
                ArrayList<CpData> cpDatas = (ArrayList) JSONDecoder.a(poi.getPoiExtra().get("Cpdata").toString(),
                        new JsonType(ArrayList.class, CpData.class));
                if (cpDatas != null && cpDatas.size() > 0) {
                    Iterator<CpData> it = cpDatas.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        cpData = it.next();
                        // only the first entry from the "autonavi" source is used
                        if ("autonavi".equals(cpData.getSource())) {
                            String cpID = cpData.getCpid();
                            if (!TextUtils.isEmpty(cpID)) {
                                // The cpid splits on '_': one part sets only the building, two set
                                // building and floor, three set building, function POI and floor.
                                // For example "B1_F2" gives BUILDINGPOIID "B1" and FLOORID "F2";
                                // four or more parts set only the building.
                                String[] cpIds = cpID.split("_");
                                NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.Indoor2dFragment", "com.autonavi.minimap.custom");
                                bundle.putString("BUILDINGPOIID", cpIds[0].trim());
                                if (cpIds.length == 2) {
                                    bundle.putString("FLOORID", cpIds[1].trim());
                                }
                                if (cpIds.length == 3) {
                                    bundle.putString("FUNCPOIID", cpIds[1].trim());
                                    bundle.putString("FLOORID", cpIds[2].trim());
                                }
                                bundle.putString("CLIENTSOURCE", "IndoorPOITIPS");
                                CC.startFragment(bundle);
                            }
                            // Returns even when that entry's cpid is empty, so later entries are
                            // never tried. With no such entry nothing opens, and no detail page is
                            // shown as a fallback.
                            return;
                        }
                    }
                }
            }
        } else if ("scenic_route".equals(holder.thirdButton.getTag().toString())) {
            LogManager.actionLogV2(pageId, "B020");
            new SearchManagerImpl().showTravelGuideMainMapFragment(poi.getId());
        } else if ("position".equals(holder.thirdButton.getTag().toString())) {
            LogManager.actionLogV2(pageId, "B027");
            POI poi1 = (POI) items.get(holder.position - getHeaderCount());
            if (poi1 != null) {
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putObject("POI", poi1);
                CC.startFragment(SinglePoiOnMap.class, fragmentBundle);
            }
        } else {
            // Takeout and hotel tags only add a log code; every tag that reaches this branch opens
            // the detail page.
            if (holder.thirdButton.getTag().toString().equals("takeout_flag")) {
                LogManager.actionLogV2(pageId, "B005");
            } else if (holder.thirdButton.getTag().toString().equals("hotel_flag")) {
                LogManager.actionLogV2(pageId, "B018");
            } else if (holder.thirdButton.getTag().toString().equals("scenic_route")) {
                LogManager.actionLogV2(pageId, "B020");
            }

            openPoiDetail(poi, "poilist");
        }
    }

    /**
     * Passes the tag through unchanged to the listener.
     */
    public final void notifyBusItemClick(int tag) {
        if (listener != null) {
            listener.onBusItemClick(tag);
        }
    }

    /**
     * The route button reuses recycleHolder, which sets the focus, logs B014 and opens route
     * planning.
     */
    public final void onRouteButtonClick(VH holder) {
        recycleHolder(holder);
    }

    public final void onPoiItemClick(PoiResultViewHolder holder) {
        // Opens the detail page directly and does not change the focused index.
        openPoiDetail((POI) items.get(holder.position - getHeaderCount()), "poilist");
    }

    /**
     * Max width = screen width − visible type-view width − for each visible icon (intrinsic width
     * + divider) − right padding. Example: 1080 − 200 − 2×(40+8) − 30 = 754 px. Visibility 0 is
     * View.VISIBLE, and measure(0, 0) passes unspecified specs so the type view takes its natural
     * width.
     */
    protected final void limitTipWidth(ImageView[] icons, TextView typeView, TextView detailView) {
        if (icons != null && typeView != null && detailView != null) {
            typeView.measure(0, 0);
            int typeViewWidth = 0;
            if (typeView.getVisibility() == 0) {
                typeViewWidth = typeView.getMeasuredWidth();
            }
            int divideWidth = 0;
            for (ImageView icon : icons) {
                if (!(icon == null || icon.getVisibility() != 0)) {
                    divideWidth += icon.getDrawable().getIntrinsicWidth() + context.getResources().getDimensionPixelOffset(R.dimen.search_result_list_icon_divide);
                }
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // A zero screen width leaves the max width unchanged.
            if (displayMetrics.widthPixels != 0) {
                int maxWidth = (displayMetrics.widthPixels - typeViewWidth) - divideWidth;
                detailView.setMaxWidth(maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.search_result_tip_detail_right_padding));
            }
        }
    }

    /**
     * Clears the child focus with -1, sets the focused POI using the same page rule as the other
     * handlers, then hands control to the listener's map action.
     */
    public final void onMapButtonClick(VH holder) {
        int currentIndex = searchResult.getRequest().pagenum;
        searchResult.setFocusChildIndex(-1);
        if (currentIndex > 1) {
            searchResult.setFocusedPoiIndex(holder.position);
        } else {
            searchResult.setFocusedPoiIndex(holder.position - getHeaderCount());
        }
        if (listener != null) {
            listener.onGoMapClick();
        }
    }

    public final boolean isIndoorNoResult() {
        // True only when the indoor result type is "rqbxy" and the interior no-result flag equals
        // 1.
        return searchResult != null && searchResult.getIndoorResultType() != null && searchResult.getIndoorResultType().equals("rqbxy") && searchResult.getIndoorInteriorNoResult() == 1;
    }

    public final boolean isNativePoi(int position) {
        boolean isNative = false;
        // The position is used as an item index with no header adjustment; one past the end
        // returns false.
        if (this.items.size() <= position) {
            return false;
        }
        POI poi = (POI) getItem(position);
        if (!(poi == null || poi.getPoiExtra() == null)) {
            if (poi.getPoiExtra().containsKey("SrcType")) {
                String str = (String) poi.getPoiExtra().get("SrcType");
                // Only the exact SrcType value "nativepoi" counts; a missing key, a missing extra
                // map or a null item gives false.
                if (!TextUtils.isEmpty(str) && "nativepoi".equals(str)) {
                    isNative = true;
                }
            }
        }
        return isNative;
    }
}
