/*
 * Shows the offline navigation data screen: a two-page pager with the city list and search on one
 * page and the download list with bulk controls on the other. Opening the view starts an update
 * check through OfflineUpdateChecker and shows a loading dialog, then a background
 * DownloadDataHelper update runs. When that update finishes, a message to dataHandler dismisses
 * the dialog and rebuilds every view and adapter on the F830_Listener from the CacheSizeStats
 * singleton. After that, CacheSizeStats reports download errors, install failures and completion
 * to downloadHandler. SD card loss and card switching restart the check, and onDestroy detaches
 * every handler and cancels the refresh timer.
 */
package com.autonavi.minimap.offline.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Datacenter.Request.Obj4RequestPlugin;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.F830_Listener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.DownloadRefreshTimerTask;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.ScrollFocusClearListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.CityGroupClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.CityDownloadCancelListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.AllCitiesTabClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.CityDownloadConfirmListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.DownloadsTabClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.WifiUpdateCheckListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.HideKeyboardBackClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.PluginDownloadCancelListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.PluginDownloadConfirmListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.TabPageRefreshListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.SearchClearClickListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.SearchKeyListener;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.CitySearchTextWatcher;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.StorageCardClickListener;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener;
import com.autonavi.minimap.offline.Offline.util.OfflineUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import unnamed.NetworkStateUtil;
import unnamed.AlertDialogBuilder;
import unnamed.Logger;
import unnamed.PoiDataManager;
import unnamed.PreferenceStore;
import unnamed.DeviceInfoUtil;
import unnamed.MapDataSize;
import unnamed.CacheSizeStats;
import unnamed.DownloadManager;
import unnamed.OfflineUpdateCallbackHolder;
import unnamed.DownloadDataHelper;
import unnamed.CityDownloadItem;
import unnamed.OfflineDataItem;
import unnamed.OfflineDataHolder;
import unnamed.OfflineUpdateChecker;
import unnamed.AppVersionUtil;
import unnamed.LoadingDialog;
import unnamed.ISdCardStateListener;

/**
 * Registered with OfflineInitionalier for SD card state changes in onResume and removed in
 * onDestroy; the card-switch callback re-runs the whole update check.
 */
