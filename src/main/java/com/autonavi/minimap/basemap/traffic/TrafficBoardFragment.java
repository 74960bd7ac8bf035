/*
 * Shows a ranked list of traffic segments with filter tabs and a share button, driven by requests
 * to TrafficTopBoardManager whose JSON reply comes back through callback or error. onViewCreated
 * binds views, tabs and listeners, then sends the first request. callback parses the reply into
 * mTopBoardData, and refreshView rebuilds the list adapter, the tabs and the share button from it.
 * The first load, pull-to-refresh and filter picks all end in requestTrafficTopBoard, and preTime
 * records each request so that pulls within five minutes close without a new request. Sharing
 * either sends the primary filter's URL or renders the title bar and list into PNG files that
 * shareTrafficTopBoard passes to CC.Ext.startShare.
 */
package com.autonavi.minimap.basemap.traffic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.refactshare.CommonShareUtil;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.share.ShareInfo;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.manger.IFilterSelectListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.server.data.Condition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.FilterPopup;
import unnamed.SearchResult;
import unnamed.ShareHelper;
import unnamed.TopBoardParser;
import unnamed.TrafficTopAdapter;
import unnamed.TrafficTopBoardManager;

public class TrafficBoardFragment extends NodeFragment implements View.OnClickListener, Callback<JSONObject>, PullToRefreshBase.OnRefreshListener2 {
    /**
     * callback compares this with the parsed reply's id, and only an exact match takes the plain
     * success path.
     */
    private static final String SUCCESS_CODE = "120000";
    /**
     * Index of the main condition in the list built by dataToFilterData; the option condition sits
     * at PAGE + 1.
     */
    private static final int PAGE = 0;
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000); isNeedRefrenshing allows a pull
     * request only once this much time has passed since preTime.
     */
    private static final long PADDING_TIME = 5 * 60 * 1000 ;
    private LinearLayout mTitleLayout;
    private ImageButton mBtTitleLeft;
    private ImageButton mBtTitleRight;
    private TextView mTxTitle;
    private View mSplit;
    private View mTabLayout;
    /**
     * Four tab slots that initTab fills from views tagged textview1..textview4 and
     * layout1..layout4; the two arrays share the same index.
     */
    private final TextView[] mBtns = new TextView[4];
    private final LinearLayout[] mLayouts = new LinearLayout[4];
    private FilterPopup mFilterPopup;
    private ArrayList<Condition> mFilterData = new ArrayList<Condition>(2);
    private PullToRefreshListView mLvTopBoard;
    private TrafficTopAdapter mAdapter;
    private SearchResult mTopBoardData;
    private Handler mHandler;
    /**
     * Option value sent as propertyIndex. It starts at "1", is kept when the main filter changes,
     * and is replaced when an option is picked in the second tab.
     */
    private String curIndex = "1";
    /**
     * Time of the last request in epoch milliseconds. It is 0 before the first request, so the
     * first throttle check always passes.
     */
    private long preTime = 0;
    /**
     * PullEventListener sets this while the header is pulled; when it is false within
     * PADDING_TIME, searchTopBoard skips the request. It starts true so the first load is never
     * skipped.
     */
    private boolean isRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.traffic_board_list_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler = new Handler();
        mTitleLayout = (LinearLayout) view.findViewById(R.id.traffic_board_title_layout);
        mLvTopBoard = (PullToRefreshListView) view.findViewById(R.id.traffic_topboard_lv);
        mTxTitle = (TextView) view.findViewById(R.id.title_text_name);
        mSplit = view.findViewById(R.id.title_splitline);
        mTabLayout = (View) view.findViewById(R.id.tab_layout);
        // The popup is anchored to the title split line and must exist before initTab and
        // setListener, which attach to it.
        mFilterPopup = new FilterPopup(mSplit);
        mBtTitleRight = (ImageButton) view.findViewById(R.id.title_btn_right);
        mBtTitleLeft = (ImageButton) view.findViewById(R.id.title_btn_left);
        mTxTitle.setText(R.string.traffic_board_title);
        initTab();
        setListener();
        curIndex = "1";
        // The first request sends an empty start time and topic with the default option index.
        searchTopBoard("", "", curIndex);
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Tabs are found by tag rather than id, and a missing layout gets no listener. The list pulls
     * only from the top with its footer hidden, which matches the empty onPullUpToRefresh.
     */
    private void initTab() {
        for (int i = 0; i<mBtns.length;i++) {
            mBtns[i] = (TextView) mTabLayout.findViewWithTag("textview" + (i+1));
            mLayouts[i] = (LinearLayout) mTabLayout.findViewWithTag("layout" + (i+1));
            if (mLayouts[i]!=null) {
                mLayouts[i].setOnClickListener(new TabClickListener());
            }
        }
        mLvTopBoard.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvTopBoard.setFootershowflag(false);
    }

    /**
     * Rebuilds both tab rows from mTopBoardData after each reply. dataToFilterData always returns
     * two conditions, so in both loops tabs from index 2 onward are hidden, and tabs 0 and 1 show
     * the primary filter title and the selected option label.
     */
    private void initButtonTab() {
        ArrayList<Condition> data = dataToFilterData(mTopBoardData);
        if (data != null && data.size() > 0) {
            mTabLayout.setVisibility(View.VISIBLE);
            mFilterPopup.conditions = data;
            if (mFilterPopup.conditions != null && mFilterPopup.conditions.size() != 0) {
                if (mFilterPopup.popupWindow != null && mFilterPopup.popupWindow.isShowing()) {
                    mFilterPopup.popupWindow.dismiss();
                }
                // The last tab is hidden when there is nothing to show in it
                if (mFilterPopup.lastTabData == null && !mFilterPopup.showLastTab) {
                    mFilterPopup.tabLayouts[mFilterPopup.tabLayouts.length - 1].setVisibility(View.GONE);
                    mFilterPopup.tabTextViews[mFilterPopup.tabTextViews.length - 1].setVisibility(View.GONE);
                }
                for (int i = 0; i < mFilterPopup.tabTextViews.length - 1; i++) {
                    if (i < data.size()) {
                        Condition condition = data.get(i);
                        if (condition == null) {
                            mFilterPopup.tabTextViews[i].setEnabled(false);
                            mFilterPopup.tabLayouts[i].setEnabled(false);
                        } else if (condition.subConditions == null) {
                            mFilterPopup.tabTextViews[i].setText(condition.name);
                            mFilterPopup.tabTextViews[i].setEnabled(false);
                            mFilterPopup.tabTextViews[i]
                                    .setTextColor(mFilterPopup.context.getResources().getColor(R.color.error_hint_color));
                            mFilterPopup.tabLayouts[i].setEnabled(false);
                        } else {
                            if (TextUtils.isEmpty(condition.displayName)) {
                                mFilterPopup.tabTextViews[i].setText(condition.name);
                            } else {
                                mFilterPopup.tabTextViews[i].setText(condition.displayName);
                            }
                            mFilterPopup.tabTextViews[i].setEnabled(true);
                            mFilterPopup.tabLayouts[i].setEnabled(true);
                            mFilterPopup.tabTextViews[i]
                                    .setTextColor(mFilterPopup.context.getResources()
                                    .getColorStateList(R.color.filter_text_click_selector));
                        }
                        mFilterPopup.tabTextViews[i].setVisibility(View.VISIBLE);
                        mFilterPopup.tabLayouts[i].setVisibility(View.VISIBLE);
                        // tabTitles keeps the first non-empty label seen for each tab, and later
                        // replies never overwrite it.
                        if (mFilterPopup.tabTitles[i] == null || mFilterPopup.tabTitles[i].length() == 0) {
                            mFilterPopup.tabTitles[i] = mFilterPopup.tabTextViews[i].getText().toString();
                        }
                    } else {
                        mFilterPopup.tabTextViews[i].setVisibility(View.GONE);
                        mFilterPopup.tabLayouts[i].setVisibility(View.GONE);
                    }
                    // Every tab in the loop, shown or hidden, gets a fresh listener that carries
                    // its index.
                    mFilterPopup.tabLayouts[i].setOnClickListener(new FilterPopup.TabClickListener(mFilterPopup, i));
                }
                if (mFilterPopup.extraView != null) {
                    mFilterPopup.extraView.setOnClickListener(new FilterPopup.FixedSelectClickListener(mFilterPopup));
                }
                mFilterPopup.mainListView.setOnItemClickListener(new FilterPopup.MainItemClickListener(mFilterPopup));
                mFilterPopup.subListView.setOnItemClickListener(new FilterPopup.SubItemClickListener(mFilterPopup));
                mFilterPopup.maskView.setOnClickListener(new FilterPopup.DismissClickListener(mFilterPopup));
            }
            // The fragment's own tab row repeats the same labels. A null condition disables the
            // slot, and slots past the data are hidden.
            for (int i = 0; i<mBtns.length; i++) {
                if (i < data.size()) {
                    Condition condition = data.get(i);
                    if (condition == null) {
                        mBtns[i].setEnabled(false);
                        mLayouts[i].setEnabled(false);
                    } else if (TextUtils.isEmpty(condition.displayName)){
                        mBtns[i].setText(condition.name);
                    } else {
                        mBtns[i].setText(condition.displayName);
                    }
                } else {
                    mBtns[i].setVisibility(View.GONE);
                    mLayouts[i].setVisibility(View.GONE);
                }
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires data.groups to hold at least one group, because only the first group's items become
     * list rows.
     */
    private void refreshView(SearchResult data) {
        // Rows are set before the share button is updated, because its visibility depends on the
        // adapter's rows.
        initTopBoardList(data.groups.get(0).items);
        initButtonTab();
        onRefreshComplete();
        updateShareButton();
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the title bar while there are no rows
     * to share.
     */
    private void updateShareButton() {
        if (mBtTitleRight != null) {
            if (mLvTopBoard != null && mAdapter != null && mAdapter.getCount() > 0) {
                mBtTitleRight.setVisibility(View.VISIBLE);
            } else {
                mBtTitleRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setListener() {
        mBtTitleLeft.setOnClickListener(this);
        mBtTitleRight.setOnClickListener(this);
        mLvTopBoard.setOnRefreshListener(this);
        mLvTopBoard.setOnPullEventListener(new PullEventListener());
        // Only the three-argument onSelected acts; the variant that takes a filter map is empty.
        mFilterPopup.selectListener = new IFilterSelectListener() {
            @Override
            public void onSelected(int position, String mainValue,Condition conditon, Map<String, String> filterCondition) {

            }

            @Override
            public void onSelected(int position, String mainValue,Condition condition) {
                // Position 0 is the main filter: its checked value becomes the topic and curIndex
                // is kept. Position 1 is the option tab: the current primary name stays the topic,
                // and the picked value is sent and then stored in curIndex. Both paths skip the
                // five-minute throttle.
                if (position == 0) {
                    searchTopBoardForTab("", condition.checkedValue, curIndex);
                } else if (1 == position) {
                    searchTopBoardForTab("", mTopBoardData.getPrimaryName(), condition.value);
                    curIndex = condition.value;
                }
            }
        };
    }

    /**
     * Each reply builds a new adapter over the application context, so rows never carry over from
     * the previous reply.
     */
    private void initTopBoardList(ArrayList<unnamed.TrafficTopData.TrafficSegment> data) {
        mAdapter = new TrafficTopAdapter(CC.getApplication().getApplicationContext(), data);
        mLvTopBoard.setAdapter(mAdapter);
    }

    /**
     * Throttled request used by the first load and by pull-to-refresh. Example: with preTime at
     * 1000000 ms, a pull at 1120000 ms is 120000 ms later, under 300000, so PullEventListener has
     * set isRefresh false and only the header is closed.
     */
    private void searchTopBoard(String startTime, String topic, String propertyIndex) {
    	if(!isNeedRefrenshing() && !isRefresh){
        	// Posted rather than run inline, so the header is closed on a later pass of the
        	// handler's loop, after the current refresh call returns.
        	mHandler.post(new RefreshRunnable());
    		return ;
        }
    	TrafficTopBoardManager.getInstance().requestTrafficTopBoard(this, startTime, topic, propertyIndex);
        // preTime is stamped when the request is sent, not when the reply arrives.
        preTime = System.currentTimeMillis();
    }

    /**
     * Unthrottled request used for filter picks. It still stamps preTime, so a pull soon
     * afterwards is throttled.
     */
    private void searchTopBoardForTab(String startTime, String topic, String propertyIndex) {
        TrafficTopBoardManager.getInstance().requestTrafficTopBoard(this, startTime, topic, propertyIndex);
        preTime = System.currentTimeMillis();
    }

    /**
     * A matching id rebuilds the view. Otherwise a non-empty city field is shown as toast text,
     * and any groups that came with it are still displayed. A reply with neither is handled like a
     * network error.
     */
    @Override
    @Callback.Loading(message = "正在请求网络")
    public void callback(JSONObject jsonObject) {
        Object tag = getTag();
        TopBoardParser parser = new TopBoardParser();
        // Every reply replaces mTopBoardData, failed ones included, so later pulls and shares read
        // the newest parse.
        mTopBoardData = parser.parse(jsonObject);
        if (SUCCESS_CODE.equals(mTopBoardData.id)) {
            refreshView(mTopBoardData);

        } else if (!TextUtils.isEmpty(mTopBoardData.city)) {
            ToastHelper.showToast(mTopBoardData.city);
            if (mTopBoardData.groups!=null && mTopBoardData.groups.size()>0) {
                refreshView(mTopBoardData);
            }
            if (mLvTopBoard.isPullToRefreshEnabled()) {
                onRefreshComplete();
            }
        } else {
            error(null, false);
        }
    }

    /**
     * Shared by request failures and unusable replies: it shows the network error text and closes
     * the pull header when pulling is enabled.
     */
    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        ToastHelper.showToast(getString(R.string.oepr_network_err));
        if (mLvTopBoard.isPullToRefreshEnabled()) {
            onRefreshComplete();
        }
    }

    private void onRefreshComplete() {
        if (mLvTopBoard.isPullToRefreshEnabled())
            mLvTopBoard.onRefreshComplete();
    }

    /**
     * Repeats the last query: the primary name as topic and the selected option's value, or "1"
     * when no option is selected. With no data yet, it reports an error, which also closes the
     * header.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mTopBoardData != null) {
            String primaryName = mTopBoardData.getPrimaryName();
            SearchResult.Option selectedOption = mTopBoardData.findSelectedOption();
            searchTopBoard("", primaryName, selectedOption != null ? selectedOption.value : "1");
        } else {
            error(null, false);
        }
    }

    /**
     * Left empty because initTab allows pulling from the start only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {}

    @Override
    public void onClick(View v) {
        // Only the two title buttons are handled. Sharing needs a network connection; without one,
        // a long toast is shown and nothing else happens.
        if (v == mBtTitleLeft) {
            // 返回
            CC.closeTop();
        } else if (v == mBtTitleRight) {
            // 分享
            if (!NetworkUtil.isNetworkConnected(CC.getApplication())) {
                ToastHelper.showLongToast(CC.getApplication().getResources().getString(R.string.act_update_nonet));
                return;
            } else {
                showShareDlg();
            }
        }
    }
    /**
     * With no primary filter URL the list is shared as a picture. With a URL, the same title,
     * content, URL and icon go to each of the three channels keyed "weibo", "weixin" and
     * "pengyou".
     */
    private void showShareDlg(){
        if (mTopBoardData == null || mTopBoardData.primaryFilter == null){
            return;
        }
        boolean isOnlyPicSharable = true;
        if (!TextUtils.isEmpty(mTopBoardData.primaryFilter.url)){
            isOnlyPicSharable = false;
        }

        if (isOnlyPicSharable){
            Activity mContext = getActivity();
            createSharePicture(mContext);
        }else{
            HashMap<String, ShareInfo> hashMap = null;
            hashMap = new HashMap<String, ShareInfo>();
            // One decoded bitmap is shared by all three ShareInfo objects.
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.share_top_icon);
            for (String channelid: new String[]{"weibo","weixin","pengyou"}){
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = mTopBoardData.primaryFilter.title+getString(R.string.oper_congestion_ranking);
                shareInfo.content = mTopBoardData.primaryFilter.content;
                shareInfo.url = mTopBoardData.primaryFilter.url;
                shareInfo.imgBitmap = b;
                hashMap.put(channelid,shareInfo);
            }

            ShareType shareType=new ShareType();
            // Uses the same visible entries as the picture share in createSharePicture.
            shareType.setVisibleEntries(5, 3, 4);
            CommonShareUtil.shareUrl(shareType, hashMap, null);
        }
    }

    /**
     * Does nothing until a reply has created the adapter. Old PNGs are deleted, then the title
     * bar's drawing cache and the list rendered through the adapter are joined into one bitmap and
     * saved with a thumbnail. The files must be written before shareTrafficTopBoard, which reads
     * them back by path.
     */
    private void createSharePicture(Activity mContext) {
        if (null != mAdapter) {

            // 删除之前的图片
            String path = ShareHelper.getSharePicPath("traffic_top_board.png");
            if (!TextUtils.isEmpty(path)) {
                ImageUtil.delFile(path);
            }
            path = ShareHelper.getSharePicPath("TrafficThumbnail.png");
            if (!TextUtils.isEmpty(path)) {
                ImageUtil.delFile(path);
            }

            // The drawing cache must be on for getDrawingCache to return the title bar's pixels;
            // it is turned off after sharing starts.
            mTitleLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = ShareHelper.newBitmap(mTitleLayout.getDrawingCache(),
                    ShareHelper.convertViewToBitmap(mLvTopBoard.getListView(), mAdapter));
            // Shifting right by 3 divides each side by 8: a 1080 × 4000 bitmap gives a 135 × 500
            // thumbnail.
            int w = bitmap.getWidth()>>3;
            int h = bitmap.getHeight()>>3;
            Bitmap thumbnailBitmap = ImageUtil.zoomBitmap(bitmap, w, h);
            ShareHelper.setShareBitmap(thumbnailBitmap, "TrafficThumbnail.png");
            ShareHelper.setShareBitmap(bitmap, "traffic_top_board.png");

            ShareType shareType=new ShareType();
            shareType.setVisibleEntries(5, 3, 4);
            // The reply keyword becomes the weibo text, and a fixed string is used when it is
            // empty.
            shareTrafficTopBoard(shareType, mTopBoardData.keyword);
            mTitleLayout.setDrawingCacheEnabled(false);

            mTitleLayout.setDrawingCacheEnabled(false);
        }
    }



    /**
     * Index PAGE holds the primary filter, with its id as value, default and checked value, and
     * its filter conditions as choices. Index PAGE + 1 holds the selected option with its option
     * conditions. With no selected option the second condition stays blank but is still added, so
     * the list always has two entries.
     */
    private ArrayList<Condition> dataToFilterData(SearchResult data) {
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        Condition mainCondition = new Condition();
        mainCondition.displayName = data.primaryFilter.title;
        mainCondition.value = data.primaryFilter.id;
        mainCondition.dValue = data.primaryFilter.id;
        mainCondition.checkedValue = data.primaryFilter.id;
        mainCondition.subConditions.addAll(data.getFilterConditions());

        final SearchResult.Option selectedOption = data.findSelectedOption();
        Condition subCondition = new Condition();
        if (selectedOption != null) {
            subCondition.displayName = selectedOption.label;
            subCondition.name = selectedOption.label;
            subCondition.value = selectedOption.value;
            subCondition.dValue = selectedOption.value;
            subCondition.checkedValue = selectedOption.value;
            subCondition.subConditions.addAll(data.getOptionConditions());

        }
        conditions.add(PAGE, mainCondition);
        conditions.add(PAGE + 1, subCondition);
        return conditions;
    }


    /**
     * Closes the pull header without a request; searchTopBoard posts it when a pull is throttled.
     */
    class RefreshRunnable implements Runnable{

		@Override
		public void run() {
			onRefreshComplete();			
		}
    	
    }
    
    /**
     * While the header is in PULL_TO_REFRESH state, this decides the throttle. Under five minutes
     * since preTime, all three header texts become the just-refreshed label and isRefresh becomes
     * false. Otherwise the header shows the last request time as HH:mm with a loading text, and
     * isRefresh becomes true. searchTopBoard reads the flag.
     */
    class PullEventListener implements PullToRefreshBase.OnPullEventListener {

        @Override
        public void onPullEvent(PullToRefreshBase.State state) {
            if(state == PullToRefreshBase.State.PULL_TO_REFRESH){
            	boolean is = isNeedRefrenshing();
            	String pullLabel;
            	if(!is){
            		pullLabel = getString(R.string.just_refresh) + getString(R.string.error_points);
            		mLvTopBoard.setHeaderText(pullLabel, pullLabel, pullLabel);
            		isRefresh = false;
            	}else {
            		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            		String lastFlushTime = getString(R.string.last_refresh) + sdf.format(preTime);
            		mLvTopBoard.setHeaderText(lastFlushTime, lastFlushTime, getString(R.string.loading));
            		isRefresh = true;
				}
            }
        }
    }
    
    /**
     * Finds the tapped tab by comparing each layout and loads its sub-conditions into the popup.
     * An open popup has its lists hidden and is dismissed. A closed popup drops down from its
     * anchor and, if its main list is not yet visible, shows the lists 200 ms later. An
     * IllegalStateException from the popup window is only logged.
     */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mBtns.length; i++) {
                if (mLayouts[i].equals(v)) {
                    mFilterPopup.showSubConditions(i, false);
                    try {
                        if (mFilterPopup.popupWindow.isShowing()) {
                            mFilterPopup.mainListView.setVisibility(View.INVISIBLE);
                            mFilterPopup.subListView.setVisibility(View.INVISIBLE);
                            mFilterPopup.popupWindow.dismiss();
                        } else {
                            mFilterPopup.popupWindow.showAsDropDown(mFilterPopup.anchorView);
                            if (mFilterPopup.mainListView.getVisibility() != View.VISIBLE) {
                                new Handler().postDelayed(new FilterPopup.ShowListsRunnable(mFilterPopup), 200L);
                            }
                        }
                    } catch (IllegalStateException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            }

        }
    }

    /**
     * True once at least PADDING_TIME has passed: 300000 ms after preTime gives true, and 299999
     * ms gives false.
     */
    private boolean isNeedRefrenshing() {
    	long cur = System.currentTimeMillis();
		if(PADDING_TIME <= cur - preTime){
			return true;
		}else {
			return false;
		}
	}
	
    /**
     * Copies the stream one byte at a time until read returns -1. The output buffer is closed, but
     * the input stream is left open.
     */
    private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * Creates a parameter object for each listed entry: 3 makes wechatFriendParam, 4 makes
     * wechatCircleParam, 5 makes weiboParam, and other values are ignored. The two wechat params
     * get the thumbnail, the full picture path and sub-type 3. The weibo param gets the text and
     * the full picture path.
     */
    private void shareTrafficTopBoard (ShareType shareType, String content){
        final ShareData shareData = new ShareData();
        shareData.shareType = shareType;
        int[] shareEntries = shareType.getVisibleEntries();
        for (int entry : shareEntries){
            switch (entry){
                case 3:
                    shareData.wechatFriendParam = new ShareData.WechatFriendParam();
                    break;

                case 4:
                    shareData.wechatCircleParam = new ShareData.WechatCircleParam();
                    break;

                case 5:
                    shareData.weiboParam = new ShareData.WeiboParam();
                    break;
            }
        }

        if (shareData.wechatFriendParam != null){
            shareData.wechatFriendParam.imgBitmap = ShareHelper.getThumbnailsBitmap(ShareHelper
                    .getSharePicPath("TrafficThumbnail.png"));
            shareData.wechatFriendParam.bigBitmapPath = ShareHelper.getSharePicPath("traffic_top_board.png");
            shareData.wechatFriendParam.shareSubType = 3;
        }

        if (shareData.wechatCircleParam != null){
            shareData.wechatCircleParam.imgBitmap = ShareHelper.getThumbnailsBitmap(ShareHelper
                    .getSharePicPath("TrafficThumbnail.png"));
            shareData.wechatCircleParam.bigBitmapPath = ShareHelper.getSharePicPath("traffic_top_board.png");
            shareData.wechatCircleParam.shareSubType = 3;
        }

        if (shareData.weiboParam != null){
            shareData.weiboParam.content = TextUtils.isEmpty(content) ?
                    getString(R.string.oper_congestion_result) : content;
            shareData.weiboParam.isFromNavi = true;
            shareData.weiboParam.imgUrl = ShareHelper.getSharePicPath("traffic_top_board.png");
        }
        CC.Ext.startShare(shareData, null);
    }
}
