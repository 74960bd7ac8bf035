/*
 * Base for POI search-result list adapters. It holds the search result and counts the header rows
 * placed before the POI items: one busline row when buslines exist, and one magic-box row on a
 * qualifying first page. It also routes each row's binding. bindItem sends view types 0, 2 and 3
 * to the subclass's bindPoiItem between prepareHolder and recycleHolder, and passes other types to
 * TemplateListAdapter after shifting the position; bindPlaceholder also goes to bindPoiItem.
 * Subclasses call openPoiDetail and setFocusedPoi to open a detail page and record the focused POI
 * in the shared search result.
 */
package unnamed;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.template.ITemplate;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.server.data.template.PoiLayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PoiLayoutAdapter<T extends ITemplate<PoiLayoutTemplate>, VH extends TemplateViewHolder>
        extends TemplateListAdapter<T, VH> {
    public Context context;

    protected IPoiSearchResultData searchResult;

    /**
     * Optional; openPoiDetail adds it to the bundle only when it is non-null.
     */
    protected SuperId superId;

    /**
     * Both flag maps use the same nine keys; one gives a string resource and the other a drawable
     * for that flag.
     */
    static final HashMap<String, Integer> flagTextMap = new HashMap<String, Integer>();
    static final HashMap<String, Integer> flagIconMap = new HashMap<String, Integer>();

    /**
     * Maps POI feature keys to icon drawables; it is filled once in the static block and shared by
     * every adapter.
     */
    static final HashMap<String, Integer> poiIconMap = new HashMap<String, Integer>();

    static {
        flagTextMap.put("indoor_flag", R.string.indoor_flag);
        flagTextMap.put("hotel_flag", R.string.book_hotel_flag);
        flagTextMap.put("takeout_flag", R.string.take_out);
        flagTextMap.put("sc_book_flag", R.string.book_ticket_flag);
        flagTextMap.put("cinemazuo_flag", R.string.book_cinemazuo_flag);
        flagTextMap.put("scenic_route", R.string.scenic_route);
        flagTextMap.put("tel", R.string.phone_text);
        flagTextMap.put("sebxy", R.string.sebxy_text);
        flagTextMap.put("position", R.string.position_text);

        flagIconMap.put("indoor_flag", R.drawable.mbox_icon_indoor_normal);
        flagIconMap.put("hotel_flag", R.drawable.search_result_hotle);
        flagIconMap.put("takeout_flag", R.drawable.search_result_waimai);
        flagIconMap.put("sc_book_flag", R.drawable.search_result_dingpiao);
        flagIconMap.put("cinemazuo_flag", R.drawable.search_result_movie);
        flagIconMap.put("scenic_route", R.drawable.scenic_route);
        flagIconMap.put("tel", R.drawable.mbox_btn_call_icon);
        flagIconMap.put("sebxy", R.drawable.tips_nearby);
        flagIconMap.put("position", R.drawable.list_position);
        
        poiIconMap.put("poi_queue", R.drawable.poi_queue);
        poiIconMap.put("free_parking_flag", R.drawable.free_parking_flag);
        poiIconMap.put("wifi_flag", R.drawable.wifi_flag);
        poiIconMap.put("poi_room", R.drawable.poi_room);
        poiIconMap.put("poi_yikuaiqu_order", R.drawable.poi_yikuaiqu_order);
        poiIconMap.put("poi_bank", R.drawable.poi_bank);
        poiIconMap.put("poi_atm", R.drawable.poi_atm);
        poiIconMap.put("poi_ticket", R.drawable.poi_ticket);
        poiIconMap.put("poi_group", R.drawable.poi_group);
        poiIconMap.put("poi_favorable", R.drawable.poi_favorable);
        poiIconMap.put("poi_diandian", R.drawable.poi_diandian);
        poiIconMap.put("poi_booking", R.drawable.poi_booking);
        poiIconMap.put("gaode_claim", R.drawable.gaode_claim);
        poiIconMap.put("is_overbooked", R.drawable.is_overbooked);
        poiIconMap.put("poi_creflag", R.drawable.poi_creflag);

    }

    public PoiLayoutAdapter(Context context, IPoiSearchResultData searchResult) {
        this.context = context;
        this.searchResult = searchResult;
    }

    public final void setSearchResult(IPoiSearchResultData searchResult) {
        this.searchResult = searchResult;
    }

    public final int getBuslineCount() {
        ArrayList<Bus> buslines = searchResult.getBuslines();
        if (buslines != null) {
            // Capped at one, so buslines take a single header row however many there are; three
            // buslines still count 1.
            return Math.min(1, buslines.size());
        } else {
            return 0;
        }
    }

    public final boolean hasMagicBox() {
        if (!(this.searchResult instanceof PoiSearchResultData)) {
            return false;
        }

        PoiSearchResultData prd = (PoiSearchResultData) this.searchResult;
        // True only when the result is a PoiSearchResultData, this is page 1, the magic-box state
        // is on, there are no word suggestions, the item list is non-empty and the first page has
        // no geo result. If any condition fails, the magic-box row is dropped from getCount and
        // getHeaderCount.
        return searchResult.getRequest().pagenum == 1
                && prd.getMagicBoxState()
                && prd.getWordSuggetionSize() == 0
                && items != null && items.size() > 0 && !prd.firstPageHasGeo(searchResult.getRequest());
    }

    @Override
    public final void bindHeader(VH holder, T header, int position) {
        // Header rows get only the prepare hook; finishBind runs recycleHolder later.
        prepareHolder(holder);
        
    }

    @Override
    public final void finishBind(VH holder) {
        recycleHolder(holder);
    }

    public abstract void prepareHolder(VH holder);

    public abstract void bindPoiItem(VH holder, T item, int position);

    /** A row without template data is bound from its POI, as bindItem binds the other rows. */
    @Override
    public void bindPlaceholder(VH holder, T item, int position) {
        bindPoiItem(holder, item, position);
    }

    public abstract void recycleHolder(VH holder);

    public final IPoiSearchResultData getSearchResult() {
        return searchResult;
    }

    @Override
    public final void bindItem(VH holder, T item, int position, int priority) {
        int typeView = getItemViewType(position);
        // view types 0, 2 and 3 are bound directly, the rest are shifted past the header row
        if (typeView == 2 || typeView == 0 || typeView == 3) {
            prepareHolder(holder);
            bindPoiItem(holder, item, position);
            recycleHolder(holder);
        } else {
            // With a busline row or a magic box present, the position drops by one before the item
            // lookup; row 4 with a busline row reads item 3.
            if (getBuslineCount() > 0 || hasMagicBox()) {
                position--;
            }

            ITemplate child = (ITemplate) this.getItem(position);
            // The raw cast to T needs getItem to return an ITemplate at the shifted position.
            super.bindItem(holder, (T) child, position, priority);
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        int count = items.size();
        // Each header adds one row: 10 POIs with a busline row and a magic box give 12 rows, and a
        // null item list gives 0 even with headers.
        if (getBuslineCount() > 0 ) {
            count++;
        }

        if (hasMagicBox() ) {
            count++;
        }
        
        
        return count;
    }
    
    /**
     * Counts the same rows getCount adds, so subclasses can turn a first-page list position into a
     * POI index.
     */
    public final int getHeaderCount() {
        int headerCount = 0;
        
        if (getBuslineCount() > 0) {
            headerCount++;
        }

        if (hasMagicBox()) {
            headerCount++;
        }
        return headerCount;
    }

    public static String padTwoDigits(int num) {

        String numString = String.valueOf(num);
        // Values under 10 get a leading zero: 5 gives "05" and 12 stays "12"; negatives also get
        // one, so -3 gives "0-3".
        if (num < 10) {
            numString = "0" + numString;
        }
        return numString;
    }

    public void setSuperId(SuperId superId) {
        this.superId = superId;

    }

    protected final void openPoiDetail(POI poi, String fromSource) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("POI", poi);
        bundle.putString("fromSource", fromSource);

        // The focused child index is reset to -1 before the result is bundled; a null search
        // result skips the reset but is still put in the bundle.
        if (searchResult != null) {
            searchResult.setFocusChildIndex(-1);
        }

        bundle.putObject("poi_search_result", searchResult);

        if (superId != null) {
            bundle.putSerializable("SUPER_ID", superId);
        }
        CC.startFragment(PoiDetailFragment.class, bundle);
    }

    protected final void setFocusedPoi(int position) {
        // Stores the index unchanged, so callers must apply any header offset themselves;
        // searchResult must be non-null here.
        searchResult.setFocusedPoiIndex(position);
    }
}
