/*
 * Shows a list of POIs from the fragment arguments as markers on the map, with a swipeable card
 * pager below, and keeps the pager page and the focused marker in step. onCreate reads the
 * arguments and builds the bounds drawer. onViewCreated creates the point overlay and wires its
 * tap listener, so onResume and onPause must run after it. onResume redraws the bounds, refills
 * the overlay and pager, then focuses the remembered index. Marker taps move the pager and page
 * changes highlight the marker, with focusIndex as the state both directions share.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.CommonPoiOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.PolygonOverlay;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.server.data.ChildStationPOI;
import com.autonavi.server.data.SearchPOI;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MapPointVisibilityChecker;
import unnamed.MapFocusItemListener;
import unnamed.PoiItemInfo;
import unnamed.BoundsDrawer;

/**
 * 通用poi在地图上展示页
 *
 */
@OverlayPage.OverlayPageProperty(overlays = {
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay, visible = true, clickable = true, moveToFocus = true),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.MapPointOverlay, visible = true, clickable = true, moveToFocus = true),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.IndoorOverlay, visible = false, clickable = true, moveToFocus = true),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.SaveOverlay, visible = false, clickable = true, moveToFocus = true),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.TrafficOverlay, visible = false, clickable = true, moveToFocus = true),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GeoCodeOverlay, visible = false, clickable = true),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.MapPointOverlay, visible = false, clickable = false) })
public class CommonPoisOnMapFragment extends MapInteractiveFragment {
    // Redraws the same bounds list on every resume, page change and marker tap, so the outline
    // does not depend on which POI is focused.
    private BoundsDrawer  boundsDrawer  = null;
    CommonPoiOverlay      poiOverlay    = null;
    private List<POI>	  pois = new ArrayList<POI>();
    private boolean		  reset;
    private ArrayList<ArrayList<GeoPoint>> bounds = null;// 经纬度
    private Double[]      viewRegion      = null;
    private Double[]      shapeRegion     = null; // shape边界
    // Index into pois of the focused marker and pager page; -1 means focus was lost, which stops
    // onResume from refocusing and refreshPoiList from rebuilding the pager.
    int focusIndex = 0;
    private POI currentPoi = null;
    // Passed unchanged to addSingleChildPoi for every marker; defaults to 0 when the argument is
    // absent.
    private int poiType = 0; 
    private String title = "";
    private View titleLeftBtn;
    private View titleRightBtn;
    private TextView titleText;
    ViewPager viewPager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapContainer().getGpsController().unLockGpsButton();
        if (getNodeFragmentArguments() != null) {
            // Replaces the empty default list; the overlay, the pager adapter and buildListItem
            // all index into this same list.
            pois  = (List<POI>) getNodeFragmentArguments().getObject("pois");
            title = getNodeFragmentArguments().getString("title", "");
            reset = getNodeFragmentArguments().getBoolean("reset", false);
            bounds = (ArrayList<ArrayList<GeoPoint>>) getNodeFragmentArguments().getObject("bounds");
            poiType = getNodeFragmentArguments().getInt("poi_type",0);
            viewRegion  = (Double[]) getNodeFragmentArguments().getObject("view_region");
            shapeRegion = (Double[]) getNodeFragmentArguments().getObject("shape_region");
        } else {
            reset = false;
        }
        
        // The line and polygon overlays are handed to BoundsDrawer, which draws the outline and
        // fill of bounds through them.
        LinerOverlay boundsLineOverlay = (LinerOverlay) getOverlayHolder()
                .getLineTool().create();
        PolygonOverlay boundsFillOverlay = (PolygonOverlay) getOverlayHolder()
                .getPolygonTool().create();

