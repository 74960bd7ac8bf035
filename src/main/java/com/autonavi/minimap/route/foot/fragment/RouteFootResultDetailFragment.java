/*
 * Shows the detail page of a walking route: the start and end names, the distance, walking-time
 * and taxi-fee summaries, and a step list for the first path of the result passed in through the
 * fragment arguments. onViewCreated fills every view from that path. The footer view's share, save
 * and feedback callbacks and the click handlers start previews, navigation, taxi orders and
 * favorites. Saving when either shared endpoint is named "我的位置" first runs a reverse-geocode
 * request; its callback renames that POI and re-enters toggleFavorite with geocoding disabled, so
 * the save happens exactly once per attempt. The fields favorited, favoriteId, requestCancelled
 * and requestCancelable carry that state between the request, the progress dialog and the footer.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.AvoidDoubleItemClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.common.util.RouteSharingUtil;
import com.autonavi.minimap.route.common.view.ListViewOnScrollListener;
import com.autonavi.minimap.route.common.view.RouteResultDetailFooterView;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.ReverseGeocodeResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.FavoriteStore2;
import unnamed.RouteFavoriteHelper;
import unnamed.RouteFootAdapter;
import unnamed.RouteFootDescUtil;
import unnamed.RouteRecord;
import unnamed.TaxiOrderHelper;

public class RouteFootResultDetailFragment extends NodeFragment implements
		View.OnClickListener, RouteResultDetailFooterView.FooterListener
{

	private TextView fromNameView;
	private TextView toNameView;
	
	
	private TextView mainDesView;
	private TextView timeDesView;
	private TextView taxiDesView;
	
	/**
	 * Holds the route result taken from the "bundle_result_key" argument in onViewCreated; list
	 * clicks forward it to the browser page under the different key "bundle_key_result".
	 */
	RouteFootResultData footResult;
	private ListView detailListView;
	private View taxiLayout;
	private TextView taxiDes;
	private View taxiButton;
	private RouteResultDetailFooterView footerView;
	/**
	 * Set only from index 0 of the result's path array, and stays null when the result has no
	 * paths, in which case onViewCreated leaves every summary view and the list empty.
	 */
	protected OnFootNaviPath naviPath = null;
	private LayoutInflater inflater;
	private ProgressDlg progressDlg;
	
	/**
	 * Built once in onCreate and started on the content body each time the view is created.
	 */
	private TranslateAnimation slideAnimation;
	
	// 步行收藏相关
	protected boolean favorited = false;
	protected String favoriteId = null;
    /**
     * Set when the user cancels the progress dialog, so that a reverse-geocode response arriving
     * later returns without saving a second time.
     */
    protected boolean requestCancelled = false;
    /**
     * Handle to the reverse-geocode request in flight; startReverseGeocode cancels it before
     * sending a new one, so at most one of these requests is pending.
     */
    private Callback.Cancelable requestCancelable;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		slideAnimation = RouteFootDescUtil.createSlideAnimation();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;
		return inflater.inflate(R.layout.v4_fromto_onfoot_result_detail_dlg,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		fromNameView = (TextView)view.findViewById(R.id.title_text_name_from);
		toNameView = (TextView)view.findViewById(R.id.title_text_name_to);
		
		mainDesView = (TextView) view.findViewById(R.id.walk_footer_main_des);
		timeDesView = (TextView) view.findViewById(R.id.walk_footer_time_des);
		taxiDesView = (TextView) view.findViewById(R.id.walk_footer_taxi_des);
		
		view.findViewById(R.id.title_btn_left).setOnClickListener(this);
		view.findViewById(R.id.on_foot_footer_title).setOnClickListener(this);
		view.findViewById(R.id.foot_footer_preview).setOnClickListener(this);
		
		footerView = (RouteResultDetailFooterView) view.findViewById(R.id.footer);
		footerView.setListener(this);
		
		detailListView = (ListView) view.findViewById(R.id.walk_detail_List);
		detailListView.setOnItemClickListener(new AvoidDoubleItemClickListener() {
			@Override
			public void onViewItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogManager.actionLogV2("P00023", "B008");
				// Stores the tapped row as the focus index on the shared result before it is
				// handed to the browser fragment.
				footResult.setFocusStationIndex(position);
				
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putObject("bundle_key_result", footResult);
				startFragment(RouteFootResultBrowserFragment.class, bundle);
			}
		});
		int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.detail_bar_height);
		// The scroll listener receives the footer and the toolbar height so it can move the footer
		// bar as the list scrolls.
		ListViewOnScrollListener listener = new ListViewOnScrollListener(footerView, toolbarHeight);
		detailListView.setOnScrollListener(listener);
		
		View rootView = (View) view.findViewById(R.id.content_body);
		rootView.startAnimation(slideAnimation);
		
		footResult = (RouteFootResultData) getNodeFragmentArguments().get("bundle_result_key");
		
		// 第一条数据
		OnFootNaviResult footNaviResult = footResult.getOnFootPlanResult();
		if (footNaviResult != null && footNaviResult.mOnFootNaviPath != null) {
			naviPath = footNaviResult.mOnFootNaviPath[0];
		}
		
		// 设置起终点
		if(naviPath != null){
			final POI startPOI = naviPath.mStartPOI;
			if (startPOI != null) {
				String fromName = startPOI.getName();
				if (!TextUtils.isEmpty(fromName) && fromNameView != null) {
					fromNameView.setText(fromName);
				}
			}
			
	    	final POI endPOI = naviPath.mEndPOI;
			if (endPOI != null) {
				String fromName = endPOI.getName();
				if (!TextUtils.isEmpty(fromName) && toNameView != null) {
					toNameView.setText(fromName);
				}
			}
			
			// The path length drives the distance text, the duration text and the 1000 threshold
			// for the taxi entry below.
			final int distance = naviPath.mPathlength;
			
			/* 计算距离 */
			String distanceDes = RouteFootDescUtil.formatDistance(distance);
			mainDesView.setText(distanceDes);
			
			//计算时间
			String timeDes = RouteFootDescUtil.formatDuration(distance);
		    timeDesView.setText(timeDes);
		    
		    //计算出租车
		    if (naviPath.mTaxiFee > 0) {
		    	taxiDesView.setText(RouteFootDescUtil.getTaxiFeeDesc(naviPath), TextView.BufferType.SPANNABLE);
		    	taxiDesView.setVisibility(View.VISIBLE);
		    } else {
		    	taxiDesView.setVisibility(View.GONE);
		    }
		    
		    //添加底部listViewFooter,打车按钮
		    if (detailListView.getFooterViewsCount() == 0) {
		    	View footerViewInList = inflater.inflate(R.layout.v4_fromto_onfoot_detail_footer, null);
				taxiLayout = footerViewInList.findViewById(R.id.taxi_layout);
			    taxiDes = (TextView) footerViewInList.findViewById(R.id.taxi_des);
			    taxiButton = footerViewInList.findViewById(R.id.taxi_btn);
			    taxiButton.setOnClickListener(this);
			    
			    detailListView.addFooterView(footerViewInList, null, false);
		    } 
		    
		    // "我的位置"终点不显示打车入口
		    POI mToPOI = footResult.getToPOI();
		    // Uses the real destination name rather than the shared one; taxiButton is null only
		    // if no footer was inflated here.
		    if (mToPOI != null && taxiButton != null) {
		    	final String my_position = getString(R.string.route_my_position);
		    	if (mToPOI.getName().equals(my_position)) {
		    		taxiButton.setVisibility(View.GONE);
		    	} else {
		    		taxiButton.setVisibility(View.VISIBLE);
		    	}
		    }
	    	
	    	
	    	//如果距离超过1000 并且 打车费 大于0 显示
		    if(distance>=1000 && naviPath.mTaxiFee>0){
		    	taxiLayout.setVisibility(View.VISIBLE);
		    	taxiDesView.setVisibility(View.VISIBLE);
		    }else{
		    	taxiLayout.setVisibility(View.GONE);
		    	taxiDesView.setVisibility(View.GONE);
		    }
		    
		    
			favorited = false;
			// A non-empty id means this route is already in the favorites, and the footer starts
			// in its saved state.
			favoriteId = RouteFavoriteHelper.getFootFavoriteId(footResult);
			if(!TextUtils.isEmpty(favoriteId)){
				favorited = true;
			}
			
			updateFavoriteView();
			
			
			RouteFootAdapter layout = new RouteFootAdapter(inflater, naviPath);
			// isLastItem tells the adapter whether the taxi footer follows the last step, using
			// the same fee and distance test as the visibility check above.
			if (this.taxiLayout != null) {
				if (naviPath.mTaxiFee > 0 && distance >= 1000) {
					layout.isLastItem = true;
					this.taxiDes.setText(RouteFootDescUtil.getTaxiFeeString(naviPath), TextView.BufferType.SPANNABLE);
				} else {
					layout.isLastItem = false;
				}
			}
			detailListView.setAdapter(layout);
		}
	}

	
	/**
	 * Saves the route when it is not a favorite and removes it when it is. With requestPosition
	 * true, a shared start or end named "我的位置" sends a reverse-geocode request and returns at
	 * once; the callback then calls back here with false, so the save runs once with the resolved
	 * name. The start point is checked before the end point, so only one of them is renamed per
	 * attempt.
	 */
	private  void toggleFavorite (boolean requestPosition){
		///如果没收藏，就收藏起来 如果是我的位置，就上发反查
		if (!favorited) {
			if(requestPosition){
				final POI fromPoi  = footResult.getShareFromPOI();
		    	final POI toPoi  = footResult.getShareToPOI();
		    	if(fromPoi.getName().equals("我的位置")){
		    		startReverseGeocode(new ReverseGeocodeCallback(fromPoi));
		    		return;
		    	}else if(toPoi.getName().equals("我的位置")){
		    		startReverseGeocode(new ReverseGeocodeCallback(toPoi));
		    		return;
		    	}
			}
			
			boolean saved = false;
			String storeKey = RouteFavoriteHelper.getCurrentAccountId();
			// saved becomes true whenever a record is built, even if no favorite service or store
			// is available to write it.
			RouteRecord record = RouteFavoriteHelper.footRouteToFavorite(footResult);
			if (record != null) {
				IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
				if (favoriteFactory != null) {
					FavoriteStore2 store = favoriteFactory.getFavoriteStore(storeKey);
					if (store != null) {
						store.saveRoute(record);
					}
				}
				saved = true;
			}
			favorited = saved;
			if (favorited) {
				// The id is read again after saving so that a later toggle can remove this exact
				// entry.
				favoriteId = RouteFavoriteHelper.getFootFavoriteId(footResult);
				ToastHelper.showLongToast(getString(R.string.route_save_success));
				IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
				if (favoriteFactory != null) {
					favoriteFactory.getFavoriteNotifier(this).notifyChanged();
				}
			} else {
				ToastHelper.showLongToast(getString(R.string.route_save_faile));
			}
			
			dismissProgress();
		} else {
			//如果已经收藏过了 就在收藏夹中删除
			if(!TextUtils.isEmpty(favoriteId)){
				RouteFavoriteHelper.removeFavoriteById(favoriteId);
			}
			
			favorited = false;
			
			ToastHelper.showLongToast(getString(R.string.route_save_cancel));

			IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
			if (favoriteFactory != null) {
				favoriteFactory.getFavoriteNotifier(this).notifyChanged();
			}
			
			dismissProgress();
		}
		
		updateFavoriteView();
	}

	private void updateFavoriteView() {
		footerView.setSaved(favorited);
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// Closes this page and logs the action.
		case R.id.title_btn_left:
			finishFragment();
			//退出路线浏览
	   		LogManager.actionLogV2("P00023", "B006");
			break;
		case R.id.foot_footer_preview:
			//预览
	   		LogManager.actionLogV2("P00023", "B001");
			// Preview and navigation only continue when the GPS check returns true.
			if(NormalUtil.isOpenGpsProviderDialog(getActivity())){
				final NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putObject("bundle_key_result", footResult);
				bundle.putObject("startPoint", footResult.getFromPOI().getPoint());
				// The navigation end point comes from the shared destination, while endPointName
				// keeps the real destination's name.
				bundle.putObject("endPoint", footResult.getShareToPOI().getPoint());// 重定向终点
				bundle.putString("endPointName", footResult.getToPOI().getName());// 实际终点名称
				
				// When the start is not the current position, the user is asked to confirm, and
				// navigation then starts from the latest known position instead of the planned
				// start.
				if(!"我的位置".equals(footResult.getFromPOI().getName())){
					// 起点非我的位置
					CC.startAlertDialogFragment(
							new NodeAlertDialogFragment.Builder(getActivity()).setTitle(getString(R.string.navi_tip))
								.setAutoFinished(false)
								.setPositiveButton(getString(R.string.yes),
									new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
										
										@Override
										public void onClick(NodeAlertDialogFragment fragment) {
											// 距离大于一定值不让导航
											if(MapUtil.getDistance(CC.getLatestPosition(),
													(GeoPoint) bundle.getObject("endPoint")) > 1e6) {
												ToastHelper.showLongToast("暂不支持长距离步行规划");
												fragment.finishFragment();
											}else{
												bundle.putObject("startPoint", CC.getLatestPosition());
												// replaceFragment swaps this page for the navigation
												// map, while the branch for a start at the current
												// position keeps this page by using startFragment
												// and also passes the route data.
												replaceFragment(OnFootNaviMap.class, bundle);
											}
										}
									}
								)
								.setNegativeButton(getString(R.string.no), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
									
									@Override
									public void onClick(NodeAlertDialogFragment fragment) {
										fragment.finishFragment();
									}
								})
					);
				}else{
					bundle.putObject("routeData", footResult.getRouteData());
					startFragment(OnFootNaviMap.class, bundle);
				}
			}
			break;
			
		case R.id.taxi_btn:
			// Without a recent position no order dialog opens; in both cases the click is logged.
			if (CC.getLatestPosition(5) == null) {
				ToastHelper.showLongToast(getString(R.string.route_foot_locate_failed));
			} else {
	       		try {
					// The order dialog is given clones instead of the result's own POIs, and any
					// exception thrown while building it is only printed.
					final POI fromPOI = footResult.getFromPOI().clone();
					final POI toPOI = footResult.getToPOI().clone();
					TaxiOrderHelper.showOrderDialog(this, fromPOI, toPOI);
	    		} catch (final Exception e) {
	    			CatchExceptionUtil.normalPrintStackTrace(e);
	    		}
            }
			//打车
	   		LogManager.actionLogV2("P00023", "B005");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Bridges the reverse-geocode request back to toggleFavorite. prepare turns the raw bytes into
	 * a response, and callback or error then finishes the pending save unless the user cancelled
	 * through the progress dialog.
	 */
	class ReverseGeocodeCallback implements Callback<ReverseGeocodeResponser>,Callback.LoadingCallBack,Callback.PrepareCallback<byte[], ReverseGeocodeResponser>{

		private POI mPoi = null;
		private GeoPoint mGeoPoint = null;
		public ReverseGeocodeCallback(POI poi) {
			mPoi = poi;
			// The POI's point is kept so that startReverseGeocode can send it as the query
			// location.
			mGeoPoint = poi.getPoint();
		}
		public GeoPoint getPoint(){
			return mGeoPoint;
		}
		@Override
		public void callback(ReverseGeocodeResponser pos) {
			if (requestCancelled) {
				return;
			}
			// The POI is renamed only for a response with errorCode 1; on any other response, or
			// on error, the save still goes ahead with the original name.
			if(pos != null && pos.errorCode == 1){
				if(mPoi != null){
					String desc = pos.getDesc();
					mPoi.setName(desc);
				}
			}
			toggleFavorite(false);
		}
		
		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			if (requestCancelled) {
				return;
			}
			toggleFavorite(false);
		}
		@Override
		public String getLoadingMessage() {
			return getString(R.string.progress_message);
		}

		@Override
		public ReverseGeocodeResponser prepare(byte[] response) {
			ReverseGeocodeResponser revRes = new ReverseGeocodeResponser();
			// Parse failures are only printed, and a partly filled response is returned; callback
			// then treats it by its errorCode.
			try {
				revRes.parser(response);
			} catch (UnsupportedEncodingException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			} catch (JSONException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			return revRes;
		}

	}
	private void startReverseGeocode(ReverseGeocodeCallback cb) {
		// Resets the cancel flag so that a cancel from an earlier attempt does not suppress this
		// response.
		requestCancelled = false;
		try {
			dismissProgress();
			String message = "";
			String title = null;
			if (TextUtils.isEmpty(title)) {
				title = "";
			}
            progressDlg = new ProgressDlg(getActivity(), title, message);
            progressDlg.setCancelable(true);
            // Cancelling the dialog saves right away with the unresolved name and sets the flag
            // that makes the late callback return early.
            progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                	requestCancelled = true;
                	toggleFavorite(false);
                }
            });
            progressDlg.show();
        } catch (final Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        
        if (null != requestCancelable) {
    		requestCancelable.cancel();
		}
        requestCancelable = FootRouteRequestImpl.requestReverseGeocode(cb,cb.getPoint());
	
	}
	
	private void dismissProgress(){
		// Safe to call when no dialog was ever created or it is already closed.
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
	}

	@Override
	public void onShare() {
		ShareType shareType = new ShareType();
		// Passes the fixed entry value 2 to the share sheet before sharing the walking route from
		// the application context.
		shareType.setHideEntries(2);
		RouteSharingUtil.shareFootRoute(getActivity().getApplicationContext(), shareType, footResult);
		LogManager.actionLogV2("P00023", "B004");
	}

	@Override
	public void onSave() { 
		toggleFavorite(true);
		// Redundant when the save is immediate; when a reverse geocode is pending, favorited is
		// still false here and the footer is updated again later by toggleFavorite.
		footerView.setSaved(favorited);
		LogManager.actionLogV2("P00023", "B002");
	}

	@Override
	public void onFeedback() {
		IErrorReportStarter starter = CC.getService(IErrorReportStarter.class);
		if (null != starter) {
			// Opens the walking-route error report for this result with the flag set to false, and
			// does nothing when no reporting service is registered.
			starter.startNaviFootError(this, footResult, false);
		}
		LogManager.actionLogV2("P00023", "B003");
	}
}
