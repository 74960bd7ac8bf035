/*
 * Shows the list of downloaded offline-data cities with bulk update, resume and pause controls, a
 * storage-usage footer and a status tip bar, all driven by the hosting OfflineDataFragment. The
 * host's mDownloadCities list is the shared state. processData refills it from CityController, and
 * updateView sorts it by status into the three bulk-action lists and hands it to
 * DownloadListAdapter. When that list is empty, recommended cities are appended so the list is not
 * blank. Adapter callbacks and the pause action call loadData, which reloads the list and then
 * refreshes the views on the UI thread, and each change is reported to the parent fragment through
 * onDataChangeListener. Network checks before bulk actions advance the host's tip state machine,
 * and storage sizes are computed on a worker thread before being posted back to the UI.
 */
package com.autonavi.minimap.offline.offlinedata.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.SdCardInfo;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.OfflineInitionalier;
import com.autonavi.minimap.offline.common.download.DownloadUtil;
import com.autonavi.minimap.offline.common.view.StorageFragment;
import com.autonavi.minimap.offline.offlinedata.controller.download.AsyncDownloadLoaderFactory;
import com.autonavi.minimap.offline.offlinedata.controller.download.IAsyncDownloadLoader;
import com.autonavi.minimap.offline.offlinedata.model.CityController;
import com.autonavi.minimap.offline.offlinedata.model.CityInfoInMemory;
import com.autonavi.minimap.offline.offlinedata.view.adapter.DownloadListAdapter;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;
import com.autonavi.minimap.offline.util.OfflineLog;
import com.autonavi.minimap.offline.util.OfflineLogMgr;
import com.autonavi.minimap.offline.util.OfflineUtil;
import com.autonavi.plugin.PluginManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Create this through newInstance, or call registerFragmentCallback before the view is created,
 * because almost every method reads offlineDataFragment. The parent fragment must also implement
 * onDataChangeListener, since it is cast to that interface without a check.
 */
public class DownloadWatcherFragment extends NodeFragment implements View.OnClickListener, DownloadListAdapter.onDownloadListListener {

    private static final String TAG = "DownloadWatcherFragment";
    private TextView mDownloadAllBtn;
    private TextView mUpdateAllBtn;
    private TextView mPauseAllBtn;
    private TextView mTvSdcardTag = null;
    private TextView mSizeDesc;
    private TextView sd_card;
    private Button switch_card = null;
    public ListView mLvDownloaded;
    private RelativeLayout mOfflineMgrTopTipRl;
    private TextView mOfflineMgrTopTipTv;

    /**
     * These three lists are cleared and refilled on each updateView by the status loop there.
     * mPauseAllCity is what the pause-all button hands to the downloader, so it reflects the list
     * as of the last refresh, not the live state.
     */
    ArrayList<CityInfoInMemory> mUpdateAllCity = new ArrayList<CityInfoInMemory>();
    ArrayList<CityInfoInMemory> mDownAllCity = new ArrayList<CityInfoInMemory>();
    ArrayList<CityInfoInMemory> mPauseAllCity = new ArrayList<CityInfoInMemory>();
    TextView recommandCitytxt;
    TextView addDownloadCity;
    private LinearLayout controllLayout;

    private DownloadListAdapter downloadListAdapter;
    public OfflineDataFragment offlineDataFragment;
    /**
     * Set while mDownloadCities holds recommended placeholder cities instead of real downloads.
     * updateView checks it and reloads the real list first, so placeholders never reach the status
     * sorting.
     */
    public boolean isRecommentState = false;

    /**
     * 实例化
     */
    public static DownloadWatcherFragment newInstance(OfflineDataFragment instance) {
        DownloadWatcherFragment fragment = new DownloadWatcherFragment();
        fragment.registerFragmentCallback(instance);
        return fragment;
    }
    public void registerFragmentCallback(OfflineDataFragment fragment) {
        offlineDataFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offlinedata_downloaded_reconstruct, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Event 0 is fired after initView so that the tip text view already exists;
        // updateDownMgrTopTipContent silently does nothing while that view is null.
        updateTopTipState(0);
        updateView();
    }

    /**
     * Advances the host's tip state machine with the given event and renders the text it then
     * holds. Does nothing when the host or its state machine is absent.
     */
    private void updateTopTipState(int event) {
        if (offlineDataFragment != null && offlineDataFragment.mFloatInfoBoardSm != null) {
            offlineDataFragment.mFloatInfoBoardSm.moveState(event);
            updateDownMgrTopTipContent(offlineDataFragment.mFloatInfoBoardSm.getCurContent());
        }
    }

