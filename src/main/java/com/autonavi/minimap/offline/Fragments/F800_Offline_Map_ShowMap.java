/*
 * Builds the two-page offline-map screen and hands its views to an F800_Listener_offline_Map,
 * which holds the page state. onCreateView inflates and wires both pages, then calls loadList.
 * loadList shows a loading dialog and starts DownloadDataHelper's update. When the update finishes
 * or is cancelled, showList splits the cities into groups and searchable cities, builds the
 * adapters and registers downloadHandler with MapDataSize. Later, download messages and storage
 * events go through refreshDownloads and the listener. onDestroy detaches the handler and drops
 * the listener, and the handler and lifecycle callbacks check it for null.
 */
package com.autonavi.minimap.offline.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.FileUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.F800_Listener_offline_Map;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener;
import com.autonavi.minimap.offline.Offline.swichcard.StorageFragmentDialog;

import java.util.ArrayList;

import unnamed.CityDownloadItem;
import unnamed.DownloadDataHelper;
import unnamed.ISdCardStateListener;
import unnamed.LoadingDialog;
import unnamed.MapDataSize;
import unnamed.PreferenceStore;

/**
 * 离线地图下载页: all cities (search, the top cities, the current city, provinces) on the first
 * page and the downloads on the second; the list comes from the server (category 1) and the
 * downloads run through MapDataSize.
 */
public class F800_Offline_Map_ShowMap extends NodeFragment implements ISwithcardListener, ISdCardStateListener {
    /** The adcode of the group that holds every city. */
    private static final int ALL_CITIES_GROUP = 100000;
    /**
     * showList goes through this array in order, so topItems keeps this order. An adcode that
     * matches no city adds nothing, and one that matches several cities adds each of them.
     */
    private static final int[] TOP_CITIES = {1, 110000, 310000, 440100, 440300};

    /**
     * listener is null before onCreateView and after onDestroy, and most paths below check it
     * before use.
     */
    private F800_Listener_offline_Map listener;
    /**
     * Non-null only while the loading dialog is open. loadList builds a dialog only when this is
     * null, so a second loadList during a load keeps the open dialog.
     */
    private LoadingDialog loadingDialog;
    /** The list of the downloads page; the same list object stays in its adapter. */
    private final ArrayList<CityDownloadItem> downloadingItems = new ArrayList<CityDownloadItem>();