        boundsDrawer = new BoundsDrawer(boundsLineOverlay, boundsFillOverlay);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.common_pois_on_map, null);
        return mContentView;
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        poiOverlay = getOverlayHolder().getPointTool().create(CommonPoiOverlay.class);

        // 地图统一高亮
        GLMapView mapControl = this.getMapView();
        
        poiOverlay.showReversed(true);
        poiOverlay.checkCover(true);
        poiOverlay.setShowFocusTop(true);
        // Marker taps go to TabItemListener, which turns a tap into a pager page change.
        TabItemListener tabListener = new TabItemListener();
        poiOverlay.setOnTabItemListener(tabListener);
        poiOverlay.setOnShowFocusItemListener(new MapFocusItemListener(mapControl));

        titleLeftBtn = container.findViewById(R.id.title_btn_left);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        titleRightBtn = container.findViewById(R.id.title_btn_right);
        titleText = (TextView) container.findViewById(R.id.title_text_name);
        viewPager = (ViewPager) container.findViewById(R.id.horizontal_pager);
        titleRightBtn.setVisibility(View.GONE);
        if(null != pois){
        	titleText.setText(title);
        }
        
    }

    @Override
    public void onResume() {
        // Turned back on in onPause, so focus clearing is disabled only while this page is in the
        // foreground.
        getMapView().enableFocusClear(false);
        updateBounds();
        
        // 更新poi点位置
        refreshPoiList(pois);
        
        super.onResume();
        /** 第一个点不在可视区域内时单独显示 **/
        boolean needShowSinglePoi = false;
        // An empty list or a visible first point gives false; the check subtracts the top and
        // bottom view heights, so a point hidden under the title bar or pager counts as not
        // visible and is shown on its own when focused.
        if (this.pois.isEmpty() || new MapPointVisibilityChecker(
                this.getMapView(), getContext()).isPointVisible(
                        this.pois.get(0).getPoint(), getTopMapInteractiveView().getHeight(), getBottomMapInteractiveView().getHeight(), this)) {
            needShowSinglePoi = false;
        } else {
            needShowSinglePoi = true;
        }  
        
        if (focusIndex != -1) {
        	poiOverlay.setFocus(focusIndex, needShowSinglePoi, true);
        }
    }
    
    @Override
    public void onPause() {
        getMapView().enableFocusClear(true);
        // Remembers that the user cleared the focus while away, so the next onResume leaves the
        // map unfocused.
        if(poiOverlay.getFocus() == null){
            focusIndex = -1;
        }
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        return super.onBackPressed();
    }
    
    /**
     * 刷新poi点
     */
	private void refreshPoiList(final List<POI> pois) {
		// Clears the overlay and re-adds each non-null POI with its list index as the marker
		// index, so markers and pager pages share indices even when nulls leave gaps.
		int poiCount = pois.size();
		POI poi = null;
		poiOverlay.clear();
		for (int i = 0; i < poiCount; i++) {
			if (null != pois.get(i)) {
				poi = pois.get(i);
				if (poi != null) {
					poiOverlay.addSingleChildPoi(poi, i, poiType);
				}
			}
		}
		// The pager is rebuilt only when there is something to show and focus was not cleared.
		if (this.pois != null && this.pois.size() > 0 && focusIndex!=-1) {
			viewPager.setTag("POI");
			viewPager.setAdapter(new PoiPageAdapter(this.pois));
			if (this.pois.size() == 1) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(focusIndex);
			}
			
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Reads the list passed in, which onResume supplies as this.pois, so positions
					// match the adapter's list.
					currentPoi = pois.get(position);
					poiOverlay.requestShowChildPoiDetail(currentPoi, true,true);
					// Recording the page here lets the next onResume restore the same POI.
					focusIndex = position;
					updateBounds();
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}
    
    final void updateBounds() {
        boundsDrawer.drawBounds(bounds);
    }
    final class TabItemListener implements BasePointOverlay.OnTabItemListener {
    	@Override
    	public final void onTipItem(GLMapView mapControl,
    			BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
    		// Clears focus on every overlay first, then moving the pager triggers onPageSelected,
    		// which focuses the tapped POI and redraws bounds.
    		getMapContainer().getMapManager().getOverlayManager().clearFocus();
    		
    		int index = item.getIndex();
    		viewPager.setCurrentItem(index);
    		updateBounds();
    	}
    }
    // Each page is the view built by buildListItem; instantiateItem returns that view as the page
    // key, which is why isViewFromObject compares by identity.
    public class PoiPageAdapter extends PagerAdapter {
    	
    	private final List<POI> items ;
    	public PoiPageAdapter(List<POI> items){
    		super();
    		this.items = items;
    	}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View li = null;
			// Out-of-range positions or a null POI leave li null.
			if(position >= 0 && position<= items.size() -1 ){
				POI poi = items.get(position);
				if (poi !=null) {
					li = buildListItem(position,poi);
				}
			}

			try {
				container.addView(li);
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			return li;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
		}
	}

    
    /**
     * 生成poi列表item
     * @param poi 需要显示在item里的poi
     * @param position 该poi对应poi数组中的位置, 即数组中从0~n的值
     * @return 生成的item
     */
	private PoiItemInfo buildListItem(int position, POI poi) {
		// The poi argument only decides whether an item is built; the name, detail and stored POI
		// are read from pois at position.
		PoiItemInfo li = null;
		if (poi != null) {
			new StringBuilder().append(position + 1).append(".");
			li = new PoiItemInfo(this);
			li.catalog = 11101;

			if (position >= 0 && position <= pois.size() - 1) {
				POI poi1 = pois.get(position);
				li.setName(poi1.getName());
				
				String itemType = "";
				// Types of five characters or fewer give an empty prefix; a six-character type
				// such as 150700 yields its first four characters, 1507.
				if (poi1.getType().equals("") || poi1.getType().length() <= 5) {
					itemType = "";
				} else {
					itemType = poi1.getType().substring(0, 4);
				}
				
				// 公交站处理
				if (itemType.equals("1507")) {
					// When the extras hold a ChildStations entry, the detail is the bus-line key
					// of the first child station; otherwise station_lines is used if present, and
					// if neither exists the detail is left unset.
					if ((poi1.getPoiExtra().containsKey("ChildStations"))
							&& (poi1.getPoiExtra().get("ChildStations") != null)) {
						ChildStationPOI subPOI = (ChildStationPOI) poi1
								.as(SearchPOI.class).getChildStations().toArray()[0];
						li.setDetail(subPOI.getBuslineKey());
					} else {
						if (poi1.getPoiExtra().get("station_lines") != null) {
							String lines = (poi1.getPoiExtra().get(
									"station_lines")).toString();
							li.setDetail(lines);
						}
					}
				}
				// 地铁处理
				else if (itemType.equals("1505")
						&& poi1.getPoiExtra().get("station_lines") != null) {
					String lines = (poi1.getPoiExtra().get("station_lines"))
							.toString();
					li.setDetail(lines);
				} else {
					li.setDetail(poi1.getAddr());
				}
				li.setPoi(poi1);
			} else {
				li = null;
			}
		}
		return li;
	}



}
