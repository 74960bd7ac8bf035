/*
 * Shows up to three alternative driving routes between a start and end POI as tabs, each with
 * traffic-state text, a colour bar, time and distance, and keeps the highlighted tab in step with
 * the route focused on the map. onViewCreated hides the content and posts to a handler on the
 * voice session's background looper. That handler builds the route result and passes the content
 * view to FragmentHandler on the main thread, which binds one tab per segment, shows the content
 * and draws the overlays. Tab clicks and route-line taps both change the focused route index,
 * redraw and recolour the tabs.
 */
package com.autonavi.map.voice.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inner.IRouteCarDrawMapLineTools;
import com.autonavi.minimap.drive.inner.IRouteOperateLineStation;
import com.autonavi.minimap.drive.inter.IDriveToolFactory;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.route.inter.IRouteToolFactory;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.VoiceSearchSession;

/**
 * TrafficABFragment<BR>
 * 路况辅助窗
 *
 */
@OverlayPage.OverlayPageProperty(overlays = {

    @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay, visible = true, clickable = false, moveToFocus = true),

    @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.MapPointOverlay, visible = true, clickable = false, moveToFocus = true),

    @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.TrafficOverlay, visible = true, clickable = true, moveToFocus = true)
    })
public class TrafficABFragment extends VoiceSearchMapBaseFragment implements View.OnClickListener {
    // Tab containers for route indexes 0, 1 and 2; onClick tells them apart by their layout ids,
    // and each highlight method recolours all three backgrounds.
    private View leftTab;
    private View midTab;
    private View rightTab;
    
    // Raw navigation data from the "traffic_navi_data" argument; the background callback turns it,
    // together with startPoi and endPoi, into routeResult.
    private String naviData;
    private POI startPoi;  //保存起点POI
    private POI endPoi;  // 保存终点POI
    // Assigned on the background looper thread and read on the main thread. It stays null until
    // that callback runs, so a call to initRouteOverlays from onResume may return early and draw
    // only when FragmentHandler calls it again.
    private ICarRouteResult routeResult;  // 保存得到线路结果信息
    // Created in initRouteOverlays; onClick and onLineOverlayClick use it to redraw after the
    // focus changes and to map overlay line indexes to route indexes.
    IRouteCarDrawMapLineTools routeLineTools;
    
    // Time views, assigned only when the matching segment is bound; the highlight methods turn the
    // selected one black and the others gray.
    private TextView leftTimeView;
    private TextView midTimeView;
    private TextView rightTimeView;

    // Traffic display state read from preferences in onViewCreated and restored in onPause, after
    // onResume has forced traffic on.
    private boolean ugcEnabled = false;  // 是否显示ugc路况
    
    // The inflated root; it is sent as the message object so FragmentHandler can bind the tabs
    // into it and make it visible.
    private View contentView;
    // Segment data from the "traffic_nodes" argument, one entry per tab in route order; its size
    // decides how many tabs FragmentHandler shows.
    private ArrayList<RouteSegmentInfo> segments;
    