    private void checkUpdateAll() {
        // A network check result of 0 is treated as no connection: a toast is shown and tip event
        // 1 is fired without starting anything.
        if (DownloadUtil.getCheckNetWork(CC.getApplication()) == 0) {
            ToastHelper.showToast(PluginManager.getApplication().getString(R.string.offline_neterror));
            updateTopTipState(1);

        } else {
            // Result 1 starts the update at once. Any other non-zero result falls through to the
            // data-charge confirmation dialog below. The network is queried a second time here
            // rather than reusing the first result.
            if (DownloadUtil.getCheckNetWork(CC.getApplication()) == 1) {
                updateTopTipState(2);
                offlineDataFragment.updateAll();
                return;
            }
            updateTopTipState(3);

            NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(getActivity());
            builder.setTitle("您正在非WIFI网络环境下载，可能产生流量费用，请确认是否下载？");
            builder.setPositiveButton(R.string.alert_button_confirm, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public void onClick(NodeAlertDialogFragment fragment) {
                    offlineDataFragment.updateAll();
                }
            });
            // Cancel only dismisses the dialog; the tip state has already moved on with event 3
            // either way.
            builder.setNegativeButton(R.string.cancle, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public void onClick(NodeAlertDialogFragment fragment) {
                }
            });
            CC.startAlertDialogFragment(builder);
        }
    }

    /**
     * Uses the same network gating as checkUpdateAll, but the immediate or confirmed action calls
     * continueAll on the host instead of updateAll.
     */
    private void checkDownloadAll() {
        if (DownloadUtil.getCheckNetWork(CC.getApplication()) == 0) {
            ToastHelper.showToast(PluginManager.getApplication().getString(R.string.offline_neterror));
            updateTopTipState(1);

        } else {
            if (DownloadUtil.getCheckNetWork(CC.getApplication()) == 1) {
                updateTopTipState(2);
                offlineDataFragment.continueAll();
                return;
            }
            updateTopTipState(3);

            NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(getActivity());
            builder.setTitle("您正在非WIFI网络环境下载，可能产生流量费用，请确认是否下载？");
            builder.setPositiveButton(R.string.alert_button_confirm, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public void onClick(NodeAlertDialogFragment fragment) {
                    offlineDataFragment.continueAll();
                }
            });
            builder.setNegativeButton(R.string.cancle, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public void onClick(NodeAlertDialogFragment fragment) {
                }
            });
            CC.startAlertDialogFragment(builder);
        }
    }

    /**
     * Builds the storage footer and the list, then wires the three bulk buttons. The buttons start
     * unclickable in the light blue colour, and updateView decides which become active.
     */
    private void initView(View view) {
        final View footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.f8xx_sd_size_reconstruct, null);
        // Clicks on the footer itself reach onClick but match neither branch there, so only the
        // switch button and the add-city text react.
        footerView.setOnClickListener(this);
        mTvSdcardTag = (TextView) footerView.findViewById(R.id.sd_tag);
        View mLvBar = footerView.findViewById(R.id.sd_progressBar);
        mLvBar.setVisibility(View.GONE);
        mSizeDesc = (TextView) footerView.findViewById(R.id.sd_size_desc);
        sd_card = (TextView) footerView.findViewById(R.id.sd_size_total);
        switch_card = (Button) footerView.findViewById(R.id.siwtch_card);
        switch_card.setOnClickListener(this);

        mOfflineMgrTopTipRl = (RelativeLayout) view.findViewById(R.id.offline_mgr_top_tip_rl);
        mOfflineMgrTopTipTv = (TextView) view.findViewById(R.id.offline_mgr_top_tip_tv);

        controllLayout = (LinearLayout) (view.findViewById(R.id.bottomview));
        addDownloadCity = (TextView) view.findViewById(R.id.add_city_downlaod);
        addDownloadCity.setOnClickListener(this);
        recommandCitytxt = (TextView) view.findViewById(R.id.recommdcity_txt);

        mLvDownloaded = (ListView) view.findViewById(R.id.listview_downloaded);
        mLvDownloaded.addFooterView(footerView);

        downloadListAdapter = new DownloadListAdapter(this);
        downloadListAdapter.setOnDownloadListListener(this);
        mLvDownloaded.setAdapter(downloadListAdapter);
        // Only an active touch scroll marks the adapter as scrolling; both flinging and idle clear
        // the flag.
        mLvDownloaded.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != downloadListAdapter) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        downloadListAdapter.setScrolling(true);
                    } else {
                        downloadListAdapter.setScrolling(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        mUpdateAllBtn = (TextView) view.findViewById(R.id.updateall);
        mUpdateAllBtn.setClickable(false);
        mUpdateAllBtn.setTextColor(Color.rgb(140, 193, 255));
        mUpdateAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdateAll();
                OfflineLogMgr.actionLogV2("P00046", "B022");
            }
        });

        mDownloadAllBtn = (TextView) view.findViewById(R.id.downloadall);
        mDownloadAllBtn.setClickable(false);
        mDownloadAllBtn.setTextColor(Color.rgb(140, 193, 255));
        mDownloadAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineLog.d(TAG, "down all");
                checkDownloadAll();
                OfflineLogMgr.actionLogV2("P00046", "B023");
            }
        });

        mPauseAllBtn = (TextView) view.findViewById(R.id.pauseall);
        mPauseAllBtn.setClickable(false);
        mPauseAllBtn.setTextColor(Color.rgb(140, 193, 255));
        mPauseAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the cities collected into mPauseAllCity by the last updateView, using a
                // downloader for the currently selected storage. Once pausing starts, the list is
                // reloaded and the parent is notified once for each city in the refreshed host
                // list.
                AsyncDownloadLoaderFactory.createAsyncDownloader(OfflineDataFileUtil.getCurrentOfflineDataStorage(CC.getApplication().getApplicationContext())).pauseAll(mPauseAllCity, new IAsyncDownloadLoader.OnStartCallback() {

                    @Override
                    public void onStart() {
                        loadData(true);
                        if (null != offlineDataFragment && null != offlineDataFragment.mDownloadCities && offlineDataFragment.mDownloadCities.size() > 0) {
                            for (CityInfoInMemory downloadingCity : offlineDataFragment.mDownloadCities) {
                                ((onDataChangeListener) getParentFragment()).onDownloadListDataChange(downloadingCity);
                            }
                        }
                    }
                });
                OfflineLogMgr.actionLogV2("P00046", "B024");
            }
        });
    }

    /**
     * Runs the storage queries on a worker thread and posts the formatted labels to the UI thread,
     * so the footer texts change some time after updateView returns.
     */
    private void setSdCardInfo() {
        OfflineUtil.runOnWorkThread(new Runnable() {
            public void run() {
                String totalSpaceStr = "";
                String freeMemorySpaceStr = "";
                boolean mInnerFlash = false;
                try {
                    String mSDPath = FileUtil.getCurrentOfflineDataStorage(CC.getApplication().getApplicationContext());
                    ArrayList<SdCardInfo> sdList = FileUtil.enumExternalSDcardInfo(CC.getApplication().getApplicationContext());
                    if (sdList != null && sdList.size() > 0) {
                        for (int i = 0; i < sdList.size(); i++) {
                            SdCardInfo tmp = sdList.get(i);
                            // Only the entry whose path equals the current offline storage decides
                            // the label. If none matches, mInnerFlash stays false and the
                            // external-storage label is shown.
                            if (tmp.path == null || !tmp.path.equals(mSDPath)) {
                                continue;
                            }

                            if (tmp.isExternalCard == SdCardInfo.SDCardType.INNERCARD) {
                                mInnerFlash = true;
                                break;
                            } else if (tmp.isExternalCard == SdCardInfo.SDCardType.EXTERNALCARD) {
                                break;
                            }
                        }
                    }

                    // Index 0 is read as free bytes and index 2 as total bytes. With fewer than
                    // three entries the task ends without touching the views, leaving the previous
                    // footer text.
                    long[] xlBuf = FileUtil.getSDCardSpaceArray(mSDPath);
                    if (xlBuf.length < 3) {
                        return;
                    }
                    // Bytes become whole megabytes by integer division, so 524,288,000 bytes gives
                    // 500 and is shown as 500MB. Anything under one megabyte truncates to 0.
                    long freeMemory = xlBuf[0] / 1024 / 1024;
                    long totalSpace = xlBuf[2] / 1024 / 1024;
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    // A total of 0 MB matches neither branch and leaves the total empty, so the
                    // footer shows just "/". Free space of 0, unlike the total, still prints
                    // "0MB".
                    if (totalSpace < 1024 && totalSpace > 0) {
                        totalSpaceStr = totalSpace + "MB";
                    } else if (totalSpace >= 1024) {
                        // Converts megabytes into gigabytes with two decimals. For example, 1536
                        // MB gives 1536 / 1024 = 1.5, which "#.00" formats as "1.50", giving
                        // "1.50GB".
                        totalSpaceStr = decimalFormat.format(totalSpace / 1024.0F) + "GB";
                    }
                    if (freeMemory < 1024 && freeMemory >= 0) {
                        freeMemorySpaceStr = freeMemory + "MB";
                    } else if (freeMemory >= 1024) {
                        freeMemorySpaceStr = decimalFormat.format(freeMemory / 1024.0F)
                                + "GB";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    freeMemorySpaceStr = "";
                }
                final boolean finalMInnerFlash = mInnerFlash;
                final String finalFreeMemorySpaceStr = freeMemorySpaceStr;
                final String finalTotalSpaceStr = totalSpaceStr;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvSdcardTag.setText(CC.getApplication().getString(
                                finalMInnerFlash ? R.string.offline_storage_inner
                                        : R.string.offline_storage_extern));
                        mSizeDesc.setText(finalFreeMemorySpaceStr);
                        sd_card.setText("/" + finalTotalSpaceStr);
                    }

                });
            }
        });
    }

    /**
     * processData runs on the calling thread and replaces the host list immediately. The view
     * refresh and the adapter's last-status reset are posted to the UI thread.
     */
    public void loadData(boolean animation) {
        processData();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateView();
                if (null != downloadListAdapter) {
                    downloadListAdapter.clearLastStatus();
                }
            }
        });
    }

    /**
     * Replaces the host's list, rather than merging into it, with CityController's current
     * download list, which also drops any recommended cities appended earlier.
     */
    public void processData() {
        offlineDataFragment.mDownloadCities = CityController.getDownloadCityList();
    }

    /**
     * Returns early without a host. A non-empty list shows the bulk controls and enables each
     * button only if at least one city has the matching status; an empty or null list switches to
     * the recommendation layout. In both cases the adapter receives the host list and the storage
     * footer is refreshed.
     */
    public void updateView() {
        if (null == offlineDataFragment) {
            return;
        }
        // Recommendations left by an earlier empty-state pass are discarded by reloading before
        // the list is inspected. The flag is then cleared and set again only if the list is still
        // empty.
        if (isRecommentState) {
            processData();
        }
        isRecommentState = false;
        if (null != offlineDataFragment.mDownloadCities && offlineDataFragment.mDownloadCities.size() != 0) {
            if (null != controllLayout) {
                controllLayout.setVisibility(View.VISIBLE);
                addDownloadCity.setVisibility(View.GONE);
                // The 12-pixel top padding applies only while the controls are visible; the
                // recommendation layout resets it to 0.
                mLvDownloaded.setPadding(0, 12, 0, 0);
                recommandCitytxt.setVisibility(View.GONE);
                mOfflineMgrTopTipRl.setVisibility(View.VISIBLE);

                boolean enableUpdate = false;
                boolean enableDown = false;
                boolean enablePause = false;
                mUpdateAllCity.clear();
                mDownAllCity.clear();
                mPauseAllCity.clear();

                // 64: needs update, 3: paused, 1 / 2: downloading or waiting
                for (CityInfoInMemory cityInfo : offlineDataFragment.mDownloadCities) {
                    // The three checks compare the same status value against different codes, so
                    // each city lands in at most one list. Cities with any other status affect
                    // none of the buttons.
                    if (cityInfo.getCityStatus() == 64) {
                        mUpdateAllCity.add(cityInfo);
                        enableUpdate = true;
                    }
                    if (cityInfo.getCityStatus() == 3) {
                        mDownAllCity.add(cityInfo);
                        enableDown = true;
                    }
                    if (cityInfo.getCityStatus() == 1 || cityInfo.getCityStatus() == 2) {
                        mPauseAllCity.add(cityInfo);
                        enablePause = true;
                    }
                }
                OfflineLog.d(TAG, "enable update:" + enableUpdate + ",down:"
                        + enableDown + ",pause:" + enablePause);
                // Clickability and colour change together: dark blue marks an enabled action and
                // light blue a disabled one, matching the initial state set in initView.
                mUpdateAllBtn.setClickable(enableUpdate);
                mUpdateAllBtn.setTextColor(enableUpdate ? Color.rgb(0, 145, 255)
                        : Color.rgb(140, 193, 255));
                mDownloadAllBtn.setClickable(enableDown);
                mDownloadAllBtn.setTextColor(enableDown ? Color.rgb(0, 145, 255)
                        : Color.rgb(140, 193, 255));
                mPauseAllBtn.setClickable(enablePause);
                mPauseAllBtn.setTextColor(enablePause ? Color.rgb(0, 145, 255)
                        : Color.rgb(140, 193, 255));
            }
        } else {
            // Guarded by view references, so a call before initView leaves the layout untouched.
            if (null != controllLayout && null != addDownloadCity) {
                setRecomCityLayout();
            }
        }

        if (null != downloadListAdapter) {
            downloadListAdapter.setListData(offlineDataFragment.mDownloadCities);
        }
        setSdCardInfo();
    }

    /**
     * Hides the bulk controls and tip bar and shows the add-city prompt. It appends recommended
     * cities to the host's list itself, so the adapter shows them as rows. isRecommentState marks
     * that the next updateView must remove them.
     */
    private void setRecomCityLayout() {
        controllLayout.setVisibility(View.GONE);
        addDownloadCity.setVisibility(View.VISIBLE);
        mLvDownloaded.setPadding(0, 0, 0, 0);
        offlineDataFragment.mDownloadCities.addAll(getRecommendCities());
        recommandCitytxt.setVisibility(View.VISIBLE);
        mOfflineMgrTopTipRl.setVisibility(View.GONE);
        isRecommentState = true;
    }

    /**
     * Returns up to two entries in order: the host's current city, then the city info for id 0.
     * Each is skipped when null, so an empty list is possible.
     */
    private ArrayList<CityInfoInMemory> getRecommendCities() {
        ArrayList<CityInfoInMemory> list = new ArrayList<CityInfoInMemory>();
        CityInfoInMemory currentCityInfo = offlineDataFragment.currentCity;
        if (currentCityInfo != null) {
            list.add(currentCityInfo);
        }
        CityInfoInMemory nationCityInfo = CityController.getCityInfo(0);
        if (nationCityInfo != null) {
            list.add(nationCityInfo);
        }
        return list;
    }

    /**
     * 切换卡及添加城市点击监听
     */
    @Override
    public void onClick(View v) {
        // Switching storage is refused with a toast while a download is running. Otherwise the
        // storage picker opens as a result-returning fragment with request code 1, started from
        // the host rather than from this fragment.
        if (v == switch_card) {
            if (OfflineInitionalier.getInstance().getIsDownload()) {
                ToastHelper.showToast(CC.getApplication().getResources().getString(R.string.offline_storage_warn_downing));
            } else {
                offlineDataFragment.startFragmentForResult(StorageFragment.class, 1);
                OfflineLogMgr.actionLogV2("P00046", "B025");
            }
        } else if (v == addDownloadCity) {
            if (null == offlineDataFragment) {
                return;
            }
            // A tap on add-city asks the host to switch to its full city tab.
            offlineDataFragment.selectAllTab(true);
        }
    }

    @Override
    public void onLoadData(boolean isNotifyChanged, CityInfoInMemory downloadingCity) {
        loadData(isNotifyChanged);
        ((onDataChangeListener) getParentFragment()).onDownloadListDataChange(downloadingCity);
    }

    /**
     * Styles a copy of the tip text: in state 2 characters 3 to 10, and in state 3 characters 4 to
     * 9, become black and bold, so the text must be at least that long or setSpan throws. Other
     * states show the text unstyled. It reads the host's state machine without a null check, so
     * callers must ensure it exists, as updateTopTipState does.
     */
    public void updateDownMgrTopTipContent(String content){
        if (mOfflineMgrTopTipTv != null) {
            int curState = offlineDataFragment.mFloatInfoBoardSm.getCurState();
            SpannableStringBuilder style=new SpannableStringBuilder(content);
            if (curState == 2){
                style.setSpan(new ForegroundColorSpan(Color.BLACK), 3, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 3, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (curState == 3) {
                style.setSpan(new ForegroundColorSpan(Color.BLACK), 4, 9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, 9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mOfflineMgrTopTipTv.setText(style);
        }
    }
    /**
     * The parent fragment must implement this contract. It is called once per city whose download
     * state this list has changed.
     */
    public interface onDataChangeListener{
        void onDownloadListDataChange(CityInfoInMemory downloadingCity);
    }
}
