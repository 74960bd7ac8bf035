/*
 * Binds one POI search-result row that carries geographic child POIs: a name (custom name first),
 * a saved mark, a reference badge, an address, a list of child rows and two action rows. Views
 * come from geo_child_item_layout and are held by PoiGeoChildViewHolder, and bindPoiItem rebuilds
 * the child list on every bind. A click on the row logs the tap and opens the POI detail page. The
 * show-all container and the two action rows report to actionListener when it is set, and both
 * action rows first update the focused POI in the shared search result.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.search.view.GeoChildItemLayout;
import com.autonavi.map.template.ITemplate;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.SearchPOI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public final class PoiGeoChildTemplate extends PoiLayoutAdapter {
    /**
     * Receives show-all, route and go-map clicks and is handed to the child layout; each click
     * handler in this class checks it for null.
     */
    public BusRouteClickListener actionListener = null;
    /**
     * Set once in the constructor; decides whether every row shows the show-all-children
     * container.
     */
    private boolean showAllChild = false;
    
    public PoiGeoChildTemplate(Context context, IPoiSearchResultData searchResult, boolean showAllChild) {
        super(context, searchResult);
        this.showAllChild = showAllChild;
    }

	@Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Inflated without a parent; createViewHolder then wraps the returned container in a
        // PoiGeoChildViewHolder.
        return LayoutInflater.from(context).inflate(R.layout.geo_child_item_layout, null);
    }
	
	/**
	 * Nothing to prepare or release here; PoiLayoutAdapter.bindItem calls this hook and
	 * recycleHolder around bindPoiItem.
	 */
	@Override
	public void prepareHolder(TemplateViewHolder holder) {
		
	}

	@Override
	public void recycleHolder(TemplateViewHolder holder) {
		
	}
	
    @Override
	public TemplateViewHolder createViewHolder(View container, int position) {
	    return new PoiGeoChildViewHolder(container);
	}

	@Override
    public void bindPoiItem(TemplateViewHolder holder, ITemplate poi, final int position) {
        final PoiGeoChildViewHolder poiHolder = (PoiGeoChildViewHolder) holder;
        SearchPOI poiTemp = (SearchPOI) poi;
        
        poiHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Reads poiHolder.position at click time, not the position captured at bind time,
                // and passes it to setFocusedPoi with no header offset.
                setFocusedPoi(poiHolder.position);
                
                // items is indexed with the same holder position; the cast needs every item to be
                // a SearchPOI.
                SearchPOI geo = (SearchPOI) items.get(poiHolder.position);
                
                try {
                    JSONObject param = new JSONObject();
                    param.put("itemId", "" + poiHolder.position);
                    param.put("itemName", geo.getName());
                    // Logs the tap with the row index as a string and the POI name; a
                    // JSONException only prints its stack trace, and the detail page still opens.
                    LogManager.actionLogV2("P00005", "B008", param);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }

                openPoiDetail(geo, "poilist");
            }
        });

        // The FavoritePOI view of the same POI supplies the custom name, the saved flag and the
        // address; an empty custom name falls back to the plain name.
        FavoritePOI favoritePOI = poiTemp.as(FavoritePOI.class);
        String name = favoritePOI.getCustomName();
        if (TextUtils.isEmpty(name)) {
            name = favoritePOI.getName();
        }
        
        if (favoritePOI.isSaved()) {
            poiHolder.savedMark.setVisibility(View.VISIBLE);
        } else {
            poiHolder.savedMark.setVisibility(View.GONE);
        }

        SearchPOI poiValue = poiTemp.as(SearchPOI.class);
        int refFlag = poiValue.getReferenceRltFlag();
        poiHolder.nameView.setText(name);
        // Only a reference flag of exactly 1 shows the badge; any other value hides it.
        if(refFlag == 1)
            poiHolder.referBadge.setVisibility(View.VISIBLE);
        else
            poiHolder.referBadge.setVisibility(View.GONE);

        // The address text is assigned and shown when present, otherwise the view is hidden.
        if (!TextUtils.isEmpty(favoritePOI.getAddr())) {
            poiHolder.addrView.setText(favoritePOI.getAddr());
            poiHolder.addrView.setVisibility(View.VISIBLE);
        } else {
            poiHolder.addrView.setVisibility(View.GONE);
        }

        // Child POIs come from the SearchPOI view; a null collection leaves the child layout empty
        // after the removal below.
        Collection<? extends POI> temp = (poiTemp == null ? null : (poiTemp.as(SearchPOI.class)).getGeoChildPois());
        // Old rows must be removed first because a recycled holder still contains the child rows
        // of the POI it last showed.
        poiHolder.geoChildLayout.removeAllViews();
        poiHolder.geoChildLayout.setVisibility(View.VISIBLE);
        // The show-all container depends only on the constructor flag, not on how many children
        // this POI has.
        if(showAllChild) {
            poiHolder.geoChildContainer.setVisibility(View.VISIBLE);
        } else {
            poiHolder.geoChildContainer.setVisibility(View.GONE);
        }
        poiHolder.geoChildContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onShowAllChildGeoClick();
                }
            }
        });

        // Fill the child layout with one row per child POI, separated by divider lines
        GeoChildItemLayout childLayout = poiHolder.geoChildLayout;
        BusRouteClickListener listener = actionListener;
        // The collection and listener are stored on the layout itself, and each
        // ChildRowClickListener below is built with this layout and the child's index.
        childLayout.items = temp;
        childLayout.childClickListener = listener;
        if (childLayout.items != null) {
            int index = 0;
            for (POI child : childLayout.items) {
                TextView childView = new TextView(childLayout.context);
                childView.setText(child.getName());
                childView.setCompoundDrawablesWithIntrinsicBounds(0, 0, childLayout.goIconRes, 0);
                childView.setTextColor(childLayout.textColor);
                childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, childLayout.textSize);
                childView.setPadding(childLayout.itemPadding, childLayout.itemPadding,
                        childLayout.itemPadding, childLayout.itemPadding);
                childView.setOnClickListener(new GeoChildItemLayout.ChildRowClickListener(childLayout, index));
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                childParams.setMargins(0, 0, 0, 0);
                childLayout.addView(childView, childParams);
                // A divider follows every row but the last: three children give three rows and two
                // dividers.
                if (index < childLayout.items.size() - 1) {
                    ImageView divider = new ImageView(childLayout.context);
                    divider.setImageResource(R.color.d_gray);
                    // Dividers are one pixel high and full width, inset by the layout's left and
                    // right margins through padding.
                    divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    divider.setPadding(childLayout.marginLeft, 0, childLayout.marginRight, 0);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dividerParams.setMargins(0, 0, 0, 0);
                    childLayout.addView(divider, dividerParams);
                }
                index++;
            }
        }

        poiHolder.mapRow.setVisibility(View.VISIBLE);
        poiHolder.callRow.setVisibility(View.VISIBLE);
        poiHolder.mapButton.setFocusable(false);
        poiHolder.callButton.setFocusable(false);
        poiHolder.mapRow.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first page, header rows come before the POIs, so getHeaderCount is
                // subtracted from the holder position. For example, holder position 3 with one
                // busline row focuses POI 2. Later pages use the position as it is.
                if (searchResult.getRequest().pagenum <= 1) {
                    searchResult.setFocusedPoiIndex(poiHolder.position - getHeaderCount());
                } else {
                    searchResult.setFocusedPoiIndex(poiHolder.position);
                }

                JSONObject param = new JSONObject();
                try {
                    // This row uses the position captured at bind time, not poiHolder.position,
                    // both here and for onGeoRouteClick.
                    param.put("ItemId", "" + position);
                    param.put("keyword", searchResult.getSearchKeyword());

                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }

                if(actionListener != null) {
                	actionListener.onGeoRouteClick(position);
                }
            }
        });

        // On every bind the call button gets the go-map icon and the map string and is made
        // visible.
        poiHolder.callButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.search_result_gomap), null,
                null, null);
        poiHolder.callButton.setVisibility(View.VISIBLE);
        poiHolder.callButton.setText(context.getResources().getString(R.string.v4_btn_map));
        poiHolder.callRow.setEnabled(true);
        poiHolder.callRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageNum = searchResult.getRequest().pagenum;
                // Clears the focused child index, then sets the focused POI with the same
                // first-page header offset as the map row.
                searchResult.setFocusChildIndex(-1);
                
				if (pageNum <= 1) {
                  searchResult.setFocusedPoiIndex(poiHolder.position - getHeaderCount());
                } else {
                  searchResult.setFocusedPoiIndex(poiHolder.position);
                }
				if(actionListener != null) {
					actionListener.onGoMapClick();
				}
            }
        });
    }

	/**
	 * Looks up every row view once from the inflated container, so each bind only sets values.
	 */
	public static final class PoiGeoChildViewHolder extends TemplateViewHolder {
	    public TextView nameView;

	    public TextView addrView;

	    public ImageView savedMark;

	    public View mapButton;

	    public View separator;

	    public View callRow;
	    
	    public View mapRow;

	    public Button callButton;

	    public View rootLayout;
	    
	    public GeoChildItemLayout geoChildLayout;
	    
	    public RelativeLayout geoChildContainer;
	    
	    public ImageView referBadge;

	    public PoiGeoChildViewHolder(View convertView) {
	        super(convertView);
	        nameView = (TextView) convertView.findViewById(R.id.poiName);
	        addrView = (TextView) convertView.findViewById(R.id.poiAddr);
	        savedMark = (ImageView) convertView.findViewById(R.id.save_mark);
	        mapButton = (View) convertView.findViewById(R.id.btn_to_map);
	        separator = (View) convertView.findViewById(R.id.sep);
	        callRow = (View) convertView.findViewById(R.id.btn_to_call_rl);
	        mapRow = (View) convertView.findViewById(R.id.btn_to_map_rl);
	        callButton = ((Button) convertView.findViewById(R.id.btn_to_call));
	        rootLayout = (View) convertView.findViewById(R.id.root_layout);
	        geoChildLayout = (GeoChildItemLayout) convertView.findViewById(R.id.geo_child_layout);
	        geoChildContainer = (RelativeLayout) convertView.findViewById(R.id.geo_child_all);
	        referBadge = (ImageView) convertView.findViewById(R.id.refer_result);
	    }
	}

}