    // Created in onViewCreated on the main thread, so its messages are handled there. It must
    // exist before the background message is sent, because the callback posts to it.
    private FragmentHandler fragmentHandler;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.voice_traffic_fragment_ab, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    leftTab = view.findViewById(R.id.lLayout_traffic_left);
	    midTab = view.findViewById(R.id.lLayout_traffic_mid);
	    rightTab = view.findViewById(R.id.lLayout_traffic_right);
	    contentView = view;
	    // Stays hidden until FragmentHandler has bound the segments; if the route service is
	    // missing, no message comes back and the content stays hidden.
	    view.setVisibility(View.GONE);
	    getMapCustomizeManager().disableView(2241);
	    NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        if(arguments.containsKey("traffic_nodes")){
            Object data = arguments.getObject("traffic_nodes");
            if (data != null) {
                // Unchecked cast: the argument is taken to hold RouteSegmentInfo entries.
                segments = (ArrayList<RouteSegmentInfo>) data;
            }
        }
        // 路线数据在后台线程中获取
        VoiceSearchSession session = VoiceSearchSession.getInstance();
        // Binds messageCallback to the looper of the session's looperThread, so the route lookup
        // in the callback runs there rather than on the main thread.
        Handler typeHandler = new Handler(session.looperThread != null ? session.looperThread.awaitLooper() : null, messageCallback);
        fragmentHandler = new FragmentHandler(this);
        naviData = arguments.getString("traffic_navi_data");
        startPoi = (POI) arguments.getObject("start_poi");  //保存起点POI 
        endPoi = (POI) arguments.getObject("end_poi");  // 保存终点POI
        // Sent only after naviData, startPoi, endPoi and fragmentHandler are assigned, because the
        // callback reads all of them on the other thread.
        typeHandler.sendEmptyMessage(0);
        ugcEnabled = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic_ugc, false);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Draws only if routeResult is already set; otherwise FragmentHandler draws the overlays
	    // once the route is ready.
	    initRouteOverlays();
        try {
            // Exceptions from the traffic manager chain are printed and ignored, so resuming
            // continues.
            getMapContainer().getMapManager().getTrafficManager().setTrafficVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
        try {
            // Puts traffic visibility back to the stored preference instead of leaving it forced
            // on.
            getMapContainer().getMapManager().getTrafficManager().setTrafficVisible(ugcEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@SuppressWarnings("deprecation")
    private void bindLeftSegment(View rootView){
	    // Needs at least one segment; segments.get(0) fills the left tab, and a null entry leaves
	    // the tab unbound with no click listener.
	    if(rootView == null || segments == null || segments.size() == 0) return;
	    final RouteSegmentInfo leftInfo = segments.get(0);
	    if(leftInfo == null) return;
	    
	    // 设置点击事件
	    leftTab.setOnClickListener(this);
	    
	    TextView tv;
	    // The default 0 is fully transparent, so an empty or unparsable colorHex gives an
	    // invisible bar and transparent state text.
	    int lineColor = 0;
	    
	    // 路段下划线颜色根据路况确定
	    if(!TextUtils.isEmpty(leftInfo.colorHex)){
	        try {
	            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; anything else
	            // throws IllegalArgumentException, which is caught below, so lineColor stays 0.
	            lineColor = Color.parseColor(leftInfo.colorHex);
            } catch (IllegalArgumentException e) {
	            e.printStackTrace();
            }
	    }
	    // 设置路段下划线的颜色
	    rootView.findViewById(R.id.view_state_line_left).setBackgroundColor(lineColor);
	    // 设置路段名称并且根据路况设置颜色
	    tv = (TextView)rootView.findViewById(R.id.tv_state_left);
	    if(!TextUtils.isEmpty(leftInfo.stateText)){
	        tv.setText(leftInfo.stateText);
	        tv.setTextColor(lineColor);
	    }
	    
	    // 设置路段时间
	    leftTimeView = (TextView)rootView.findViewById(R.id.tv_time_left);
	    if(!TextUtils.isEmpty(leftInfo.timeText)){
	        leftTimeView.setText(leftInfo.timeText);
	        // Called after setText because trimTimeText measures the text that is currently in the
	        // view.
	        trimTimeText(leftTimeView);
        }
	    
	    // 设置路段距离
	    tv = (TextView)rootView.findViewById(R.id.tv_distance_left);
	    if(!TextUtils.isEmpty(leftInfo.distanceText)){
            tv.setText(leftInfo.distanceText);
        }
	}
	    
	@SuppressWarnings("deprecation")
    private void bindMidSegment(View rootView){
        // Needs at least two segments; index 1 fills the middle tab and sets midTimeView.
        if(rootView == null || segments == null || segments.size() < 2) return;
        
        final RouteSegmentInfo midInfo = segments.get(1);
        if(midInfo == null) return;
        
        // 设置点击事件
        midTab.setOnClickListener(this);
        
        TextView tv;
        int lineColor = 0;
        
        // 路段下划线颜色根据路况确定
        if(!TextUtils.isEmpty(midInfo.colorHex)){
            try {
                lineColor = Color.parseColor(midInfo.colorHex);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // 设置路段下划线的颜色
        rootView.findViewById(R.id.view_state_line_mid).setBackgroundColor(lineColor);
        // 设置路段名称并且根据路况设置颜色
        tv = (TextView)rootView.findViewById(R.id.tv_state_mid);
        if(!TextUtils.isEmpty(midInfo.stateText)){
            tv.setText(midInfo.stateText);
            tv.setTextColor(lineColor);
        }
        
        // 设置路段时间
        midTimeView = (TextView)rootView.findViewById(R.id.tv_time_mid);
        if(!TextUtils.isEmpty(midInfo.timeText)){
            midTimeView.setText(midInfo.timeText);
            trimTimeText(midTimeView);
        }
        
        // 设置路段距离
        tv = (TextView)rootView.findViewById(R.id.tv_distance_mid);
        if(!TextUtils.isEmpty(midInfo.distanceText)){
            tv.setText(midInfo.distanceText);
        }
    }
	
	// Runs on the background looper: it loads the car route result synchronously, then posts the
	// content view to fragmentHandler so binding and drawing happen on the main thread.
	private final Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 0){
                // 获取驾车路线数据
                IRoutePathManager tempRPManager = CC.getService(IRoutePathManager.class);
                // Without the route service nothing is posted, so the tabs are never bound or
                // shown.
                if(tempRPManager != null){
                    routeResult = tempRPManager.getAosCarRouteResponsorData(naviData, startPoi, endPoi);
                    Message tempMSG = Message.obtain();
                    tempMSG.what = 0;
                    tempMSG.obj = contentView;
                    fragmentHandler.sendMessage(tempMSG);
                }
            }
            // Returns true for every message, so the Handler's own handleMessage is never called.
            return true;
        }
    };
	/**
	 * 初始化路线显示
	 */
	private void initRouteOverlays(){
        // Reads the field once into a local, so the null check and the tool creation use the same
        // result.
        ICarRouteResult temp = routeResult;
        OverlayHolder holder = getOverlayHolder();
        // Returns without drawing when the route is not loaded yet or there is no overlay holder;
        // FragmentHandler calls this again after loading.
        if(temp == null || holder == null) return;
        IDriveToolFactory driveToolFactory = CC.getService(IDriveToolFactory.class);
        if(driveToolFactory == null) return;
        routeLineTools = driveToolFactory.getRouteCarDrawMapLineTools(getMapView(), getContext(), temp, holder);
        StationOverlay stationOverlay = routeLineTools.getStationOverlay();
        stationOverlay.setFocus(-1);
        routeLineTools.drawOverlays();
        IRouteToolFactory routeFactory = CC.getService(IRouteToolFactory.class);
        if(routeFactory == null) return;
        GLMapView mapView = getMapContainer().getMapView();
        StationOverlay sov = routeLineTools.getStationOverlay();
        LinerOverlay liner = routeLineTools.getLinerOverlay();
        ArcOverlay av = holder.getArcTool().create();
        GpsController gc = getMapContainer().getGpsController();
        getMapManager().getGpsOverlay();
        final IRouteOperateLineStation station = routeFactory.createRouteOperateLineStation(mapView, sov, liner, av, gc);
        // Delayed 300 ms through leftTab's message queue, so the top and bottom views are measured
        // after that delay rather than during this call.
        leftTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                routeLineTools.getStationOverlay().setFocus(-1);
                station.setZoomstatus(0);
                View topView = null;
                View btmView = null;
                try {
                    topView = getTopMapInteractiveView();
                    btmView = getBottomMapInteractiveView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                float scale = getResources().getDisplayMetrics().density;
                int topHeightDip = 0;
                int bottomHeightDip = 0;
                if(topView != null){ // 获取上UI大小
                    // Converts pixels to dp with rounding: 150 px at density 3.0 gives 50, and 145
                    // px gives 48.33 + 0.5, truncated to 48.
                    topHeightDip = (int)((float)(topView.getHeight())/scale + 0.5f);  // 像素值转物理值(四舍五入)
                }
                if(btmView != null){
                    bottomHeightDip = (int)((float)(btmView.getHeight())/scale + 0.5f);
                }
                // Margins are set only when a top or bottom view has height. They add 35 dp above
                // and 5 dp below those heights, with 40 on each side: top 50 and bottom 80 give
                // (40, 85, 40, 85).
                if(topHeightDip > 0 || bottomHeightDip > 0){
                    station.setScreenDisplayMargin(40, 35+topHeightDip, 40, 5+bottomHeightDip);
                }
                // Called whether or not margins were set.
                station.showFocusStation();
            }
        }, 300);
	}

    @Override
    public void onTitleCloseBtnClick() {
        super.onTitleCloseBtnClick();
        mVoiceTitle.setActive(false);
    }

    @Override
    public boolean onLineOverlayClick(int lineIndex) {
        // Dereferences routeResult and routeLineTools, so it relies on initRouteOverlays having
        // drawn the routes.
        int curFocusIndex = routeResult.getFocusRouteIndex();
        int tapFocusIndex = routeLineTools.getRouteIndex(lineIndex);
        boolean success = false;
        // A negative route index means the tapped line is not one of the routes, so the tap is
        // passed to the base class.
        if (tapFocusIndex >= 0) {
            // Voice state and title are reset only when the focus actually changes; the redraw and
            // the highlight run either way.
            if (curFocusIndex != tapFocusIndex) {
                mVoiceController.reset();
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, getmKeyword());
            }
            routeResult.setFocusRouteIndex(tapFocusIndex);
            routeLineTools.clearOverlays();
            routeLineTools.drawOverlays();
            // Route indexes 0, 1 and 2 map to the left, middle and right tabs; any other index
            // highlights none. Case 2 runs on into default, which only breaks.
            switch (tapFocusIndex) {
                case 0:
                    highlightLeftTab();
                    break;
                case 1:
                    highlightMidTab();
                    break;
                case 2:
                    highlightRightTab();
                default:
                    break;
            }
            success = true;
        }else {
            success = super.onLineOverlayClick(lineIndex);
        }
        return success;
    }

    // Each time view is null-checked, because it stays unset when its segment is not bound.
    private void highlightLeftTab() {
        leftTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_select_background));
        midTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_unselect_background));
        rightTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_unselect_background));
        if (leftTimeView != null) {
            leftTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_black));
        }
        if (midTimeView != null) {
            midTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_gray));
        }
        if (rightTimeView != null) {
            rightTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_gray));
        }
    }

    private void highlightMidTab() {
        midTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_select_background));
        leftTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_unselect_background));
        rightTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_unselect_background));
        if (leftTimeView != null) {
            leftTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_gray));
        }
        if (midTimeView != null) {
            midTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_black));
        }
        if (rightTimeView != null) {
            rightTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_gray));
        }
    }

    private void highlightRightTab() {
        rightTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_select_background));
        leftTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_unselect_background));
        midTab.setBackgroundColor(getResources().getColor(R.color.voice_traffic_ab_tab_unselect_background));
        if (leftTimeView != null) {
            leftTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_gray));
        }
        if (midTimeView != null) {
            midTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_gray));
        }
        if (rightTimeView != null) {
            rightTimeView.setTextColor(getResources().getColor(R.color.voice_traffic_ab_tab_text_black));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab acts only when it is not already the focused route. It resets the voice state
        // and title, sets the focus index, redraws all overlays, then recolours the tabs.
        if (id == R.id.lLayout_traffic_left) {
            if (routeResult.getFocusRouteIndex() != 0) {
                mVoiceController.reset();
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, getmKeyword());
                routeResult.setFocusRouteIndex(0);
                routeLineTools.clearOverlays();
                routeLineTools.drawOverlays();
                highlightLeftTab();
            }
        } else if (id == R.id.lLayout_traffic_mid) {
            if (routeResult.getFocusRouteIndex() != 1) {
                mVoiceController.reset();
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, getmKeyword());
                routeResult.setFocusRouteIndex(1);
                routeLineTools.clearOverlays();
                routeLineTools.drawOverlays();
                highlightMidTab();
            }
        } else if (id == R.id.lLayout_traffic_right) {
            if (routeResult.getFocusRouteIndex() != 2) {
                mVoiceController.reset();
                VoiceUtils.formatVoiceTitleText(mVoiceTitle, getmKeyword());
                routeResult.setFocusRouteIndex(2);
                routeLineTools.clearOverlays();
                routeLineTools.drawOverlays();
                highlightRightTab();
            }
        }
    }
	
	// Static, with a WeakReference, so a pending message does not keep the fragment alive; if the
	// fragment has been collected, the message is dropped.
	static final class FragmentHandler extends Handler{
	    
	    private WeakReference<TrafficABFragment> fragmentRef;
	    
	    public FragmentHandler(TrafficABFragment fragment) {
	        fragmentRef = new WeakReference<TrafficABFragment>(fragment);
        }
	    
	    @Override
	    public void handleMessage(Message msg){
	        super.handleMessage(msg);
	        TrafficABFragment fragment = fragmentRef.get();
	        if(fragment != null){
            	View contentView = (View)msg.obj;
            	// When segments is null the content stays hidden, but the overlays are still drawn
            	// below.
            	if(contentView != null && fragment.segments != null){ // 界面填充
                    // The size picks the layout: 3 binds all tabs, 2 hides the right tab and its
                    // separator, and 1 hides the middle and right ones. Any other size binds
                    // nothing but still shows the content.
                    switch (fragment.segments.size()) {
                        case 3:
                            fragment.bindLeftSegment(contentView);
                            fragment.bindMidSegment(contentView);
                            fragment.bindRightSeginment(contentView);
                            break;
                        case 2:
                            // 隐藏右边路段
                            View view = contentView.findViewById(R.id.view_cut_line_right);
                            view.setVisibility(View.GONE);
                            fragment.rightTab.setVisibility(View.GONE);
                            fragment.bindLeftSegment(contentView);
                            fragment.bindMidSegment(contentView);
                            break;
                        case 1:
                            // 隐藏中间和右边路段
                            contentView.findViewById(R.id.view_cut_line_left).setVisibility(View.GONE);
                            contentView.findViewById(R.id.view_cut_line_right).setVisibility(View.GONE);
                            fragment.midTab.setVisibility(View.GONE);
                            fragment.rightTab.setVisibility(View.GONE);
                            fragment.bindLeftSegment(contentView);
                            break;
                        default:
                            break;
                    }
                    contentView.setVisibility(View.VISIBLE);
            	}
            	    
            	// Called for every message. routeResult has been assigned by now, so the routes
            	// are drawn even if onResume ran before the lookup finished.
            	fragment.initRouteOverlays();
	        }
	    }
	}
	
	@SuppressWarnings("deprecation")
    private void bindRightSeginment(View rootView) {
        // Needs three segments; index 2 fills the right tab and sets rightTimeView, which the
        // highlight methods recolour.
        if(rootView == null || segments == null || segments.size() < 3) return;
        
        final RouteSegmentInfo rightInfo = segments.get(2);
        if(rightInfo == null) return;
        
        // 设置点击事件
        rightTab.setOnClickListener(this);
        
        TextView tv;
        int lineColor = 0;
        
        // 路段下划线颜色根据路况确定
        if(!TextUtils.isEmpty(rightInfo.colorHex)){
            try {
                lineColor = Color.parseColor(rightInfo.colorHex);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // 设置路段下划线的颜色
        rootView.findViewById(R.id.view_state_line_right).setBackgroundColor(lineColor);
        // 设置路段名称并且根据路况设置颜色
        tv = (TextView)rootView.findViewById(R.id.tv_state_right);
        if(!TextUtils.isEmpty(rightInfo.stateText)){
            tv.setText(rightInfo.stateText);
            tv.setTextColor(lineColor);
        }
        
        // 设置路段时间
        rightTimeView = (TextView)rootView.findViewById(R.id.tv_time_right);
        if(!TextUtils.isEmpty(rightInfo.timeText)){
            rightTimeView.setText(rightInfo.timeText);
            trimTimeText(rightTimeView);
        }
        
        // 设置路段距离
        tv = (TextView)rootView.findViewById(R.id.tv_distance_right);
        if(!TextUtils.isEmpty(rightInfo.distanceText)){
            tv.setText(rightInfo.distanceText);
        }
    }

    // Shortens a time label that does not fit. The natural width of the full text is measured
    // once; on every later layout, if the view is narrower, the text is cut just after the first
    // occurrence of the keyword string resource.
    private void trimTimeText(final TextView textView) {
        if (textView != null) {
            final String text = textView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // UNSPECIFIED in both directions gives the width the full text asks for without
                // any constraint.
                textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                final int textWidth = textView.getMeasuredWidth();
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = textView.getWidth();
                        // The listener is never removed, but it always cuts from the captured
                        // original text, so repeated layouts give the same result.
                        if (width < textWidth) {
                            String keyword = getResources().getString(R.string.voice_traffic_ab_time_key_word);
                            int index = text.indexOf(keyword);
                            // Example: with text "ABCDE" and the keyword "BC" at index 1, the
                            // label becomes "ABC". A keyword at index 0 or a missing keyword
                            // leaves the text as it is.
                            if (index > 0) {
                                String apart = text.substring(0, index + keyword.length());
                                textView.setText(apart);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
	 * 路段信息
	 *
	 */
	public static final class RouteSegmentInfo{
	    /**
	     * Plain strings from whoever builds the "traffic_nodes" argument; an empty value leaves
	     * the matching view unchanged.
	     */
	    public String stateText;
	    public String timeText;
	    public String distanceText;
	    /**
	     * Parsed with Color.parseColor; the same colour is applied to the bar and to the state
	     * text.
	     */
	    public String colorHex;
	}
}
