/*
 * Loads a congestion ranking from TrafficSearchRequest and shows it in a pull-to-refresh list,
 * with a direction tab and a time tab built from each response that reopen the search through
 * FilterPopup. onCreateView inflates and binds the views, onActivityCreated wires listeners and
 * sends the first search with type "1", and the request answers through callback or error. A
 * successful callback replaces the list adapter, rebuilds the tabs and ends the pull animation.
 * preTime, stamped on every dispatch, and isRefresh, set by the pull-state listener, decide
 * whether a pull-down goes to the network or only ends the animation. Filter selections always
 * query.
 */
package com.autonavi.map.traffic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.share.ShareInfo;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.server.data.Condition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.FilterPopup;
import unnamed.ShareImageUtil;
import unnamed.ShareTipHelper;
import unnamed.TopBoardAdapter;
import unnamed.TopBoardData;
import unnamed.TopBoardParser;
import unnamed.TrafficSearchRequest;

/**
* Title: TrafficBoardFragment.
* Description:拥堵排行Fragment
*/
public class TrafficBoardFragment extends NodeFragment implements
        View.OnClickListener, Callback<JSONObject>, PullToRefreshBase.d {
    /**
     * ListView实体
     */
    private PullToRefreshListView mLvTopBoard;

    /**
     * 拥堵list的adapter
     */
    private TopBoardAdapter mAdapter;

    /**
     * 拥堵数据解析后的结果数据
     */
    private TopBoardData mTopBoardData;

    /**
     * title
     */
    private TextView mTxTitle;

    private LinearLayout mParentView;

    /**
     * Minimum gap between pull-down fetches: 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    private final long PADDING_TIME = 1000 * 60 * 5;
    /**
     * Only a parsed code equal to this string counts as success; any other code goes to error.
     */
    private final String SUCCESS_CODE = "120000";
    private final int PAGE = 0;

    /**
     * Four tab slots, filled by initTab from views tagged "textview1".."textview4" and
     * "layout1".."layout4".
     */
    private final TextView[] mBtns = new TextView[4];
    private final LinearLayout[] mLayouts = new LinearLayout[4];
    // 刷新标志
    private boolean isRefresh = true;
    // 分享按钮
    private Button mBtTitleRight;

    // 返回按钮
    private ImageButton mBtTitleLeft;
    private LinearLayout mTitleLayout;

    /**
     * Time of the last dispatched search, not of the last response; 0 makes the first freshness
     * check pass.
     */
    private long preTime = 0L;
    /**
     * Time value last chosen, sent as the third search argument when only the direction changes.
     */
    private String curIndex = "1";
    private ArrayList<Condition> mFilterData = new ArrayList<Condition>(2);
    private FilterPopup mFilterPopup;
    private View mTabLayout;
    private View mSplit;
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mParentView = (LinearLayout) inflater.inflate(
                R.layout.traffic_board_list_layout, null);
        mHandler = new Handler();
        // findView must run before initTilte, which writes to mTxTitle and mBtTitleRight bound
        // here.
        findView(mParentView);
        initTilte(mParentView);
        return mParentView;
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView fills the tab arrays before any response can reach initButtonTab, which indexes
        // them.
        initView();
        setListener();
        curIndex = "1";
        // isRefresh starts true, so this first search always reaches the network.
        searchTopBoard("", "", curIndex);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    private void findView(View mainView) {
        mTitleLayout = (LinearLayout) mainView.findViewById(R.id.traffic_board_title_layout);
        mLvTopBoard = (PullToRefreshListView) mainView
                .findViewById(R.id.traffic_topboard_lv);
        mTxTitle = (TextView) mainView.findViewById(R.id.title_text_name);
        mSplit = mainView.findViewById(R.id.title_splitline);
        mTabLayout = mainView.findViewById(R.id.tab_layout);
        // The popup is anchored to the title split line.
        mFilterPopup = new FilterPopup(mSplit, 0);
        // 绑定控件
        mBtTitleRight = (Button) mainView.findViewById(R.id.title_comm_btn_right);
        View trafficBoardTitle = mainView
                .findViewById(R.id.traffic_topboard_title);
        mBtTitleLeft = (ImageButton) trafficBoardTitle
                .findViewById(R.id.title_btn_left);
    }

    private void initView() {
        initTab();
        mLvTopBoard.a(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvTopBoard.j = false;
    }

    private void initTab() {
        for (int i = 0; i < mBtns.length; i++) {
            // Slot i takes the tags numbered i + 1, so slot 0 gets "textview1"; a missing tag
            // leaves that slot null.
            mBtns[i] = (TextView) mTabLayout.findViewWithTag("textview" + (i + 1));
            mLayouts[i] = (LinearLayout) mTabLayout.findViewWithTag("layout" + (i + 1));
            if (mLayouts[i] != null) {
                mLayouts[i].setOnClickListener(new TabClickListener());
            }
        }
    }

    private void initButtonTab() {
        // dataToFilterData as shown returns direction then time, so tabs 0 and 1 are labelled and
        // tabs 2 and 3 are hidden.
        ArrayList<Condition> filterData = dataToFilterData(mTopBoardData);
        if (filterData != null && filterData.size() > 0) {
            mTabLayout.setVisibility(View.VISIBLE);
            mFilterPopup.setConditions(filterData);
            for (int i = 0; i < mBtns.length; i++) {
                if (i < filterData.size()) {
                    Condition condition = filterData.get(i);
                    if (condition == null) {
                        mBtns[i].setEnabled(false);
                        mLayouts[i].setEnabled(false);
                    } else {
                        // The direction condition carries only displayName, and the time condition
                        // sets both fields, so name is the fallback when displayName is empty.
                        if (TextUtils.isEmpty(condition.displayName)) {
                            mBtns[i].setText(condition.name);
                        } else {
                            mBtns[i].setText(condition.displayName);
                        }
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
     * 绘制View
     *
     * @param resultOutData
     *            数据结果集
     */
    private void refreshView(TopBoardData resultOutData) {
        // Only the first group's items are listed, so a successful response must contain at least
        // one group.
        initTopBoardList(resultOutData.groups.get(0).items);
        initButtonTab();
        onRefreshComplete();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressWarnings("deprecation")
    private void initTilte (View view) {
        view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        mTxTitle.setText(R.string.traffic_board_title);
        Drawable drawable = getResources().getDrawable(R.drawable.funicon_poidetail_share);

        mBtTitleRight.setVisibility(View.VISIBLE);
        mBtTitleRight.setBackgroundResource(R.drawable.poi_detail_bottom_bar_btn_bg);
        mBtTitleRight.setPadding(30, 30, 30, 30);
        // Below API 17 setCompoundDrawables draws nothing without bounds, so they are set to the
        // intrinsic size first; the relative call sizes the icon itself and puts it at the start
        // side.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mBtTitleRight.setCompoundDrawables(drawable, null, null, null);
        } else {
            mBtTitleRight.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private void setListener() {
        mBtTitleLeft.setOnClickListener(this);
        mBtTitleRight.setOnClickListener(this);
        mLvTopBoard.a(this);
        mLvTopBoard.n = new PullStateListener();

        mFilterPopup.selectListener = new FilterPopup.FilterSelectListener() {
            @Override
            public void onSelect(int index, String subIndex, Condition cond) {
                // Index 0 is the direction tab: its checked value goes in as the second search
                // argument while the stored time value is kept.
                if (index == 0) {
                    // 切换方向
                    TrafficBoardFragment.this.searchTopBoardForTab("",
                            cond.checkedValue,
                            curIndex);
                } else if (1 == index) {
                    // 切换时间
                    TrafficBoardFragment.this.searchTopBoardForTab("", mTopBoardData
                            .getDirection(), cond.value);
                    curIndex = cond.value;
                }
            }
        };
    }

    /**
     * 用数据结果集初始化拥堵list
     *
     * @param itemList
     *            数据结果集
     */
    private void initTopBoardList(ArrayList<TopBoardData.TopBoardItem> itemList) {
        mAdapter = new TopBoardAdapter(CC.getApplication()
                .getApplicationContext(), itemList);
        mLvTopBoard.a(mAdapter);
    }

    /**
     * search 拥堵排行数据
     */
    private void searchTopBoard(String direction, String order, String type) {
        // A search runs once five minutes have passed since preTime, or when the pull listener
        // last left isRefresh true.
        if (isNeedRefrenshing() || isRefresh) {
            TrafficSearchRequest mRequest = TrafficSearchRequest.getInstance();
            mRequest.search(this, direction, order, type);
                preTime = System.currentTimeMillis();
        } else {
            // With fresh data nothing is requested, and the pull animation is ended by a task
            // posted to the handler, not inside this call.
            mHandler.post(new RefreshCompleteTask());
        }
    }

    /**
     * Unlike searchTopBoard, this never checks freshness, so a filter change always queries and
     * restarts the five-minute window.
     */
    private void  searchTopBoardForTab(String direction, String order, String type) {
        TrafficSearchRequest mRequest = TrafficSearchRequest.getInstance();
        mRequest.search(this, direction, order, type);
        preTime = System.currentTimeMillis();
    }

    @Callback.Loading(message = "正在请求网络")
    @Override
    public void callback(JSONObject object) {
        getTag();
        // The parsed result replaces mTopBoardData before the code is checked, so later pulls and
        // tab searches read its direction and time even after a failed response.
        mTopBoardData = new TopBoardParser().parse(object);
        if (SUCCESS_CODE.equals(mTopBoardData.code)) {
            refreshView(mTopBoardData);
        } else {
            error(null, false);
        }
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        // Shown for transport errors and for responses whose code is not SUCCESS_CODE, since
        // callback routes those here.
        CC.showTips("网络错误");
        if (mLvTopBoard.c.permitsPullToRefresh()) {
            onRefreshComplete();
        }
    }

    private void onRefreshComplete() {
        if (mLvTopBoard.c.permitsPullToRefresh()) {
            mLvTopBoard.i();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mTopBoardData != null) {
            String direction = mTopBoardData.getDirection();
            TopBoardData.TopBoardInfo timeInfo = mTopBoardData.getTimeInfo();
            // A pull repeats the current direction and time; with no time info the type falls back
            // to "1".
            searchTopBoard("", direction, timeInfo != null ? timeInfo.value : "1");
        } else {
            // Before any response has been parsed there is nothing to repeat, so the pull ends
            // through the error path and its tip.
            error(null, false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private void showShareDlg () {
        new ShareTipHelper();
        FragmentActivity activity = getActivity();
        new Object() {};
        Toast.makeText(activity, "该版本不支持微信分享。", 1).show();
    }

    /**
     * 创建分享文本
     *
     * @param shareType
     *            分享方式
     */
    private void createShareUrl(int shareType) {
        ShareInfo info = new ShareInfo();
        // The share title is the direction name followed by "拥堵排行".
        info.title = mTopBoardData.info.name + "拥堵排行";
        info.content = mTopBoardData.info.content;
        info.url = mTopBoardData.info.url;
        info.imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_top_icon);

        // Types 3, 4 and 5 are copied to info.shareType; any other value leaves that field at
        // whatever ShareInfo sets by default.
        if (5 == shareType) {
            info.shareType = 5;
        } else if (3 == shareType) {
            info.shareType = 3;
        } else if (4 == shareType) {
            info.shareType = 4;
        }
        CC.Ext.getShareController().shareUrl(info);
    }

    /**
     * 创建分享图片
     *
     * @param shareType
     *            分享方式
     */

    private void createSharePicture(Activity activity, int shareType) {
        if (mAdapter != null) {
            // Both earlier share images are deleted before new ones are written under the same
            // names.
            String shareBitmapPath = ShareImageUtil.getSharePicPath("traffic_top_board.png");
            if (!TextUtils.isEmpty(shareBitmapPath)) {
                ImageUtil.delFile(shareBitmapPath);
            }
            shareBitmapPath = ShareImageUtil.getSharePicPath("TrafficThumbnail.png");
            if (!TextUtils.isEmpty(shareBitmapPath)) {
                ImageUtil.delFile(shareBitmapPath);
            }

            // The drawing cache must stay on until the title bitmap has been combined and shared,
            // so it is turned off only at the end.
            mTitleLayout.setDrawingCacheEnabled(true);
            Bitmap backBitmap = ShareImageUtil.newBitmap(
                    mTitleLayout.getDrawingCache(), ShareImageUtil
                            .convertViewToBitmap((ListView) mLvTopBoard.e,
                                    mAdapter));
            // Every type except 5 also gets a thumbnail at one eighth of each side: a 720 x 2400
            // image gives 90 x 300.
            if (shareType != 5) {
                ShareImageUtil.setShareBitmap(
                        ImageUtil.zoomBitmap(backBitmap,
                                backBitmap.getWidth() >> 3,
                                backBitmap.getHeight() >> 3), "TrafficThumbnail.png");
            }
            ShareImageUtil.setShareBitmap(backBitmap, "traffic_top_board.png");

            CC.Ext.getShareController().shareTrafficTopBoard(activity,
                    mTopBoardData.shareContent, shareType);
            mTitleLayout.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes the top page through CC.closeTop; the share button opens
        // showShareDlg.
        if (v == mBtTitleLeft) {
            CC.closeTop();
        } else if (v == mBtTitleRight) {
            showShareDlg();
        }
    }

    /**
     * Runs on pull-state changes and acts only on PULL_TO_REFRESH, choosing the header labels and
     * the isRefresh flag that searchTopBoard reads once the pull is released.
     */
    final class PullStateListener implements PullToRefreshBase.b_2 {
        @Override
        public void a(PullToRefreshBase.State state) {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                // Within five minutes of the last search the header shows the just-refreshed text
                // and isRefresh becomes false, so the next searchTopBoard only ends the animation.
                if (!isNeedRefrenshing()) {
                    String mReleaseLabel = getString(R.string.just_refresh)
                            + "…";
                    mLvTopBoard.a(mReleaseLabel, mReleaseLabel,
                            mReleaseLabel);
                    isRefresh = false;
                } else {
                    // Otherwise the header shows the last search time as HH:mm: a preTime at 14:07
                    // gives the last-refresh text followed by "14:07".
                    SimpleDateFormat pullTime = new SimpleDateFormat("HH:mm");
                    String mReleaseLabel = getString(R.string.last_refresh)
                            + pullTime.format(new java.util.Date(preTime));
                    mLvTopBoard.a(mReleaseLabel, mReleaseLabel,
                            getString(R.string.loading));
                    isRefresh = true;
                }
            }
        }
    }

    /**
     * Title: TabClickListener.
     * Description: 过滤按钮的点击事件
     */
    final class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked layout's index picks the popup tab, so tapping "layout2" opens tab 1,
            // the time filter.
            for (int i = 0; i < mBtns.length; i++) {
                if (mLayouts[i].equals(v)) {
                    mFilterPopup.setCurrentTab(i, false);
                    mFilterPopup.show();
                }
            }
        }
    }

    /**
     * Builds the two popup conditions, direction first and time second; a time condition is always
     * added, so the data must carry time info or the timeInfo reads below throw.
     */
    private ArrayList<Condition> dataToFilterData(TopBoardData btdata) {
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        // 方向
        Condition dirCondition = new Condition();
        // value, dValue and checkedValue all start at the current value, which marks it as the
        // selected entry.
        dirCondition.displayName = btdata.info.name;
        dirCondition.value = btdata.info.value;
        dirCondition.dValue = btdata.info.value;
        dirCondition.checkedValue = btdata.info.value;
        dirCondition.subConditions.addAll(btdata.getDirectionConditions());

        // 时间
        TopBoardData.TopBoardInfo timeInfo = btdata.getTimeInfo();
        Condition timeCondition = new Condition();
        timeCondition.displayName = timeInfo.name;
        timeCondition.name = timeInfo.name;
        timeCondition.value = timeInfo.value;
        timeCondition.dValue = timeInfo.value;
        timeCondition.checkedValue = timeInfo.value;
        timeCondition.subConditions.addAll(btdata.getTimeConditions());

        conditions.add(dirCondition);
        conditions.add(timeCondition);

        return conditions;
    }

    private boolean isNeedRefrenshing() {
        // For example, a search at 10:00:00 and a pull at 10:03:00 give a gap of 180000 ms, below
        // 300000, so this returns false; at 10:05:00 it returns true.
        return PADDING_TIME <= System.currentTimeMillis() - preTime;
    }

    /**
     * Lets searchTopBoard end the pull animation from a handler message instead of directly.
     */
    final class RefreshCompleteTask implements Runnable {
        @Override
        public void run() {
            onRefreshComplete();
        }
    }

    private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Copies one byte per read until read returns -1 at end of stream; the input stream is
        // left open for the caller.
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }
}
