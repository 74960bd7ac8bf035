/*
 * Point overlay item for a POI that carries a tip title, an address snippet, an indoor-map flag
 * and a marker type named by the TYPE_ constants. The constructor reads the POI as a FavoritePOI
 * and fills the tip and snippet from it.
 */
package com.autonavi.minimap.map;

import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;

public class POIOverlayItem extends BasePointOverlayItem {
	public static final int LINE_ID_NOLINE = -100;
	public static final int LINE_ID_DEFAULT = -1;
	public static final int TYPE_POI = 0;
	public static final int TYPE_MARKER = 1;
	public static final int TYPE_RECOMMEND = 2;
	public static final int TYPE_INDOOR = 3;
	
	public int markType = TYPE_POI;
	
	private boolean haveIndoorMap = false;
	
	public String cpData = "null";

	public boolean isMarkPoi = false;

	public String tileId = "";

	private String mTipContent = null;
	protected String mTitle;
	protected String mSnippet;

	public boolean isHaveIndoorMap() {
		return haveIndoorMap;
	}

	public void setHaveIndoorMap(boolean haveIndoorMap) {
		this.haveIndoorMap = haveIndoorMap;
	}

	public POIOverlayItem(POI poi, AMarker marker, boolean haveIndoorMap) {
		super(poi, marker);
		setHaveIndoorMap(haveIndoorMap);
		FavoritePOI favoritePoi = poi.as(FavoritePOI.class);
		String customName = favoritePoi.getCustomName();
		// TextUtils.isEmpty treats a null or zero-length custom name alike, so such a favorite
		// shows its ordinary name instead; the snippet is the favorite's address.
		String tipContent = TextUtils.isEmpty(customName) ? favoritePoi.getName() : customName;
		setTipContent(tipContent);
		mSnippet = favoritePoi.getAddr();
	}

	public void setTipContent(String tipContent) {
		this.mTipContent = tipContent;
	}

	public String getTipContent() {
		return mTipContent;
	}

	public void setSnippet(String snippet) {
		this.mSnippet = snippet;
	}

	public String getSnipper() {
		return mSnippet;
	}

}
