/*
 * Builds one pager card per POI id of the selected line, resolving each id to its details. Each
 * card's detail, nearby-search, route and voice areas are wired to onClick through view tags
 * holding the TravelGuidePOIInfo. Voice playback uses one MediaPlayer for all cards, and
 * previousView remembers the card that last started so it can be reset when another starts or
 * playback stops. Each info's primaryStatus decides how setVoiceStatus draws the voice widget,
 * while secondaryStatus records whether the card has been drawn once. Missing audio is fetched
 * through SpotDownloadManager, whose callback redraws the card and starts playback on the UI
 * thread.
 */
package com.autonavi.minimap.spotguide.struct;

import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.spotguide.SearchAroundFragment;
import com.autonavi.minimap.spotguide.TravelGuideMainMapFragment;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager.DownFinishlistener;
import com.autonavi.minimap.spotguide.struct.TravelGuidePOIInfo.MediaPlayerStatus;
import com.autonavi.minimap.spotguide.tools.TravelGuideTools;

import unnamed.DialogUtil;
import unnamed.Logger;

/**
 * 导览地图底部 POI 卡片的分页适配器
 * 
 * 
 */
public class TravelGuideMainMapMarkerFootAdapter extends PagerAdapter
	implements OnClickListener {

    private TravelGuideMainMapFragment mFragment = null;
    private TravelGuideData mTravelGuideData = null;
    /**
     * Index into the data's line list; it picks which line's POIs become pages.
     */
    private int mNPOS = -1;

    /**
     * Created once in the constructor and shared by all cards, so starting one card's audio stops
     * any other.
     */
    private MediaPlayer mMediaPlayer;
    // 距离阈值(公里),用户位置距目标点超过该值时设置自动路线规划

    private final int AUTO_ROOTER_DISTANCE = 3;
    /**
     * Card or voice area that last started playing. Its info is set back to READY before a new
     * track starts and when stopMediaPlayer stops playback.
     */
    private View previousView;
    private ViewGroup container;

    /**
     * Replaces the data and line index; getCount and later instantiateItem calls read the new
     * values.
     */
    public void setData(TravelGuideData TravelGuideData, int nPos) {
	this.mTravelGuideData = TravelGuideData;
	this.mNPOS = nPos;
    }

    public TravelGuideMainMapMarkerFootAdapter(NodeFragment fragment,
	    TravelGuideData TravelGuideData, int nPos) {
	// Any NodeFragment that is not a TravelGuideMainMapFragment throws ClassCastException here.
	mFragment = (TravelGuideMainMapFragment) fragment;
	this.mTravelGuideData = TravelGuideData;
	this.mNPOS = nPos;
	mMediaPlayer = new MediaPlayer();// 播放器
    }

    @Override
    public int getCount() {
	// The page count is the number of POI ids in line mNPOS, so a line with ids [a, b, c] gives 3
	// pages. Missing data, a missing line or a missing id list gives 0.
	int count = 0;
	if (mTravelGuideData == null
		|| mTravelGuideData.getmArrayLines() == null
		|| mTravelGuideData.getmArrayLines().get(mNPOS) == null
		|| mTravelGuideData.getmArrayLines().get(mNPOS)
			.getM_ArrayListPOIID() == null) {
	    return count;// 若为空,返回相应为0
	}
	return ((TravelGuidePOILine) mTravelGuideData.getmArrayLines().get(
		mNPOS)).getM_ArrayListPOIID().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	View view = null;
	// Null is returned when the id is empty, the id is unknown in the detail map, or building the
	// view fails. Only a built view is added to the container.
	try {
	    // 通过POIID, 获取到第三级(某一个具体的POI信息),然后创建createFooterView。
	    String POIID = (String) ((TravelGuidePOILine) mTravelGuideData
		    .getmArrayLines().get(mNPOS)).getM_ArrayListPOIID().get(
		    position);
	    if (TextUtils.isEmpty(POIID)) {
		return view;
	    }
	    TravelGuidePOIInfo poiinfo = mTravelGuideData.getPOIInfo(POIID);
	    if (poiinfo == null) {
		return view;
	    }

	    view = createFooterView(poiinfo, position);
	    if (view == null) {
		return view;
	    }
	    container.addView(view);
	    // Kept as the container the pages were added to.
	    this.container = container;
	    Logger.debug("creat", position + "      " + view.hashCode());
	} catch (Exception e) {
	    CatchExceptionUtil.normalPrintStackTrace(e);
	    view = null;
	}
	return view;
    }

    private View createFooterView(TravelGuidePOIInfo poiinfo, int position) {
	if (poiinfo == null) {
	    return null;
	}

	// Stored so that download and completion callbacks can find the card's page index later.
	poiinfo.position = position;

	View view = ViewGroup.inflate(mFragment.getContext(),
		R.layout.footer_travel_guide_main_map_layout_mark, null);
	if (!TextUtils.isEmpty(poiinfo.getmStrPOIName())) {
	    TextView poi_name = (TextView) (TextView) view
		    .findViewById(R.id.tv_poi_name);
	    // Pages are numbered from 1, so position 0 shows "1. " before the name.
	    poi_name.setText((position + 1) + ". " + poiinfo.getmStrPOIName());
	}
	if (!TextUtils.isEmpty(poiinfo.getmStrAddress())) {
	    TextView poi_address = (TextView) (TextView) view
		    .findViewById(R.id.tv_poi_address);
	    poi_address.setText(poiinfo.getmStrAddress());
	}
	TextView tv_voice = (TextView) view.findViewById(R.id.tv_voice);
	try {
	    // 设置语音图标是否显示, 有无语音页面
	    if (TextUtils.isEmpty(poiinfo.getmStrMediaURL())) {
		view.findViewById(R.id.rLayout_voice).setVisibility(View.GONE);
	    } else {
		view.findViewById(R.id.rLayout_voice)
			.setVisibility(View.VISIBLE);
		RelativeLayout rl = ((RelativeLayout) view
			.findViewById(R.id.rLayout_voice));
		rl.setTag(poiinfo);
		rl.setOnClickListener(this);
	    }

	    // The local audio file is looked up by media URL under the parent POI id; an empty path
	    // means the file has not been downloaded. Any exception in this block, for example when
	    // there is no parent POI, hides the size label.
	    String path = SpotDownloadManager.getInstance().getBeanByUrl(
		    poiinfo.getmStrMediaURL(),
		    mTravelGuideData.getmParentPOIInfo().getMstrPOIID());
	    if (!TextUtils.isEmpty(path)) {
		// Auto-play happens only when the info is PALYING while its secondaryStatus is still
		// DEFAULT. Setting it to READY afterwards keeps the next rebuild of the same page from
		// replaying.
		if (poiinfo.primaryStatus == MediaPlayerStatus.PALYING
			&& poiinfo.secondaryStatus == MediaPlayerStatus.DEFAULT) {
		    // 需要先创建view后再执行play
		    view.setTag(poiinfo);
		    playMedia(SpotDownloadManager.getInstance().getBeanByUrl(
			    poiinfo.getmStrMediaURL(),
			    mTravelGuideData.getmParentPOIInfo().getMstrPOIID()),
			    view, position);
		    poiinfo.secondaryStatus = MediaPlayerStatus.READY;
		} else{
		    // Only DEFAULT and NODOWNLOAD are promoted to READY once the file exists; any other
		    // status, including PALYING, is drawn unchanged.
		    if (poiinfo.primaryStatus == MediaPlayerStatus.DEFAULT || poiinfo.primaryStatus == MediaPlayerStatus.NODOWNLOAD) {
			poiinfo.primaryStatus = MediaPlayerStatus.READY;
		    }
		    setVoiceStatus(poiinfo, view);
		}
	    } else {
		// With no local file, the card shows the download size.
		poiinfo.primaryStatus = MediaPlayerStatus.NODOWNLOAD;
		setVoiceStatus(poiinfo, view);
	    }
	} catch (Exception e) {
	    CatchExceptionUtil.normalPrintStackTrace(e);
	    tv_voice.setVisibility(View.GONE);
	}
	// Each clickable area carries the info as its tag, which onClick casts back.
	LinearLayout ll = (LinearLayout) view
		.findViewById(R.id.lLayout_poidetail);
	ll.setTag(poiinfo);
	ll.setOnClickListener(this);
	RelativeLayout rl_search_arround = (RelativeLayout) view
		.findViewById(R.id.rLayout_search_arround);
	rl_search_arround.setTag(poiinfo);
	rl_search_arround.setOnClickListener(this);

	RelativeLayout rl_route = (RelativeLayout) view
		.findViewById(R.id.rLayout_route);
	rl_route.setTag(poiinfo);
	rl_route.setOnClickListener(this);

	return view;
    }

    public void setVoiceStatus(TravelGuidePOIInfo poiinfo, View view) {

	// The first status drawn for an info is copied into secondaryStatus; after that, this method
	// leaves it alone.
	if (poiinfo.secondaryStatus == MediaPlayerStatus.DEFAULT) {
	    poiinfo.secondaryStatus = poiinfo.primaryStatus;
	}

	ImageView voiceImg = (ImageView) view.findViewById(R.id.voice_img);
	ProgressBar mPb = (ProgressBar) view.findViewById(R.id.progressBar1);
	TextView tv_voice = (TextView) view.findViewById(R.id.tv_voice);
	// DEFAULT, and any status not listed, leaves the widgets as they were inflated.
	switch (poiinfo.primaryStatus) {
	case NODOWNLOAD:
	    tv_voice.setText(TravelGuideTools.getMediaSizeFormat(
		    mFragment.getContext(), poiinfo.getmStrMediaSize(), false));
	    mPb.setVisibility(View.GONE);
	    break;
	case READY:
	    tv_voice.setVisibility(View.GONE);
	    voiceImg.setVisibility(View.VISIBLE);
	    voiceImg.setImageResource(R.drawable.play_sound_3);
	    mPb.setVisibility(View.GONE);
	    break;
	case PALYING:
	    // 播放中:隐藏语音文字并启动播放动画
	    tv_voice.setVisibility(View.GONE);
	    // The anim resource must be a frame animation, or the cast to AnimationDrawable fails.
	    voiceImg.setImageResource(R.anim.play_sound);
	    AnimationDrawable animationDrawable = (AnimationDrawable) voiceImg
		    .getDrawable();
	    animationDrawable.start();
	    voiceImg.setVisibility(View.VISIBLE);
	    mPb.setVisibility(View.GONE);
	    break;
	case DOWNLOADING:
	    // The icon is hidden and the spinner shown while the file downloads.
	    voiceImg.setVisibility(View.INVISIBLE);
	    mPb.setVisibility(View.VISIBLE);
	    tv_voice.setVisibility(View.GONE);
	    break;
	}
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	// Every action except the voice toggle stops playback first, and each branch logs its own
	// keyword number.
	if (id == R.id.lLayout_poidetail) {
	    stopMediaPlayer();
	    goToDetail((TravelGuidePOIInfo) v.getTag());
	    TravelGuideMainMapFragment.addLogWithKeyword(8);
	} else if (id == R.id.rLayout_search_arround) {// 周边搜索
	    stopMediaPlayer();
	    POI poi = TravelGuideTools.creatPOI((TravelGuidePOIInfo) v.getTag());
	    NodeFragmentBundle bundle = new NodeFragmentBundle();
	    bundle.putObject("centerPoi", poi);
	    mFragment.startFragment(SearchAroundFragment.class, bundle);

	    TravelGuideMainMapFragment.addLogWithKeyword(7);
	} else if (id == R.id.rLayout_route) {
	    stopMediaPlayer();
	    // Falls back to the map center when no recent position is returned.
	    GeoPoint gp = CC.getLatestPosition(5);
	    if (gp == null) {
		gp = mFragment.getMapView().getMapCenter();
	    }
	    boolean isAutoRooter = false;
	    TravelGuidePOIInfo tgPOIInfo = ((TravelGuidePOIInfo) v.getTag());
	    double lon;
	    double lat;
	    // Stored coordinates that cannot be parsed end the click without starting a route.
	    try {
		lon = Double.parseDouble(tgPOIInfo.getmStrLongitude());
		lat = Double.parseDouble(tgPOIInfo.getmStrLatitude());
	    } catch (NumberFormatException e) {
		CatchExceptionUtil.normalPrintStackTrace(e);
		return;
	    }
	    double distance = getDistanceKM(gp.getLatitude(), gp.getLongitude(),
		    lat, lon);
	    // Only a distance strictly greater than 3 km turns on automatic routing: 4.2 km does,
	    // while exactly 3.0 km does not.
	    if (distance > AUTO_ROOTER_DISTANCE) {
		isAutoRooter = true;
	    }
	    POI p = POIFactory.createPOI();
	    try {
		p.setId(tgPOIInfo.getMstrPOIID());
		p.setName(tgPOIInfo.getmStrPOIName());
		// GeoPoint takes longitude first here, matching how x and y were stored.
		p.setPoint(new GeoPoint(lon, lat));
		p.setAddr(tgPOIInfo.getmStrAddress());
	    } catch (NumberFormatException e) {
		CatchExceptionUtil.normalPrintStackTrace(e);
	    }

	    NodeFragmentBundle bundleA = new NodeFragmentBundle();
	    // Walking route to this POI, with the auto-route flag from the distance check.
	    bundleA.putObject("bundle_key_route_type", RouteType.ONFOOT);
	    bundleA.putObject("bundle_key_auto_route", isAutoRooter);
	    bundleA.putObject("bundle_key_poi_end", p);

	    mFragment.startFragment(RouteFragment.class, bundleA);
	    TravelGuideMainMapFragment.addLogWithKeyword(5);
	} else if (id == R.id.rLayout_voice) {
	    TravelGuidePOIInfo info = (TravelGuidePOIInfo) v.getTag();
	    // With a downloaded file, the voice area toggles: if playing it stops, and for any other
	    // status it starts this track.
	    String path = SpotDownloadManager.getInstance().getBeanByUrl(
		    info.getmStrMediaURL(),
		    mTravelGuideData.getmParentPOIInfo().getMstrPOIID());
	    // 获取音频声音本地地址
	    if (!TextUtils.isEmpty(path)) {
		// 正在播放时点击停止, 否则开始播放
		if (info.primaryStatus == MediaPlayerStatus.PALYING) {
		    stopMediaPlayer();
		} else {
		    playMedia(path, v, info.position);
		}
	    } else {
		// On Wi-Fi the download starts at once and the card is marked DOWNLOADING. Other
		// connections ask for confirmation first, and with no connection a toast is shown.
		if (CC.isWifiConnected()) {
		    // Each download gets its own listener holding its own card.
		    DownFinishlistener listener = newDownFinishlistener();
		    listener.setView(v);
		    SpotDownloadManager.getInstance().download(
			    info.getmStrPOIName(), info.getmStrMediaURL(),
			    info.getMstrPOIID(), listener);
		    mFragment.showSinglePOIMediaDownLoading(info);
		    // The voice area stays unclickable until the download callback makes it clickable
		    // again.
		    v.setClickable(false);
		    TravelGuidePOIInfo poiinfo = (TravelGuidePOIInfo)v.getTag();
		    poiinfo.primaryStatus = MediaPlayerStatus.DOWNLOADING;
		    setVoiceStatus(poiinfo, v);
		} else if (CC.isInternetConnected()) {
		    showNoWIFIStateDownLoadDialog(info, v);
		} else {
		    Toast.makeText(mFragment.getContext(),
			    R.string.ic_net_error_tipinfo, Toast.LENGTH_SHORT)
			    .show();
		}
	    }
	    TravelGuideMainMapFragment.addLogWithKeyword(6);
	}
    }

    /**
     * Does nothing if the info, or the POI built from it, is null.
     */
    private void goToDetail(TravelGuidePOIInfo poiInfo) {
	if (poiInfo == null) {
	    return;
	}

	POI poi = TravelGuideTools.creatPOI(poiInfo);
	if (poi == null) {
	    return;
	}

	NodeFragmentBundle bundle = new NodeFragmentBundle();
	bundle.putObject("POI", poi);
	bundle.putString("from_id", "5");
	mFragment.startFragment(PoiDetailFragment.class, bundle);
    }

    /**
     * distanceBetween writes metres into results[0]; dividing by 1000 gives kilometres, so 2500 m
     * becomes 2.5.
     */
    private double getDistanceKM(double lat1, double lon1, double lat2,
	    double lon2) {

	float[] results = new float[1];
	Location.distanceBetween(lat1, lon1, lat2, lon2, results);

	return results[0] / 1000.0f;
    }

    /**
     * 播放语音
     * 
     * @param path
     *            文件地址
     */
    public void playMedia(String path, final View view, int pos) {
    	// view must be non-null, because its hashCode and tag are read before and after the path
    	// check.
    	Logger.debug("mMediaPlayer----view--start", "" + view.hashCode());
	if (TextUtils.isEmpty(path) || mMediaPlayer == null) {
	    return;
	}
	// The previous card is set back to READY first, so it no longer shows the playing state.
	if(previousView != null) {
    		TravelGuidePOIInfo poiinfo = ((TravelGuidePOIInfo)previousView.getTag());
    		poiinfo.primaryStatus = MediaPlayerStatus.READY;
    		setVoiceStatus(poiinfo, previousView);
    	}
	try {
	    Logger.debug("mMediaPlayer", mMediaPlayer.hashCode() + "   " + mMediaPlayer.isPlaying());
	    // reset returns a used player to the idle state that setDataSource requires; prepare runs
	    // synchronously on the calling thread.
	    if (mMediaPlayer.isPlaying()) {
		mMediaPlayer.stop();
	    }
	    mMediaPlayer.reset();
	    mMediaPlayer.setDataSource(path);
	    mMediaPlayer.prepare();
	    mMediaPlayer.start();
	    // When the track ends, the card that started it returns to READY.
	    mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.debug("mMediaPlayer----view--Completion", "" + view.hashCode());
			TravelGuidePOIInfo poiinfo = ((TravelGuidePOIInfo)view.getTag());
			poiinfo.primaryStatus = MediaPlayerStatus.READY;
			Logger.debug("info.position", poiinfo.position+"");
			setVoiceStatus(poiinfo, view);
		}
	    });
	} catch (Exception e) {
	    CatchExceptionUtil.normalPrintStackTrace(e);
	    // On failure the card shows READY, and previousView is left unchanged.
	    TravelGuidePOIInfo failedInfo = ((TravelGuidePOIInfo)view.getTag());
	    failedInfo.primaryStatus = MediaPlayerStatus.READY;
	    setVoiceStatus(failedInfo, view);
	    return;
	}
	TravelGuidePOIInfo poiinfo = ((TravelGuidePOIInfo)view.getTag());
	poiinfo.primaryStatus = MediaPlayerStatus.PALYING;
	setVoiceStatus(poiinfo, view);
	// After playback starts, the map fragment shows this POI's media text.
	mFragment.showSinglePOIMediaAndTextInfo(poiinfo.getmStrMediaText());
	previousView = view;
    }

    public void stopMediaPlayer() {
	
	// Acts only while audio is playing; a finished track has already reset its card through the
	// completion listener.
	if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
	    mMediaPlayer.stop();
	    if(previousView != null) {
		TravelGuidePOIInfo poiinfo = ((TravelGuidePOIInfo)previousView.getTag());
		poiinfo.primaryStatus = MediaPlayerStatus.READY;
		setVoiceStatus(poiinfo, previousView);
	    }
	}
	
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Confirming starts the same download as the Wi-Fi branch of onClick; cancelling does nothing.
     */
    private void showNoWIFIStateDownLoadDialog(
	    final TravelGuidePOIInfo tgPOIInfo, final View view) {

	String strMsgInfo = mFragment
		.getResources()
		.getString(
			R.string.travel_guide_main_map_downloader_single_poi_no_wifi_tip);

	DialogUtil.showConfirmDialog(strMsgInfo, new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		DownFinishlistener listener = newDownFinishlistener();
		listener.setView(view);
		SpotDownloadManager.getInstance().download(
			tgPOIInfo.getmStrPOIName(), tgPOIInfo.getmStrMediaURL(),
			tgPOIInfo.getMstrPOIID(), listener);
		mFragment.showSinglePOIMediaDownLoading(tgPOIInfo);
		view.setClickable(false);
	    }
	}, new OnClickListener() {

	    @Override
	    public void onClick(View v) {

	    }
	});
    }

    /**
     * Each download gets a wrapper that remembers its own card. On completion the wrapper locks
     * the shared listener, points it at that card and delegates, so two downloads finishing
     * together cannot swap cards.
     */
    private DownFinishlistener newDownFinishlistener() {
	return new DownFinishlistener() {
	    private View view = null;

	    @Override
	    public void setView(View v) {
		view = v;
	    }

	    @Override
	    public String returnPath(String path) {
		synchronized (downFinishlistener) {
		    downFinishlistener.setView(view);
		    return downFinishlistener.returnPath(path);
		}
	    }
	};
    }

    /**
     * Shared completion handler for all downloads. The view is copied into target before posting,
     * so a later setView cannot change which card the UI update reaches.
     */
    private DownFinishlistener downFinishlistener = new DownFinishlistener() {

	private View view = null;

	@Override
	public void setView(View v) {

	    view = v;
	}

	@Override
	public String returnPath(final String path) {
	    // An empty path changes nothing on screen and is returned as it is.
	    if (!TextUtils.isEmpty(path)) {

		final View target = view;
		mFragment.runOnUiThread(new Runnable() {

		    @Override
		    public void run() {

			// On the UI thread: hide the fragment's progress, hide the size label, make the card
			// clickable again and play the new file.
			mFragment.hideProgressBarOnDownLoadingSinglePOIMedia();
			if (target != null) {
			    target.findViewById(R.id.tv_voice).setVisibility(
				    View.GONE);
			    target.setClickable(true);
			}
			if (!TextUtils.isEmpty(path)) {
			    playMedia(path, target, ( (TravelGuidePOIInfo) target.getTag()).position);
			    
			}
		    }
		});
	    }
	    return path;
	}
    };

}