    /** MapDataSize's messages: 1 progress and 2 done or deleted (obj: the city), 5 a failed download (obj: the error). */
    private final Handler downloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after onDestroy find listener null and are dropped here.
            if (listener == null) {
                return false;
            }
            // Only a message 5 whose obj is the error type shows an error. Any other message,
            // including a 5 with another obj, only refreshes.
            if (msg.what == 5 && msg.obj instanceof IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE) {
                listener.showDownloadError((IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE) msg.obj);
            }
            refreshDownloads();
            // Every message that gets this far asks the listener's handler to redraw, with message
            // 0.
            listener.messageHandler.sendEmptyMessage(0);
            // cityGroupAdapter stays null until showList runs, so messages that arrive earlier
            // skip the per-city refresh.
            if (msg.obj instanceof CityDownloadItem && listener.cityGroupAdapter != null) {
                listener.cityGroupAdapter.refreshItem((CityDownloadItem) msg.obj);
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f8xx_view_pager, container, false);
        // l is final so the anonymous click listeners below can capture it; it is also stored in
        // the field for the handler and the lifecycle callbacks.
        final F800_Listener_offline_Map l = new F800_Listener_offline_Map(getActivity(), this);
        listener = l;
        l.rootView = view;
        l.inflater = inflater;
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        l.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        View allPage = inflater.inflate(R.layout.f800_all_page, null);
        View downloadPage = inflater.inflate(R.layout.f800_update_page, null);
        // The adapter is an inner class of the listener. Adding allPage first puts it at index 0
        // and downloadPage at 1, and the tab clicks and the showDownloaded argument rely on this
        // order.
        F800_Listener_offline_Map.F8xxPagerAdapter adapter = l.new F8xxPagerAdapter();
        adapter.addPage(allPage);
        adapter.addPage(downloadPage);
        l.downloadBadge = (ImageView) view.findViewById(R.id.iv_update);
        view.findViewById(R.id.left_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.viewPager.setCurrentItem(0);
            }
        });
        view.findViewById(R.id.right_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.viewPager.setCurrentItem(1);
            }
        });
        // The adapter is set only after both pages are added.
        l.viewPager.setAdapter(adapter);

        // all cities: search, the header of the top and current cities, the province groups
        l.searchInput = (EditText) allPage.findViewById(R.id.search_edit);
        l.searchClearIcon = (ImageView) allPage.findViewById(R.id.search_magnifier);
        l.clearSearchButton = (Button) allPage.findViewById(R.id.remove_edit);
        l.clearSearchButton.setVisibility(View.INVISIBLE);
        l.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.searchInput.setText("");
            }
        });
        l.emptyResultText = (TextView) allPage.findViewById(R.id.not_city_txt);
        l.emptyResultText.setVisibility(View.GONE);
        l.storageProgress = (ProgressBar) allPage.findViewById(R.id.sd_progressBar);
        l.freeSpaceText = (TextView) allPage.findViewById(R.id.sd_size_desc);
        l.storageTypeText = (TextView) allPage.findViewById(R.id.sd_card);
        l.storageInfoView = allPage.findViewById(R.id.right_layout);
        l.storageInfoLayout = (RelativeLayout) allPage.findViewById(R.id.storage_info);
        l.storageInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage picker opens only when FileUtil lists at least one path; with none,
                // the tap does nothing.
                if (FileUtil.enumExternalInnerPath(getActivity()).size() > 0) {
                    new StorageFragmentDialog(F800_Offline_Map_ShowMap.this).show(getFragmentManager(), "switch_card");
                }
            }
        });
        l.headerView = inflater.inflate(R.layout.f800_updata_search_header, null);
        // The header's root is also used as currentCityContainer, so f800_updata_search_header
        // must have a LinearLayout root or this cast throws.
        l.currentCityContainer = (LinearLayout) l.headerView;
        l.currentCityLayout = (LinearLayout) l.headerView.findViewById(R.id.current_city);
        l.nationalLayout = (RelativeLayout) l.headerView.findViewById(R.id.all_city_head_gyt);
        l.beijingLayout = (RelativeLayout) l.headerView.findViewById(R.id.all_city_head_bj);
        l.shanghaiLayout = (RelativeLayout) l.headerView.findViewById(R.id.all_city_head_sh);
        l.guangzhouLayout = (RelativeLayout) l.headerView.findViewById(R.id.all_city_head_gz);
        l.shenzhenLayout = (RelativeLayout) l.headerView.findViewById(R.id.all_city_head_sz);
        l.cityExpandList = (ExpandableListView) allPage.findViewById(R.id.f800_ex_city_list);
        // The header is added here, before showList calls setAdapter, which older ListView
        // versions require.
        l.cityExpandList.addHeaderView(l.headerView);
        l.cityExpandList.setGroupIndicator(null);
        l.groupHeaderLayout = (FrameLayout) allPage.findViewById(R.id.topGroup);
        // attachToRoot is true, so the group row goes straight into groupHeaderLayout, and that
        // layout starts hidden.
        inflater.inflate(R.layout.switch_city_list_group2_item, l.groupHeaderLayout, true);
        l.groupHeaderLayout.setVisibility(View.GONE);

        // downloads: the list, its hint when empty, the Wi-Fi update switch and the bottom bar
        l.searchListView = (ListView) downloadPage.findViewById(R.id.f800_updateList);
        l.emptyHint = downloadPage.findViewById(R.id.f830_hint_down_lay);
        l.titleText = (TextView) l.emptyHint.findViewById(R.id.hint_method_one);
        // Html.fromHtml renders the font tag, so the bracketed note shows in its own color.
        l.titleText.setText(Html.fromHtml("单击屏幕上方的“全部”，在全国城市列表中选择您想下载的离线地图<font color='#f29305'>（推荐在无线网络环境下载，其他环境下可能会产生数据费用）</font>"));
        l.updateTip = inflater.inflate(R.layout.wifi_update_listfooter, null);
        ((TextView) l.updateTip.findViewById(R.id.update_alert)).setText("WLAN下自动更新");
        l.wifiOnlyToggle = (LinearLayout) l.updateTip.findViewById(R.id.update_wifi_linearlayout);
        l.wifiCheckBox = (CheckBox) l.updateTip.findViewById(R.id.check_wifi_update);
        // When no preference has been saved, the Wi-Fi-only update switch starts checked.
        l.wifiCheckBox.setChecked(PreferenceStore.getInstance().getBoolean("SharedPreferences", "wifiEnabled", true));
        l.wifiOnlyToggle.setOnClickListener(l.clickHandler);
        // Like the header, the footer is added before showList sets the adapter. It stays hidden
        // until refreshDownloads finds at least one download.
        l.searchListView.addFooterView(l.updateTip);
        l.updateTip.setVisibility(View.GONE);
        l.bottomBar = downloadPage.findViewById(R.id.updateControll);
        l.statusText = (TextView) l.bottomBar.findViewById(R.id.text_all_txt);
        l.startButton = (Button) l.bottomBar.findViewById(R.id.but_all_cancel);
        l.pauseButton = (Button) l.bottomBar.findViewById(R.id.but_all_continue);
        l.cancelAllButton = (Button) l.bottomBar.findViewById(R.id.but_all_pause);
        l.deleteAllButton = (Button) l.bottomBar.findViewById(R.id.but_all_updata);
        l.startButton.setOnClickListener(l.clickHandler);
        l.pauseButton.setOnClickListener(l.clickHandler);
        l.cancelAllButton.setOnClickListener(l.clickHandler);
        l.deleteAllButton.setOnClickListener(l.clickHandler);
        l.bottomBar.setVisibility(View.GONE);
        // These run last, after every view they touch has been bound.
        l.refreshStorageInfo();
        loadList();
        return view;
    }

    /** Asks the server for the cities (0 while it loads), then fills both pages. */
    private void loadList() {
        FragmentActivity activity = getActivity();
        // With a null activity, no dialog is shown but the update still starts. An existing dialog
        // is reused.
        if (loadingDialog == null && activity != null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(activity, "正在获取离线地图数据列表...");
            loadingDialog.setOnCancelListener(listener.cancelListener);
        }
        // Only onFinish and onCancel do anything, and both call showList, so a cancelled update
        // still shows whatever list DownloadDataHelper has.
        DownloadDataHelper.getInstance().startUpdate(DownloadDataHelper.TYPE_MAP, new DownloadDataHelper.UpdateCallback() {
            @Override
            public void onStartDealAOM() {
            }

            @Override
            public void onCheckDataFinish(int updateCount) {
            }

            @Override
            public void onStartDataMerge() {
            }

            @Override
            public void onFinish() {
                showList();
            }

            @Override
            public void onCancel(Exception e) {
                showList();
            }
        });
    }

    private void showList() {
        FragmentActivity activity = getActivity();
        // dismiss is skipped while the activity is finishing, but the field is cleared either way,
        // so the next loadList builds a new dialog.
        if (loadingDialog != null && activity != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        final F800_Listener_offline_Map l = listener;
        // An update that ends after onDestroy finds listener null and stops here.
        if (l == null) {
            return;
        }
        MapDataSize mapDataSize = MapDataSize.getInstance();
        // The fresh TYPE_MAP list is given to MapDataSize before getAllCities is called.
        mapDataSize.cityList = DownloadDataHelper.getInstance().getCityList(DownloadDataHelper.TYPE_MAP);
        ArrayList<CityDownloadItem> cities = mapDataSize.getAllCities();
        // one group of every city, then the provinces with their cities
        ArrayList<CityDownloadItem> groups = new ArrayList<CityDownloadItem>();
        // This made-up group goes in at index 0, ahead of the groups from the server. For example,
        // server items [group A, city x, group B] give groups [all, A, B] and searchableCities
        // [x].
        CityDownloadItem all = new CityDownloadItem();
        all.adcode = ALL_CITIES_GROUP;
        all.dataType = DownloadDataHelper.TYPE_MAP;
        all.name = "全部城市";
        groups.add(all);
        l.searchableCities = new ArrayList<CityDownloadItem>();
        l.topItems = new ArrayList<CityDownloadItem>();
        for (CityDownloadItem item : cities) {
            if (CityDownloadItem.isGroup(item)) {
                groups.add(item);
            } else {
                l.searchableCities.add(item);
            }
        }
        for (int adcode : TOP_CITIES) {
            for (CityDownloadItem item : cities) {
                if (item.adcode == adcode) {
                    l.topItems.add(item);
                }
            }
        }
        l.allCities = groups;
        l.currentCity = mapDataSize.getCurrentCityInfo();
        l.cityGroupAdapter = l.new CityGroupAdapter(groups);
        l.cityExpandList.setAdapter(l.cityGroupAdapter);
        l.cityExpandList.setOnScrollListener(l);
        l.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs searchCities on the whole current text, not on the changed part.
                F800_Listener_offline_Map.searchCities(l, s.toString());
            }
        });
        // refreshDownloads fills downloadingItems before the adapter wraps that same list. Later
        // clear and addAll calls then change what the adapter shows without a new adapter.
        refreshDownloads();
        l.cityListAdapter = l.new CityListAdapter(getActivity(), downloadingItems);
        l.searchListView.setAdapter(l.cityListAdapter);
        l.searchListView.setOnItemClickListener(l.itemClickListener);
        // refreshDownloads uses the false form and the page-0 tab uses the true form; here both
        // run once, true first.
        l.refreshAdapters(true);
        l.refreshAdapters(false);
        l.refreshBadge();
        // The handler is registered after the adapters exist.
        mapDataSize.setHandler(downloadHandler);
        // A true showDownloaded argument opens the screen on the downloads page, index 1.
        if (getNodeFragmentArguments() != null && getNodeFragmentArguments().getBoolean("showDownloaded", false)) {
            l.viewPager.setCurrentItem(1);
        }
    }

    /** The downloads page lists every city that is downloaded or on its way. */
    private void refreshDownloads() {
        F800_Listener_offline_Map l = listener;
        // The list is refilled in place, not replaced, so the adapter built in showList keeps
        // seeing it.
        downloadingItems.clear();
        downloadingItems.addAll(DownloadDataHelper.filterItems(MapDataSize.getInstance().getAllCities()));
        if (l != null) {
            l.downloadingItems = downloadingItems;
            // An empty list shows the hint and hides the Wi-Fi footer; otherwise it is the other
            // way round.
            l.emptyHint.setVisibility(downloadingItems.isEmpty() ? View.VISIBLE : View.GONE);
            l.updateTip.setVisibility(downloadingItems.isEmpty() ? View.GONE : View.VISIBLE);
            l.refreshAdapters(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener registers on every resume but is unregistered only in onDestroy.
        OfflineInitionalier.getInstance().registerSDCardFragmentListener(this);
        if (listener != null) {
            listener.refreshStorageInfo();
        }
    }

    @Override
    public void onDestroy() {
        MapDataSize mapDataSize = MapDataSize.getInstance();
        // The handler is cleared before saveState, so MapDataSize no longer holds this page's
        // handler while it saves.
        mapDataSize.setHandler(null);
        mapDataSize.saveState();
        // The current map update count is stored under the key showMapDownload.
        OfflineInitionalier.getInstance().putOffUpdateNumToSp("showMapDownload",
                DownloadDataHelper.getInstance().getUpdateCount(DownloadDataHelper.TYPE_MAP));
        OfflineInitionalier.getInstance().unRegisterSDCardFragmentListener();
        if (listener != null) {
            // active is set to false before the reference is dropped, for any code that still
            // holds the listener.
            listener.active = false;
            listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStateChanged() {
        if (listener != null) {
            listener.refreshStorageInfo();
        }
    }

    @Override
    public void onUnavailable() {
        if (listener != null) {
            // An unavailable storage card is reported as a file I/O download error.
            listener.showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
        }
    }

    @Override
    public void switchCardcallBack() {
        // After a storage switch, MapDataSize is reset, and the storage info and list are reloaded
        // only if the page still has its listener.
        MapDataSize.getInstance().reset();
        if (listener != null) {
            listener.refreshStorageInfo();
            loadList();
        }
    }
}