public class F830_ShowMap extends NodeFragment implements ISwithcardListener, ISdCardStateListener {
    /**
     * The one loading dialog for the update check. onStart and the posted runnable in
     * checkOfflineUpdate create it only when it is null, dataHandler dismisses and clears it, and
     * onUnavailable tests whether it is showing.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Holds all views, adapters and flags for the screen. onCreateView replaces it and onDestroy
     * nulls it, so every callback checks it for null first.
     */
    private F830_Listener listener = null;
    /**
     * Handles the end of a data update. Every message gets the same treatment: dismiss the dialog,
     * rebuild the views, register downloadHandler. Only message 1 with a String in obj also shows
     * that string as a short toast.
     */
    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    FragmentActivity activity = F830_ShowMap.this.getActivity();
                    if (activity != null && msg.obj != null && (msg.obj instanceof String)) {
                        String hintString = (String) msg.obj;
                        Toast.makeText(activity, hintString, 0).show();
                        break;
                    }
                    break;
            }
            FragmentActivity act = F830_ShowMap.this.getActivity();
            // The dialog is dismissed only while the activity is alive and not finishing;
            // otherwise the field keeps its value.
            if (!(F830_ShowMap.this.loadingDialog == null || act == null || act.isFinishing())) {
                F830_ShowMap.this.loadingDialog.dismiss();
                F830_ShowMap.this.loadingDialog = null;
            }
            if (F830_ShowMap.this.listener != null) {
                F830_Listener f830_Listener = F830_ShowMap.this.listener;
                try {
                    CacheSizeStats stats = CacheSizeStats.getInstance();
                    // Loads the city list only once and caches it on the CacheSizeStats singleton,
                    // so later messages reuse it. prepare(19) runs before getCityList(19) with the
                    // same argument.
                    if (stats.cityList == null) {
                        DownloadDataHelper.getInstance().prepare(19);
                        stats.cityList = DownloadDataHelper.getInstance().getCityList(19);
                    }
                    f830_Listener.cityList = stats.cityList;
                    SparseArrayCompat<CityDownloadItem> cityItems = stats.getCityItems();
                    // When there are no city items, searchableCityList and the three status lists
                    // keep their earlier values. A null searchableCityList later skips building the
                    // city adapter.
                    if (cityItems != null) {
                        // Copies the sparse array's values in ascending key order, giving a plain
                        // list for the id search below; for example keys 20 and 7 give the list
                        // [item 7, item 20].
                        f830_Listener.searchableCityList = new ArrayList<>(cityItems.size());
                        for (int i = 0; i < cityItems.size(); i++) {
                            ((ArrayList) f830_Listener.searchableCityList).add(cityItems.valueAt(i));
                        }
                        f830_Listener.updatableList = stats.getUpdatableList();
                        f830_Listener.downloadList = stats.getDownloadList();
                        f830_Listener.downloadedList = stats.getDownloadedList();
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                // isEnabled is set true in onCreateView and false in onDestroy, so a message that
                // arrives after destroy skips the inflation below.
                if (f830_Listener.isEnabled) {
                    try {
                        // Old header and footer views are detached first, so views from an earlier
                        // message are not left attached when the new ones are added. Failures are
                        // only logged, so inflation still goes ahead.
                        if (!(f830_Listener.cityHeaderLayout == null || f830_Listener.cityExpandableList == null)) {
                            f830_Listener.cityExpandableList.removeHeaderView(f830_Listener.cityHeaderLayout);
                        }
                        if (f830_Listener.stickyGroupHeader != null) {
                            f830_Listener.stickyGroupHeader.removeAllViews();
                        }
                        if (!(f830_Listener.updateTipView == null || f830_Listener.updateListView == null)) {
                            f830_Listener.updateListView.removeFooterView(f830_Listener.updateTipView);
                        }
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    // These two page views normally exist already from onCreateView and are
                    // inflated here only when null. updatePageView holds the f800_all_page layout
                    // and allPageView holds f800_update_page, matching onCreateView.
                    if (f830_Listener.updatePageView == null) {
                        f830_Listener.updatePageView = LayoutInflater.from(f830_Listener.activity).inflate(R.layout.f800_all_page, (ViewGroup) null);
                    }
                    if (f830_Listener.allPageView == null) {
                        f830_Listener.allPageView = LayoutInflater.from(f830_Listener.activity).inflate(R.layout.f800_update_page, (ViewGroup) null);
                    }
                    // A new city header is inflated on every pass, so the shortcut layouts below
                    // always refer to the header that is added to the expandable list later.
                    f830_Listener.cityHeaderLayout = (LinearLayout) LayoutInflater.from(f830_Listener.activity).inflate(R.layout.f800_updata_search_header, (ViewGroup) null);
                    f830_Listener.basicFunctionLayout = (RelativeLayout) f830_Listener.cityHeaderLayout.findViewById(R.id.all_city_head_gyt);
                    // 8 is View.GONE; the basic-function row and the header toast start hidden.
                    f830_Listener.basicFunctionLayout.setVisibility(8);
                    f830_Listener.beijingLayout = (RelativeLayout) f830_Listener.cityHeaderLayout.findViewById(R.id.all_city_head_bj);
                    f830_Listener.shanghaiLayout = (RelativeLayout) f830_Listener.cityHeaderLayout.findViewById(R.id.all_city_head_sh);
                    f830_Listener.guangzhouLayout = (RelativeLayout) f830_Listener.cityHeaderLayout.findViewById(R.id.all_city_head_gz);
                    f830_Listener.shenzhenLayout = (RelativeLayout) f830_Listener.cityHeaderLayout.findViewById(R.id.all_city_head_sz);
                    f830_Listener.extraLayout = (RelativeLayout) f830_Listener.updatePageView.findViewById(R.id.header_toast);
                    f830_Listener.extraLayout.setVisibility(8);
                    f830_Listener.currentCityLayout = (LinearLayout) f830_Listener.cityHeaderLayout.findViewById(R.id.current_city);
                    f830_Listener.offlinePluginCityLayout = (LinearLayout) f830_Listener.cityHeaderLayout.findViewById(R.id.offlineplugin_city);
                    f830_Listener.bottomBar = f830_Listener.allPageView.findViewById(R.id.updateControll);
                    f830_Listener.deleteAllButton = (Button) f830_Listener.bottomBar.findViewById(R.id.but_all_cancel);
                    f830_Listener.pauseButton = (Button) f830_Listener.bottomBar.findViewById(R.id.but_all_continue);
                    f830_Listener.updateAllButton = (Button) f830_Listener.bottomBar.findViewById(R.id.but_all_updata);
                    f830_Listener.stopAllButton = (Button) f830_Listener.bottomBar.findViewById(R.id.but_all_pause);
                    f830_Listener.bottomTipText = (TextView) f830_Listener.bottomBar.findViewById(R.id.text_all_txt);
                    f830_Listener.bottomTipText.setTextColor(f830_Listener.bottomBar.getResources().getColor(R.color.black));
                    f830_Listener.updateTipView = LayoutInflater.from(f830_Listener.activity).inflate(R.layout.wifi_update_listfooter, (ViewGroup) null);
                    ((TextView) f830_Listener.updateTipView.findViewById(R.id.update_alert)).setText("WLAN下自动更新");
                    f830_Listener.wifiSwitchLayout = (LinearLayout) f830_Listener.updateTipView.findViewById(R.id.update_wifi_linearlayout);
                    f830_Listener.wifiSwitchLayout.setOnClickListener(f830_Listener.headerClickListener);
                    f830_Listener.wifiCheckBox = (CheckBox) f830_Listener.updateTipView.findViewById(R.id.check_wifi_update);
                    // The WLAN auto-update preference defaults to true when it has never been
                    // stored.
                    f830_Listener.wifiCheckBox.setChecked(PreferenceStore.getInstance().getBoolean("SharedPreferences", "wifiEnabled", true));
                    f830_Listener.wifiCheckBox.setOnCheckedChangeListener(new WifiUpdateCheckListener(f830_Listener));
                    f830_Listener.deleteAllButton.setOnClickListener(f830_Listener.headerClickListener);
                    f830_Listener.pauseButton.setOnClickListener(f830_Listener.headerClickListener);
                    f830_Listener.updateAllButton.setOnClickListener(f830_Listener.headerClickListener);
                    f830_Listener.stopAllButton.setOnClickListener(f830_Listener.headerClickListener);
                    f830_Listener.emptyDownloadView = f830_Listener.allPageView.findViewById(R.id.f830_hint_down_lay);
                    f830_Listener.titleText = (TextView) f830_Listener.emptyDownloadView.findViewById(R.id.hint_method_one);
                    f830_Listener.titleText.setText(Html.fromHtml("单击屏幕上方的“全部”，在全国城市列表中选择您想下载的离线导航数据<font color='#f29305'>（推荐在无线网络环境下载，其他环境下可能会产生数据费用）</font>"));
                    f830_Listener.emptyResultText = (TextView) f830_Listener.updatePageView.findViewById(R.id.not_city_txt);
                    f830_Listener.updatePageView.findViewById(R.id.header_edit).setVisibility(8);
                    f830_Listener.searchIcon = (ImageView) f830_Listener.updatePageView.findViewById(R.id.search_magnifier);
                    f830_Listener.searchEditText = (EditText) f830_Listener.updatePageView.findViewById(R.id.search_edit);
                    f830_Listener.clearSearchButton = (Button) f830_Listener.updatePageView.findViewById(R.id.remove_edit);
                    f830_Listener.clearSearchButton.setOnClickListener(new SearchClearClickListener(f830_Listener));
                    // 4 is View.INVISIBLE: the clear button keeps its space but is hidden until
                    // there is text to clear.
                    f830_Listener.clearSearchButton.setVisibility(4);
                    f830_Listener.searchEditText.setOnKeyListener(new SearchKeyListener(f830_Listener));
                    f830_Listener.searchEditText.addTextChangedListener(new CitySearchTextWatcher(f830_Listener));
                    f830_Listener.storageProgress = (ProgressBar) f830_Listener.updatePageView.findViewById(R.id.sd_progressBar);
                    f830_Listener.storageSizeText = (TextView) f830_Listener.updatePageView.findViewById(R.id.sd_size_desc);
                    f830_Listener.storageLayout = (RelativeLayout) f830_Listener.updatePageView.findViewById(R.id.storage_info);
                    f830_Listener.storageTypeText = (TextView) f830_Listener.updatePageView.findViewById(R.id.sd_card);
                    f830_Listener.storageView = f830_Listener.updatePageView.findViewById(R.id.right_layout);
                    f830_Listener.storageLayout.setOnClickListener(new StorageCardClickListener(f830_Listener));
                    // isLoading is set when the fragment was opened with wifiShowMapAutoDownload.
                    // In that case the WLAN auto-update switch is forced on, a toast is shown and
                    // the preference is saved as true.
                    if (f830_Listener.isLoading) {
                        f830_Listener.wifiCheckBox.setChecked(true);
                        Toast.makeText(f830_Listener.activity, "成功开启，开始更新..", 0).show();
                        PreferenceStore.getInstance().putBoolean("SharedPreferences", "wifiEnabled", true);
                    }
                }
                // These refreshes and the list wiring below run even when isEnabled is false,
                // using whatever views the listener already holds.
                f830_Listener.refreshStorageInfo();
                f830_Listener.refreshCityShortcuts();
                f830_Listener.updateListView = (ListView) f830_Listener.allPageView.findViewById(R.id.f800_updateList);
                f830_Listener.updateListView.setOnScrollListener(new ScrollFocusClearListener(f830_Listener));
                // Removing the footer before adding it keeps exactly one footer on the list
                // however many messages arrive; the footer is then hidden.
                f830_Listener.updateListView.removeFooterView(f830_Listener.updateTipView);
                f830_Listener.updateListView.addFooterView(f830_Listener.updateTipView);
                f830_Listener.updateTipView.setVisibility(8);
                // The download adapter is built only when the status lists were loaded; otherwise
                // the list keeps its earlier adapter.
                if (f830_Listener.downloadList != null) {
                    f830_Listener.downloadAdapter = f830_Listener.new DownloadListAdapter(f830_Listener.activity, f830_Listener.downloadList);
                    f830_Listener.updateListView.setAdapter(f830_Listener.downloadAdapter);
                    f830_Listener.updateListView.setOnItemClickListener(f830_Listener.itemClickListener);
                }
                f830_Listener.cityExpandableList = (ExpandableListView) f830_Listener.updatePageView.findViewById(R.id.f800_ex_city_list);
                // The same remove-then-add step keeps a single city header on the expandable list.
                f830_Listener.cityExpandableList.removeHeaderView(f830_Listener.cityHeaderLayout);
                f830_Listener.cityExpandableList.addHeaderView(f830_Listener.cityHeaderLayout);
                // The city adapter and sticky group header are set up only when both the flat
                // search list and the grouped city list exist.
                if (!(f830_Listener.searchableCityList == null || f830_Listener.cityList == null)) {
                    f830_Listener.expandableAdapter = f830_Listener.new CityExpandableAdapter(f830_Listener.cityList);
                    f830_Listener.cityExpandableList.setAdapter(f830_Listener.expandableAdapter);
                    f830_Listener.stickyGroupHeader = (FrameLayout) f830_Listener.updatePageView.findViewById(R.id.topGroup);
                    f830_Listener.cityExpandableList.setOnScrollListener(f830_Listener);
                    f830_Listener.cityExpandableList.setGroupIndicator(null);
                    // layout_inflater is the Context.LAYOUT_INFLATER_SERVICE name.
                    f830_Listener.layoutInflater = (LayoutInflater) f830_Listener.activity.getSystemService("layout_inflater");
                    // Inflates one group row straight into the sticky header container, attaching
                    // it there.
                    f830_Listener.layoutInflater.inflate(R.layout.switch_city_list_group2_item, f830_Listener.stickyGroupHeader, true);
                    f830_Listener.cityExpandableList.setOnGroupClickListener(new CityGroupClickListener(f830_Listener));
                }
                if (f830_Listener.searchEditText != null) {
                    f830_Listener.searchEditText.setText("");
                    // 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard shows a search action for
                    // the field.
                    f830_Listener.searchEditText.setImeOptions(3);
                }
                f830_Listener.refreshUpdateBadge();
                // Fragment arguments can ask for an immediate download of the pending plugin item
                // or of one city. Each is started directly for network type 1, and for any other
                // type only after the user confirms a data-charge dialog.
                if (f830_Listener.nodeFragment != null) {
                    NodeFragmentBundle bundle = f830_Listener.nodeFragment.getNodeFragmentArguments();
                    if (bundle != null) {
                        DownloadDataHelper helper = DownloadDataHelper.getInstance();
                        CacheSizeStats sizeStats = CacheSizeStats.getInstance();
                        if (bundle.getBoolean("startDownloadPlugin", false)) {
                            CityDownloadItem item = helper.pendingItem;
                            // A missing pending item, or one whose state is 9, is skipped.
                            if (!(item == null || item.state == 9)) {
                                int netWorkType = NetworkStateUtil.getNetworkType(f830_Listener.activity);
                                if (netWorkType == 1) {
                                    sizeStats.startDownload(item);
                                    if (f830_Listener.viewPager != null) {
                                        f830_Listener.viewPager.setCurrentItem(1);
                                    }
                                    if (f830_Listener.activity != null) {
                                        Toast.makeText(f830_Listener.activity, "基础功能包开始下载...", 1).show();
                                    }
                                } else {
                                    // Setting isRefreshing here keeps the city download dialog
                                    // below from opening on top of this one when both arguments
                                    // are present.
                                    f830_Listener.isRefreshing = true;
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(f830_Listener.activity);
                                    dialog.setMessage("您正在非WLAN网络环境下载，可能产生流量费用，请确认是否下载？");
                                    dialog.setTitle("流量提醒");
                                    // The confirm listener is attached to the negative button and
                                    // the cancel listener to the positive button.
                                    dialog.setNegativeButton(R.string.sure, new PluginDownloadConfirmListener(f830_Listener, sizeStats, item, bundle)).setPositiveButton(R.string.cancel, new PluginDownloadCancelListener(f830_Listener)).show();
                                }
                                // The item's row and the download list are refreshed whichever
                                // branch was taken, including while the dialog is still waiting
                                // for an answer.
                                if (f830_Listener.expandableAdapter != null) {
                                    f830_Listener.expandableAdapter.refreshItem(item);
                                }
                                if (f830_Listener.downloadAdapter != null) {
                                    f830_Listener.downloadAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // The default of -1 and any non-positive id skip the search. The loop does
                        // not stop at the first hit, so every item with that id is handled.
                        int cityId = bundle.getInt("startDownloadCity", -1);
                        if (cityId > 0 && f830_Listener.searchableCityList != null) {
                            for (CityDownloadItem cityItem : f830_Listener.searchableCityList) {
                                if (cityItem != null && cityItem.id == cityId) {
                                    int netWorkType2 = NetworkStateUtil.getNetworkType(f830_Listener.activity);
                                    if (netWorkType2 == 1) {
                                        sizeStats.startDownload(cityItem);
                                        if (f830_Listener.viewPager != null) {
                                            f830_Listener.viewPager.setCurrentItem(1);
                                        }
                                        if (f830_Listener.activity != null) {
                                            Toast.makeText(f830_Listener.activity, cityItem.name + "数据开始下载...", 1).show();
                                        }
                                    } else if (!f830_Listener.isRefreshing && !f830_Listener.hasLoadedData) {
                                        AlertDialog.Builder cityDialog = new AlertDialog.Builder(f830_Listener.activity);
                                        cityDialog.setMessage("您正在非WLAN网络环境下载，可能产生流量费用，请确认是否下载？");
                                        cityDialog.setTitle("流量提醒");
                                        cityDialog.setNegativeButton(R.string.sure, new CityDownloadConfirmListener(f830_Listener, sizeStats, cityItem)).setPositiveButton(R.string.cancel, new CityDownloadCancelListener(f830_Listener)).show();
                                    }
                                    if (f830_Listener.expandableAdapter != null) {
                                        f830_Listener.expandableAdapter.refreshItem(cityItem);
                                    }
                                    if (f830_Listener.downloadAdapter != null) {
                                        f830_Listener.downloadAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
                if (f830_Listener.nodeFragment != null) {
                    NodeFragmentBundle arguments = f830_Listener.nodeFragment.getNodeFragmentArguments();
                    // Page index 1 is allPageView, the second page added in onCreateView, which
                    // holds the download list.
                    if (arguments != null && arguments.getBoolean("showDownloaded", false) && f830_Listener.viewPager != null) {
                        f830_Listener.viewPager.setCurrentItem(1);
                    }
                }
            }
            // CacheSizeStats is pointed at downloadHandler after every message, whether or not a
            // listener exists; onDestroy sets it back to null.
            CacheSizeStats.getInstance().setHandler(F830_ShowMap.this.downloadHandler);
            if (F830_ShowMap.this.listener != null) {
                F830_ShowMap.this.listener.refreshStorageInfo();
            }
            return true;
        }
    });
    /**
     * Receives callbacks through OfflineUpdateChecker's callbackHolder once checkOfflineUpdate has
     * finished. Message 4 initialises PoiDataManager from the POI data path and reloads the stats;
     * message 5 shows a download error with no type.
     */
    private Handler poiHandler = new Handler(new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    PoiDataManager.getInstance().init(F830_ShowMap.this.getContext(), OfflineUtil.getPoiDataPath(F830_ShowMap.this.getContext()));
                    CacheSizeStats.getInstance().reload();
                    return false;
                case 5:
                    if (F830_ShowMap.this.listener != null) {
                        F830_ShowMap.this.listener.showDownloadError(null);
                        return false;
                    }
                    return false;
                default:
                    return false;
            }
        }
    });
    /**
     * Receives CacheSizeStats events while the screen is live. Message 5 passes a typed download
     * error to the listener, 8 reports a failed auto-update install, and 2000 reports that the
     * auto-update has finished.
     */
    private Handler downloadHandler = new Handler(new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (F830_ShowMap.this.listener != null && msg.obj != null && (msg.obj instanceof IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE)) {
                        IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE type = (IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE) msg.obj;
                        F830_ShowMap.this.listener.showDownloadError(type);
                        return false;
                    }
                    return false;
                case 8:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String ex = bundle.getString("exception");
                        String prefix = bundle.getString("cityname");
                        // The error text decides which message is shown. For example, "write
                        // failed: ENOSPC" contains ENOSPC and gives the out-of-space toast. A null
                        // text, or one without ENOSPC, gives the install-failed toast and marks
                        // the OfflineDataItem in obj as failed.
                        if (ex == null || ex.indexOf("ENOSPC") == -1) {
                            Toast.makeText(MapApplication.getContext(), prefix + "离线导航自动更新失败: 安装失败", 1).show();
                            if (msg.obj != null && (msg.obj instanceof OfflineDataItem)) {
                                ((OfflineDataItem) msg.obj).setInstallFailed(true);
                                return false;
                            }
                        } else {
                            Toast.makeText(MapApplication.getContext(), prefix + "离线导航自动更新失败: 空间不足", 1).show();
                        }
                    }
                    return false;
                case 2000:
                    Toast.makeText(MapApplication.getContext(), "离线导航自动更新完成", 1).show();
                    return false;
                default:
                    return false;
            }
        }
    });
    /**
     * Built once by onUnavailable and cleared by each of its buttons and by cancelling, so a
     * repeated SD card loss shows the same dialog again rather than stacking new ones.
     */
    private Dialog sdCardDialog = null;

    @Override
    public void onCreate(Bundle bundle) {
        // 32 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN: the window pans to keep the
        // search field visible instead of resizing. It is set before super.onCreate.
        getActivity().getWindow().setSoftInputMode(32);
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        OfflineInitionalier.getInstance().registerSDCardFragmentListener(this);
        if (this.listener != null) {
            // Storage figures may have changed while the screen was in the background.
            this.listener.refreshStorageInfo();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("DownloadSave", "F830_ShowMap.onDestroy()");
        // Stores the update count for argument 19 in preferences on a separate thread, so destroy
        // does not wait for prepare.
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                DownloadDataHelper helper = DownloadDataHelper.getInstance();
                if (helper != null) {
                    helper.prepare(19);
                    OfflineInitionalier.getInstance().putOffUpdateNumToSp("showPoiRouteDownload", helper.getUpdateCount(19));
                }
            }
        };
        new Thread(runnable).start();
        CacheSizeStats stats = CacheSizeStats.getInstance();
        stats.reload();
        // From here on, CacheSizeStats has no handler and dataHandler is null, so an update that
        // finishes later sends nothing to this fragment.
        stats.setHandler(null);
        this.dataHandler = null;
        OfflineUpdateChecker checker = OfflineUpdateChecker.getInstance();
        // The checker's callback holder is cleared only if it still points at this fragment's
        // poiHandler, so a handler set by another screen is left in place.
        if (checker != null && checker.callbackHolder != null && checker.callbackHolder.handler == this.poiHandler) {
            checker.callbackHolder.handler = null;
        }
        this.poiHandler.removeCallbacksAndMessages(null);
        this.loadingDialog = null;
        if (this.listener != null) {
            F830_Listener f830_Listener = this.listener;
            // Turning isEnabled off and cancelling the timer stop the periodic refresh; queued
            // messages with what 0 on the listener's handler are also dropped.
            f830_Listener.isEnabled = false;
            f830_Listener.timer.cancel();
            f830_Listener.messageHandler.removeMessages(0);
            this.listener = null;
        }
        OfflineInitionalier.getInstance().unRegisterSDCardFragmentListener();
        super.onDestroy();
    }

    /**
     * Builds the pager with updatePageView as page 0 and allPageView as page 1, hooks the two tab
     * headers to switch pages, starts the refresh timer, and starts the update check that later
     * fills the pages through dataHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f8xx_view_pager, container, false);
        // A listener left over from an earlier view would keep its timer running; it is cancelled
        // before the listener is replaced.
        if (this.listener != null && this.listener.timer != null) {
            this.listener.timer.cancel();
        }
        this.listener = new F830_Listener(getActivity(), this);
        this.listener.isEnabled = true;
        F830_Listener f830_Listener = this.listener;
        f830_Listener.rootView = view;
        ((ImageButton) f830_Listener.rootView.findViewById(R.id.title_btn_left)).setOnClickListener(new HideKeyboardBackClickListener(f830_Listener));
        NodeFragmentBundle bundle = f830_Listener.nodeFragment.getNodeFragmentArguments();
        // This flag makes dataHandler force WLAN auto-update on and makes the update's onFinish
        // turn auto-download off and clear MapDataSize.
        if (bundle != null && bundle.getBoolean("wifiShowMapAutoDownload", false)) {
            f830_Listener.isLoading = true;
        }
        if (f830_Listener.isEnabled) {
            f830_Listener.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            LayoutInflater pageInflater = f830_Listener.activity.getLayoutInflater();
            f830_Listener.allPageView = pageInflater.inflate(R.layout.f800_update_page, (ViewGroup) null);
            f830_Listener.updatePageView = pageInflater.inflate(R.layout.f800_all_page, (ViewGroup) null);
            F830_Listener.F8xxPagerAdapter adapter = f830_Listener.new F8xxPagerAdapter();
            adapter.addPage(f830_Listener.updatePageView);
            adapter.addPage(f830_Listener.allPageView);
            f830_Listener.iv_update = (ImageView) view.findViewById(R.id.iv_update);
            f830_Listener.iv_update.setVisibility(8);
            f830_Listener.rootView.findViewById(R.id.left_tag).setOnClickListener(new AllCitiesTabClickListener(f830_Listener));
            f830_Listener.rootView.findViewById(R.id.right_tag).setOnClickListener(new DownloadsTabClickListener(f830_Listener));
            f830_Listener.viewPager.setAdapter(adapter);
            f830_Listener.viewPager.setOnPageChangeListener(new TabPageRefreshListener(f830_Listener));
        }
        f830_Listener.timer = new Timer();
        // The refresh task first runs 2000 ms after scheduling and then every 500 ms, until
        // onDestroy or the next onCreateView cancels the timer.
        f830_Listener.timer.schedule(new DownloadRefreshTimerTask(f830_Listener), 2000, 500);
        checkOfflineUpdate();
        return view;
    }

    /**
     * Either joins or starts a plugin version check, or reuses the cached result. Its listener
     * always ends in the same way: reset the POI item, show the loading dialog, and run a
     * DownloadDataHelper update on a new thread whose completion messages dataHandler.
     */
    private void checkOfflineUpdate() {
        final OfflineUpdateChecker checker = OfflineUpdateChecker.getInstance();
        if (checker != null) {
            OfflineUpdateChecker.UpdateListener updateListener = new OfflineUpdateChecker.UpdateListener() {
                @Override // unnamed.OfflineUpdateChecker.UpdateListener
                public final void onStart() {
                    // A dialog that is already showing is reused, so repeated checks do not stack
                    // dialogs.
                    if (F830_ShowMap.this.loadingDialog == null) {
                        F830_ShowMap.this.loadingDialog = new LoadingDialog();
                        F830_ShowMap.this.loadingDialog.show(F830_ShowMap.this.getActivity(), "正在获取离线导航数据列表...");
                        if (F830_ShowMap.this.listener != null) {
                            F830_ShowMap.this.loadingDialog.setCancelListener(F830_ShowMap.this.listener.cancelListener);
                        }
                    }
                }

                @Override // unnamed.OfflineUpdateChecker.UpdateListener
                public final void onFinish() {
                    // The listener removes itself from the shared task so a later check does not
                    // call it again; the lock is the task's own listener list.
                    if (checker.task != null) {
                        OfflineUpdateChecker.UpdateTask task = checker.task;
                        synchronized (task.listeners) {
                            task.listeners.remove(this);
                        }
                    }
                    OfflineUpdateCallbackHolder offlineUpdateCallbackHolder = checker.callbackHolder;
                    // From here on, POI callbacks dispatched through the checker reach this
                    // fragment's poiHandler.
                    if (offlineUpdateCallbackHolder != null) {
                        offlineUpdateCallbackHolder.handler = F830_ShowMap.this.poiHandler;
                    }
                    OfflineDataHolder poiDataHolder = checker.getDataHolder("1100");
                    if (poiDataHolder != null) {
                        OfflineDataItem poiDataItem = poiDataHolder.item;
                        if (poiDataItem != null) {
                            int status = poiDataItem.getInt(7);
                            // For an item with status 4 or 9, the file state is reset. If the path
                            // at key 142 does not name an existing regular file, the status
                            // becomes 0. An empty path leaves the status unchanged.
                            if (status == 4 || status == 9) {
                                OfflineDataItem.resetFile(poiDataItem);
                                String offlineFilePathString = poiDataItem.getString(142);
                                if (!TextUtils.isEmpty(offlineFilePathString)) {
                                    File offlineFile = new File(offlineFilePathString);
                                    if (!offlineFile.exists() || !offlineFile.isFile()) {
                                        poiDataItem.setInt(7, 0);
                                    }
                                }
                            }
                        }
                    }
                    // The dialog and thread setup are posted to the main looper, so they run on
                    // the UI thread whichever thread called onFinish.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            final CacheSizeStats stats = CacheSizeStats.getInstance();
                            FragmentActivity act = F830_ShowMap.this.getActivity();
                            // If onStart's dialog was already dismissed, or onStart never ran, a
                            // new dialog is shown here. No activity means no dialog.
                            if (F830_ShowMap.this.loadingDialog == null && act != null) {
                                F830_ShowMap.this.loadingDialog = new LoadingDialog();
                                F830_ShowMap.this.loadingDialog.show(act, "正在获取离线导航数据列表...");
                                if (F830_ShowMap.this.listener != null) {
                                    F830_ShowMap.this.loadingDialog.setCancelListener(F830_ShowMap.this.listener.cancelListener);
                                }
                            }
                            Runnable runnable = new Runnable() {
                                @Override // java.lang.Runnable
                                public final void run() {
                                    CacheSizeStats cacheSizeStats = stats;
                                    DownloadDataHelper.UpdateCallback updateCallback = new DownloadDataHelper.UpdateCallback() {
                                        @Override // unnamed.DownloadDataHelper.UpdateCallback
                                        public final void onStartDealAOM() {
                                        }

                                        @Override // unnamed.DownloadDataHelper.UpdateCallback
                                        public final void onCheckDataFinish(int updateCount) {
                                        }

                                        @Override // unnamed.DownloadDataHelper.UpdateCallback
                                        public final void onStartDataMerge() {
                                        }

                                        @Override // unnamed.DownloadDataHelper.UpdateCallback
                                        public final void onFinish() {
                                            // After an auto-download launch, the update turns
                                            // auto-download off, stores WLAN auto-update as on,
                                            // and clears and disables MapDataSize.
                                            if (F830_ShowMap.this.listener != null && F830_ShowMap.this.listener.isLoading) {
                                                stats.setAutoDownload(false);
                                                PreferenceStore.getInstance().putBoolean("SharedPreferences", "wifiEnabled", true);
                                                MapDataSize mapDataSize = MapDataSize.getInstance();
                                                mapDataSize.clear();
                                                mapDataSize.setEnabled(false);
                                            }
                                            if (stats != null) {
                                                stats.setAutoDownload(false);
                                            }
                                            // This empty message makes dataHandler dismiss the
                                            // dialog and rebuild the pages. It is dropped once
                                            // onDestroy has nulled the handler.
                                            if (F830_ShowMap.this.dataHandler != null) {
                                                F830_ShowMap.this.dataHandler.sendEmptyMessage(0);
                                            }
                                        }

                                        @Override // unnamed.DownloadDataHelper.UpdateCallback
                                        public final void onCancel(Exception e) {
                                        }
                                    };
                                    // Clears the pause flag before the update starts. The
                                    // ReloadingUpdateCallback wrapper is given the stats object
                                    // and the callback above, and startUpdate is called with -1.
                                    cacheSizeStats.isPaused = false;
                                    DownloadDataHelper.getInstance().startUpdate(-1, new CacheSizeStats.ReloadingUpdateCallback(cacheSizeStats, updateCallback));
                                }
                            };
                            new Thread(runnable).start();
                        }
                    });
                }
            };
            // The cached plugin list is reused for ten minutes after the last check
            Boolean forceRefresh = false;
            Boolean shouldRefresh = null;
            // No cached result always forces a request but leaves lastCheckTime unchanged.
            // Otherwise a check is due when lastCheckTime is unset or at least 600000 ms old. For
            // example, a check 300000 ms ago reuses the cache, and one 700000 ms ago requests
            // again and stamps the new time.
            if (checker.cache == null) {
                shouldRefresh = true;
            } else if (forceRefresh.booleanValue() || checker.lastCheckTime <= 0 || System.currentTimeMillis() - checker.lastCheckTime >= 600000) {
                checker.lastCheckTime = System.currentTimeMillis();
                shouldRefresh = true;
            } else {
                shouldRefresh = false;
            }
            if (shouldRefresh.booleanValue()) {
                // The dialog opens before the request is made, and the callback holder dispatches
                // before a task is created or joined.
                updateListener.onStart();
                if (checker.callbackHolder != null) {
                    checker.callbackHolder.dispatch();
                }
                // Only one request runs at a time. A check that finds a task already running just
                // adds its listener, and that task will call onFinish for it.
                if (checker.task == null) {
                    checker.task = checker.new UpdateTask();
                    checker.task.addListener(updateListener);
                    OfflineUpdateChecker.UpdateTask task = checker.task;
                    Obj4RequestPlugin request = new Obj4RequestPlugin();
                    // The request carries the app version as a string and the device value from
                    // DeviceInfoUtil; PluginVersionCallback reports back to the task that was just
                    // created.
                    request.amapversion = new StringBuilder().append(AppVersionUtil.getVersion()).toString();
                    request.div = DeviceInfoUtil.getDiv();
                    CC.get(new OfflineUpdateChecker.PluginVersionCallback(task), request);
                    return;
                }
                checker.task.addListener(updateListener);
                return;
            }
            // With a fresh cache the stored result is dispatched and onFinish is called at once on
            // the current thread, without a network request.
            checker.dispatchCached();
            updateListener.onFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to NodeFragment.
        F830_Listener f830_Listener = this.listener;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 0 (Activity.RESULT_CANCELED) with data and a live listener re-runs
        // the update check and hides the empty-result text. The superclass is called in every
        // case.
        if (!(resultCode != 0 || data == null || this.listener == null)) {
            checkOfflineUpdate();
            if (this.listener != null) {
                this.listener.hideEmptyResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // unnamed.ISdCardStateListener
    public final void onUnavailable() {
        if (this.listener != null) {
            final FragmentActivity actitity = getActivity();
            if (this.loadingDialog == null || !this.loadingDialog.isShowing() || actitity == null || actitity.isFinishing()) {
                this.listener.showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
                return;
            }
            DownloadDataHelper.getInstance().pauseAll();
            if (this.sdCardDialog == null) {
                // The dialog is built once and kept in sdCardDialog. Retry clears it and runs the
                // check again; cancel or back clears it and finishes the activity.
                AlertDialog.Builder dialog = new AlertDialogBuilder(actitity);
                dialog.setMessage("当前模式SD卡暂不可用，离线数据下载已暂停，请断开数据线连接或检查当前卡片状态后重试。");
                dialog.setTitle("离线数据下载暂停");
                dialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        F830_ShowMap.this.sdCardDialog = null;
                        F830_ShowMap.this.checkOfflineUpdate();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        F830_ShowMap.this.sdCardDialog = null;
                        actitity.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override // android.content.DialogInterface.OnCancelListener
                    public final void onCancel(DialogInterface dialogInterface) {
                        F830_ShowMap.this.sdCardDialog = null;
                        actitity.finish();
                    }
                });
                this.sdCardDialog = dialog.create();
            }
            // The kept dialog is shown again only when it is not already on screen.
            if (!this.sdCardDialog.isShowing()) {
                this.sdCardDialog.show();
            }
        }
    }

    @Override // unnamed.ISdCardStateListener
    public final void onStateChanged() {
        // A storage state change only refreshes the storage size display.
        if (this.listener != null) {
            this.listener.refreshStorageInfo();
        }
    }

    /**
     * After a card switch, the update check runs again for the new storage, and the
     * DownloadManager singleton is released, its handler cleared and the singleton reset.
     */
    @Override // com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener
    public void switchCardcallBack() {
        checkOfflineUpdate();
        if (this.listener != null) {
            this.listener.hideEmptyResult();
        }
        DownloadManager manager = DownloadManager.getInstance();
        manager.release();
        MapApplication.getContext();
        manager.setHandler(null);
        DownloadManager.reset();
    }
}
