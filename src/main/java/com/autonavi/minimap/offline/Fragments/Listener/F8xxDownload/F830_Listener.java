/*
 * Runs the offline navigation data screen: a pager with an expandable, searchable city list plus
 * shortcut rows, and a list of current downloads, with a bottom action bar, a storage gauge and
 * several dialogs. Taps go through showItemMenu and performAction, which check network type and
 * free space before handing work to the CacheSizeStats singleton. Deletes remove tasks, then erase
 * files on a background thread behind a key-blocking loading dialog. Every row is drawn by
 * bindItemView, which also recomputes the bottom bar. The public list and view fields are read but
 * never created here, so they must be set before any refresh method runs.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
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
import android.widget.Toast;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCode;
import com.autonavi.adcode.AdProvince;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.CityHistoryCookie;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;
import com.autonavi.plugin.core.install.Installer;
import com.autonavi.plugin.core.install.UninstallCallback;
import com.autonavi.sdk.log.LogManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.AppVersionUtil;
import unnamed.CacheSizeStats;
import unnamed.CityDownloadItem;
import unnamed.DownloadDataHelper;
import unnamed.DownloadManager;
import unnamed.LoadingDialog;
import unnamed.MapDataSize;
import unnamed.NaviSoundManager;
import unnamed.NetworkStateUtil;
import unnamed.OfflineDataItem;
import unnamed.OfflineDownloadManager;
import unnamed.PreferenceStore;

/**
 * Registered as the scroll listener of the city list. onScroll keeps the floating group header in
 * step with the top row, and onScrollStateChanged hides the keyboard and clears focus. All other
 * behaviour lives in plain methods and the nested adapters, which share this object's fields.
 */
public final class F830_Listener implements AbsListView.OnScrollListener {
    /**
     * Region tree taken from NaviSoundManager after init. The view button in showItemMenu and menu
     * type 2 search its provinces and cities by adcode string to find a map center and zoom level.
     */
    private AdCode adCode;
    AlertDialog.Builder trafficWarningBuilder = null;
    public View allPageView;
    public View bottomBar;
    public TextView bottomTipText;
    public FragmentActivity activity;
    public ExpandableListView cityExpandableList;
    public LinearLayout cityHeaderLayout = null;
    /**
     * Group list the expandable adapter shows when the search box is empty; filterCities puts it
     * back after a search and rebinds the adapter.
     */
    public ArrayList<CityDownloadItem> cityList = null;
    /**
     * Flat list scanned by filterCities; each entry is tested against its initials, name and
     * pinyin as prefixes of the keyword match.
     */
    public ArrayList<CityDownloadItem> searchableCityList = null;
    /**
     * Items on the downloads page. updateBottomButtons, both delete paths, DOWNLOAD_ALL and
     * itemClickListener all read it, and several of those index it without a null check, so it
     * must be set before the bottom bar or the list can be used.
     */
    public ArrayList<CityDownloadItem> downloadList = null;
    public ArrayList<CityDownloadItem> updatableList = null;
    public ArrayList<CityDownloadItem> downloadedList = null;
    /** Set while a confirmation is open, so a second one is not shown in the same pass. */
    public boolean isRefreshing = false;
    public boolean hasLoadedData = false;
    public ImageView iv_update;
    private Dialog deleteDialog;
    public View emptyDownloadView = null;
    Dialog multiButtonDialog;
    public LinearLayout wifiSwitchLayout;
    public CheckBox wifiCheckBox;
    public Button pauseButton;
    public NodeFragment nodeFragment = null;
    public boolean isLoading;
    public boolean isInitialized = false;
    public boolean hasSearched = false;
    public TextView storageSizeText = null;

    private AlertDialog.Builder deleteDialogBuilder;
    /**
     * Pixel height of a group row, measured in onScroll when a group row sits at the top. It stays
     * 0 until then, which keeps stickyHeader_transform from running with nothing to measure
     * against.
     */
    private int stickyHeaderHeight;
    private double downloadProgress;
    public CityExpandableAdapter expandableAdapter;

    public ViewPager viewPager;
    public RelativeLayout storageLayout = null;
    public ProgressBar storageProgress = null;
    public TextView storageTypeText = null;

    public View rootView;
    public DownloadListAdapter downloadAdapter;

    /**
     * NaviSoundManager.init() runs first so that getAdCode() can return the region tree that the
     * view button later searches.
     */
    public F830_Listener(FragmentActivity activity, NodeFragment frag) {
        this.activity = activity;
        nodeFragment = frag;
        NaviSoundManager.init();
        adCode = NaviSoundManager.getAdCode();
    }

    public ListView updateListView;
    public View updateTipView;
    public View storageView = null;
    /**
     * Group currently drawn in the floating header. The value -1 means none has been bound yet, so
     * the first group seen always triggers a rebind.
     */
    private int lastGroupPosition = -1;
    public View updatePageView;
    public LinearLayout currentCityLayout;
    public Button updateAllButton, deleteAllButton, stopAllButton;
    Dialog networkErrorDialog = null;
    Dialog sdCardErrorDialog = null;
    Dialog overwriteDialog = null;
    public boolean isEnabled = true;
    public ImageView updateBadge = null;
    public FrameLayout stickyGroupHeader;
    public LayoutInflater layoutInflater;

    /**
     * Recounts pending updates of data type 19 and stores the count in preferences under
     * showPoiRouteDownload. The badge shows only when the count is above zero. Example: a count of
     * 3 stores 3 and makes the badge visible; a count of 0, or no DownloadDataHelper, hides it.
     * Nothing happens when updateBadge is null.
     */
    public final void refreshUpdateBadge() {
        if (updateBadge != null) {
            DownloadDataHelper dataHelper = DownloadDataHelper.getInstance();
            if (dataHelper != null) {
                int specialType = 19;
                // checkUpdates runs before getUpdateCount so the count reflects the current item
                // states rather than an earlier pass.
                dataHelper.checkUpdates(specialType);
                int size = dataHelper.getUpdateCount(specialType);
                OfflineInitionalier.getInstance().putOffUpdateNumToSp("showPoiRouteDownload", size);
                if (size > 0) {
                    updateBadge.setVisibility(View.VISIBLE);
                    return;
                }
            }
            updateBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Shows which card holds offline data and how much of it is free. The card label is set only
     * when an enumerated card path equals the current storage path. Sizes are read through StatFs
     * only when that path is writable, and any exception leaves the previous text and progress in
     * place.
     */
    public final void refreshStorageInfo() {
        if (activity != null && storageProgress != null && storageSizeText != null && storageTypeText != null) {
            ArrayList<SdCardInfo> cardList = FileUtil.enumExternalInnerPath(activity);
            // With no cards enumerated the whole storage row is hidden, but the size block below
            // still runs.
            if (cardList != null && cardList.size() > 0) {
                storageView.setVisibility(View.VISIBLE);
                String currentStorage = FileUtil.getCurrentOfflineDataStorage(activity);
                for (int i = 0; i < cardList.size(); i++) {
                    SdCardInfo info = cardList.get(i);
                    // The label is 内置卡 for an inner card and 外置卡 for an external card; a card of
                    // any other type leaves the label unchanged.
                    if (info.path != null && info.path.equals(currentStorage)) {
                        if (info.ssdType == SdCardInfo.SDCardType.INNERCARD) {
                            storageTypeText.setText("内置卡");
                        } else if (info.ssdType == SdCardInfo.SDCardType.EXTERNALCARD) {
                            storageTypeText.setText("外置卡");
                        }
                    }
                }
            } else {
                storageView.setVisibility(View.GONE);
            }
            try {
                String currentStorage = FileUtil.getCurrentOfflineDataStorage(activity);
                if (FileUtil.getPathIsCanWrite(currentStorage)) {
                    StatFs statFs = new StatFs(currentStorage);
                    long blockSize = statFs.getBlockSize();
                    long blockCount = statFs.getBlockCount();
                    long availableBlocks = statFs.getAvailableBlocks();
                    // Sizes are truncated to whole megabytes. Example: 4096-byte blocks times
                    // 3,000,000 blocks gives 12,288,000,000 bytes, which divided twice by 1024
                    // gives 11718 MB.
                    long totalMb = blockCount * blockSize / 1024L / 1024L;
                    long availableMb = availableBlocks * blockSize / 1024L / 1024L;
                    DecimalFormat format = new DecimalFormat("#.00");
                    String total = "";
                    String available = "";
                    // At 1024 MB and above the text switches to gigabytes with two decimals: 11718
                    // / 1024 is about 11.443, printed as 11.44GB. A value of 0 MB matches neither
                    // branch and leaves the string empty.
                    if (totalMb < 1024L && totalMb > 0L) {
                        total = totalMb + "MB";
                    } else if (totalMb >= 1024L) {
                        total = format.format(totalMb / 1024.0F) + "GB";
                    }
                    if (availableMb < 1024L && availableMb > 0L) {
                        available = availableMb + "MB";
                    } else if (availableMb >= 1024L) {
                        available = format.format(availableMb / 1024.0F) + "GB";
                    }
                    // Free space is drawn in blue before a slash and the total, such as
                    // 512MB/11.44GB.
                    storageSizeText.setText(Html.fromHtml("<font color=#4c90f9>" + available + "</font>/" + total));
                    // Progress is the free share as a whole percent: 2930 MB free of 11718 MB
                    // gives 293000 / 11718, truncated to 25.
                    storageProgress.setProgress((int) (100L * availableMb / totalMb));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Action codes for performAction.
     */
    static final class DownloadAction {
        /**
         * These codes are compared only inside performAction. START, UPDATE and CONTINUE each add
         * the given item as a task, PAUSE calls resumeAll, DOWNLOAD_ALL queues every state-64
         * entry of downloadList, and RETRY calls retryAll.
         */
        public static final int ACTION_START = 1;
        public static final int ACTION_UPDATE = 2;
        public static final int ACTION_CONTINUE = 3;
        public static final int ACTION_PAUSE = 4;
        public static final int ACTION_DOWNLOAD_ALL = 5;
        public static final int ACTION_RETRY = 6;
    }

    static final class DeleteScope {
        /**
         * SCOPE_ALL removes every task and deletes the files of each selected item; SCOPE_SINGLE
         * removes and deletes one item. deleteItems treats a scope of 0 as a request to do
         * nothing.
         */
        public static final int SCOPE_ALL = 1;
        public static final int SCOPE_SINGLE = 2;
    }

    /**
     * Network type decides the path. Type 0 shows an error toast and does nothing, type 1 acts at
     * once, and any other type first asks for confirmation about data charges; its confirm button
     * repeats the same action switch. In both acting paths the free-space check runs first, and a
     * shortage shows a toast instead of queueing anything.
     */
    final void performAction(final CityDownloadItem cityDownloadItem, final int action) {
        final CacheSizeStats mDataHelper = CacheSizeStats.getInstance();
        if (NetworkStateUtil.getNetworkType(activity) == 0) {
            Toast.makeText(activity, "网络出现错误，请检查网络状态再次重试。", Toast.LENGTH_SHORT).show();
        } else if (NetworkStateUtil.getNetworkType(activity) == 1) {
            boolean sufficientSpace = true;
            // Actions with no item, such as PAUSE, RETRY and DOWNLOAD_ALL from the header, skip
            // the space check; hasEnoughSpace would also return true for null.
            if (cityDownloadItem != null) {
                sufficientSpace = hasEnoughSpace(cityDownloadItem);
            }
            if (sufficientSpace) {
                if (action == DownloadAction.ACTION_START) {
                    mDataHelper.addTask(cityDownloadItem);
                    // Items with adcode 2 never trigger the overwrite warning; the same adcode is
                    // routed to confirmDelete when deleting.
                    if (cityDownloadItem.adcode != 2) {
                        showWarningDialog(cityDownloadItem);
                    }
                } else if (action == DownloadAction.ACTION_UPDATE) {
                    mDataHelper.addTask(cityDownloadItem);
                } else if (action == DownloadAction.ACTION_CONTINUE) {
                    mDataHelper.addTask(cityDownloadItem);
                } else if (action == DownloadAction.ACTION_PAUSE) {
                    // This code resumes all tasks. It is what pauseButton sends, and that button
                    // is shown only in the paused bottom-bar layout.
                    mDataHelper.resumeAll();
                } else if (action == DownloadAction.ACTION_DOWNLOAD_ALL) {
                    for (int k = 0; k < downloadList.size(); k++) {
                        CityDownloadItem downloadItem = downloadList.get(k);
                        // Only state-64 entries are queued; bindItemView labels rows in that state
                        // 有新版本!. The badge is refreshed afterwards because queueing changes the
                        // pending-update count.
                        if (downloadItem.state == 64) {
                            mDataHelper.addTask(downloadItem);
                        }
                    }
                    refreshUpdateBadge();
                } else if (action == DownloadAction.ACTION_RETRY) {
                    mDataHelper.retryAll();
                }
                // Views are refreshed after every action so that task state changes show at once.
                // With a null item, refreshItemViews does nothing and only the download list is
                // redrawn.
                if (expandableAdapter != null)
                    expandableAdapter.refreshItemViews(cityDownloadItem);
                if (downloadAdapter != null)
                    downloadAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "存储空间不足", Toast.LENGTH_SHORT).show();
            }

        } else {
            // The builder is kept in a field but rebuilt on each call. The negative button carries
            // the confirm text and the positive button the cancel text, so their placement follows
            // the platform's button order, not their meaning.
            trafficWarningBuilder = new AlertDialog.Builder(activity);
            trafficWarningBuilder.setMessage("您正在非WLAN网络环境下载，可能产生流量费用，请确认是否下载？");
            trafficWarningBuilder.setTitle("流量提醒");
            trafficWarningBuilder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Space is checked again inside the click handler because free space can
                    // change while the dialog is open; for a null item the check returns true.
                    boolean sufficientSpace = hasEnoughSpace(cityDownloadItem);
                    if (sufficientSpace) {
                        if (action == DownloadAction.ACTION_START) {
                            mDataHelper.addTask(cityDownloadItem);
                            if (cityDownloadItem.adcode != 2)
                                showWarningDialog(cityDownloadItem);
                            if (expandableAdapter != null)
                                expandableAdapter.refreshItemViews(cityDownloadItem);
                            if (downloadAdapter != null)
                                downloadAdapter.notifyDataSetChanged();
                        } else if (action == DownloadAction.ACTION_UPDATE) {
                            mDataHelper.addTask(cityDownloadItem);
                        } else if (action == DownloadAction.ACTION_CONTINUE) {
                            mDataHelper.addTask(cityDownloadItem);
                        } else if (action == DownloadAction.ACTION_PAUSE) {
                            mDataHelper.resumeAll();
                        } else if (action == DownloadAction.ACTION_DOWNLOAD_ALL) {
                            // As in the direct branch, only state-64 items are queued.
                            for (int k = 0; k < downloadList.size(); k++) {
                                CityDownloadItem downloadItem = downloadList.get(k);
                                if (downloadItem.state == 64) {
                                    mDataHelper.addTask(downloadItem);
                                }
                            }
                            refreshUpdateBadge();
                        } else if (action == DownloadAction.ACTION_RETRY) {
                            mDataHelper.retryAll();
                        }
                        if (expandableAdapter != null)
                            expandableAdapter.refreshItemViews(cityDownloadItem);
                        if (downloadAdapter != null)
                            downloadAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(activity, "存储空间不足", Toast.LENGTH_SHORT).show();
                    }

                }
            }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                }
            }).show();
        }
    }

    /**
     * bindItemView sets this to the first state-1 item it draws while the field is still null, and
     * this class never clears it. showDeleteDialog's single-item scope removes and deletes this
     * item.
     */
    public CityDownloadItem firstDownloadingItem;

    /**
     * Returns true for a null item, or for one already in the download queue, whose space is taken
     * as counted. Otherwise the item needs three times its size in megabytes. Free space is the
     * available size minus the space used by four download managers.
     */
    private boolean hasEnoughSpace(CityDownloadItem cityDownloadItem) {
        boolean sufficientSpace = false;
        if (cityDownloadItem != null) {
            MapDataSize mMapDataSize = MapDataSize.getInstance();
            CacheSizeStats mCacheSizeStats = CacheSizeStats.getInstance();
            boolean alreadyWaiting = false;
            // Queue membership is checked by adcode, so a different object with the same adcode
            // still counts as already waiting.
            if (mCacheSizeStats.downloadQueue != null) {
                for (CityDownloadItem item : mCacheSizeStats.downloadQueue) {
                    if (cityDownloadItem.adcode == item.adcode) {
                        alreadyWaiting = true;
                        break;
                    }
                }
            }
            if (alreadyWaiting) {
                sufficientSpace = true;

            } else {
                // three times the package size is needed while downloading and unpacking
                float willUseSize = AppVersionUtil.toMegabytes(cityDownloadItem.size) * 3.0F;

                OfflineDownloadManager offineManager = OfflineDownloadManager.getInstance();
                DownloadManager poiManger = DownloadManager.getInstance();
                // Example: a 100 MB package needs 300 MB. With 2000 MB available and 1500 MB used
                // across the managers, 500 MB is left and 500 - 300 > 0 passes. Exactly 300 MB
                // left fails, because the test is strict.
                float leftSize = NetworkStateUtil.getAvailableSize(activity) - mMapDataSize.getUsedSize()
                        - mCacheSizeStats.getUsedSize() - offineManager.getUsedSize() - poiManger.getUsedSize();
                if (leftSize - willUseSize > 0) {
                    sufficientSpace = true;
                }
            }
        } else {
            sufficientSpace = true;
        }
        return sufficientSpace;
    }

    /**
     * Each error type has one cached dialog. It is built only when its field is null and shown
     * only if it is not already showing, so repeated errors do not stack dialogs. Button handlers
     * set the field back to null so the next error builds a fresh dialog. A null type and any
     * other type are ignored.
     */
    public final void showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE type) {
        if (type != null) {
            if (type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.network_exception)) {
                if (networkErrorDialog == null) {
                    AlertDialog.Builder networkErrorBuilder = new AlertDialog.Builder(activity);
                    networkErrorBuilder.setMessage("网络出现错误，请检查网络状态再次重试。");
                    networkErrorBuilder.setTitle("网络错误").setNegativeButton("重试", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            // Retry has no item, so performAction skips the space check and, on a
                            // usable network, calls retryAll.
                            performAction(null, DownloadAction.ACTION_RETRY);
                            networkErrorDialog = null;
                        }
                    }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            networkErrorDialog = null;
                        }
                    });
                    networkErrorDialog = networkErrorBuilder.create();
                    networkErrorDialog.setCanceledOnTouchOutside(false);
                }
                if (!networkErrorDialog.isShowing()) {
                    networkErrorDialog.show();
                }
            } else if (type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception)) {
                // All downloads are paused before the dialog appears, so no task keeps writing to
                // the failing card while it is open.
                CacheSizeStats.getInstance().pauseAll(true, false);
                if (sdCardErrorDialog == null) {
                    AlertDialog.Builder sdCardErrorBuilder = new AlertDialog.Builder(activity);
                    sdCardErrorBuilder.setMessage("当前SD卡出错卡中离线数据暂不可用，离线数据下载已暂停，请检查重试或切换卡后重新下载");
                    sdCardErrorBuilder.setTitle("SD卡出错").setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            sdCardErrorDialog = null;
                            // Retry checks the storage path again. If it is still not writable,
                            // the same error is shown again through a freshly built dialog, since
                            // the field was cleared above; otherwise all tasks are retried.
                            if (!FileUtil.getPathIsCanWrite(FileUtil.getCurrentOfflineDataStorage(activity))) {
                                showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
                            } else {
                                performAction(null, DownloadAction.ACTION_RETRY);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            sdCardErrorDialog = null;
                            // Cancel leaves the screen by finishing the hosting activity.
                            activity.finish();
                        }
                    });
                    sdCardErrorDialog = sdCardErrorBuilder.create();
                    sdCardErrorDialog.setCanceledOnTouchOutside(false);
                }
                if (!sdCardErrorDialog.isShowing()) {
                    sdCardErrorDialog.show();
                }
            }
        }
    }

    /**
     * Runs only when CacheSizeStats reports data installed. It finds the type-19 item for the
     * adcode, then the type-1 item with that item's adcode. The overwrite prompt is offered only
     * when that second item is in state 0 and no prompt is already showing. The message differs
     * for provinces and cities.
     */
    public final void showWarningDialog(CityDownloadItem cityDownloadItem) {
        CacheSizeStats.getInstance();
        if (CacheSizeStats.isDataInstalled(activity)) {
            CityDownloadItem item = DownloadDataHelper.getInstance().findItem(cityDownloadItem.adcode, 19);

            if (item != null) {
                final CityDownloadItem target = DownloadDataHelper.getInstance().findItem(item.adcode, 1);
                if (target.state == 0 && (overwriteDialog == null || !overwriteDialog.isShowing())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.warning_830);
                    if (CityDownloadItem.isProvince(item))
                        builder.setMessage(R.string.warning_content_province_830);
                    else
                        builder.setMessage(R.string.warning_content_city_830);
                    builder.setNegativeButton(R.string.sure_830, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            // Confirming clears MapDataSize's tasks before queueing the type-1
                            // item, so it becomes the only task there.
                            MapDataSize mMapDataSize = MapDataSize.getInstance();
                            mMapDataSize.reset();
                            mMapDataSize.addTask(target);
                        }
                    }).setPositiveButton(R.string.cancle_830, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    overwriteDialog = builder.create();
                    if (overwriteDialog != null) {
                        overwriteDialog.setCanceledOnTouchOutside(false);
                    }
                    if ((overwriteDialog != null) && !overwriteDialog.isShowing()) {
                        overwriteDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Picks one of four bottom-bar layouts in priority order. Any state 1 or 2 gives the
     * downloading bar with stop-all; else any 3, 8 or 5 gives delete-all plus the resume button;
     * else any 64 gives update-all; else the bar is hidden. Example: states [3, 64, 1] give the
     * downloading bar, [3, 64] the paused bar, [64, 9] update-all, and an empty list hides the
     * bar. Nothing happens while isEnabled is false or downloadList is null.
     */
    final void updateBottomButtons() {
        if (isEnabled && downloadList != null) {
            int buttonType = 3;
            for (int i = 0; i < downloadList.size(); i++) {
                CityDownloadItem downloadItem = downloadList.get(i);
                int state = downloadItem.state;
                if (state == 2 || state == 1) {
                    buttonType = 1;
                    break;
                }

            }

            if (buttonType != 1) {
                for (int i = 0; i < downloadList.size(); i++) {
                    CityDownloadItem downloadItem = downloadList.get(i);
                    int state = downloadItem.state;
                    if (state == 3 || state == 8 || state == 5) {
                        buttonType = 2;
                        break;
                    }
                }
            }

            if (buttonType == 3) {
                for (int i = 0; i < downloadList.size(); i++) {
                    if (downloadList.get(i).state == 64) {
                        buttonType = 4;
                        break;
                    }
                }
            }

            // Each branch sets every button's visibility, so the result does not depend on which
            // layout was shown before.
            if (buttonType == 1) {
                bottomBar.setVisibility(View.VISIBLE);
                deleteAllButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                stopAllButton.setVisibility(View.VISIBLE);
                updateAllButton.setVisibility(View.GONE);
                bottomTipText.setVisibility(View.VISIBLE);
                bottomTipText.setText("新导航数据下载中...");
            } else if (buttonType == 2) {
                bottomBar.setVisibility(View.VISIBLE);
                deleteAllButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                stopAllButton.setVisibility(View.GONE);
                bottomTipText.setVisibility(View.VISIBLE);
                updateAllButton.setVisibility(View.GONE);
                bottomTipText.setText("下载暂停...");
            } else if (buttonType == 3) {
                deleteAllButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                stopAllButton.setVisibility(View.GONE);
                bottomTipText.setVisibility(View.GONE);
                updateAllButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            } else if (buttonType == 4) {
                deleteAllButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                stopAllButton.setVisibility(View.GONE);
                bottomTipText.setVisibility(View.VISIBLE);
                updateAllButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                bottomTipText.setText("有新导航数据下载...");
            }
        }
    }

    /**
     * Sends a 14002 action log entry unless the action code is -1. A JSON object holding the
     * keyword is attached only for a non-empty keyword; otherwise null is passed.
     */
    public static void logActionWithKeyword(int actionLog, String keyword) {
        if (actionLog != -1) {
            JSONObject objects = null;
            try {
                if (!TextUtils.isEmpty(keyword)) {
                    objects = new JSONObject();
                    objects.put("keyword", keyword);
                }
                LogManager.actionLog(14002, actionLog, objects);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Ignores a scope of 0 or a null item, even for SCOPE_ALL. Items in states 3, 1 and 2 are
     * copied into selected before tasks are removed, so the background thread works on a fixed
     * snapshot. Views are redrawn around the task removal, the bar is recomputed, and files are
     * deleted on a new thread while a loading dialog blocks input.
     */
    private void deleteItems(final int scope, final CityDownloadItem cityDownloadItem) {
        if (scope != 0 && cityDownloadItem != null) {

            final ArrayList<CityDownloadItem> selected = new ArrayList<>();
            if (downloadList != null) {
                for (CityDownloadItem downloadItem : downloadList) {
                    if (downloadItem != null && (downloadItem.state == 3 ||
                            downloadItem.state == 1 ||
                            downloadItem.state == 2)) {
                        selected.add(downloadItem);
                    }
                }
            }

            if (expandableAdapter != null) {
                // SCOPE_ALL redraws each selected row; SCOPE_SINGLE redraws only the given item.
                if (scope == DeleteScope.SCOPE_ALL) {
                    for (CityDownloadItem downloadItem : selected) {
                        expandableAdapter.refreshItemViews(downloadItem);
                    }
                } else {
                    expandableAdapter.refreshItemViews(cityDownloadItem);
                }
            }

            if (downloadAdapter != null)
                downloadAdapter.notifyDataSetChanged();


            CacheSizeStats mDataHelper = CacheSizeStats.getInstance();
            if (scope == DeleteScope.SCOPE_ALL) {
                mDataHelper.removeAllTasks();
            } else {
                mDataHelper.removeTask(cityDownloadItem.adcode);
            }

            // The bar is hidden first, and updateBottomButtons then picks the right layout for
            // what remains in downloadList.
            bottomBar.setVisibility(View.GONE);
            if (expandableAdapter != null) {
                expandableAdapter.refreshItemViews(cityDownloadItem);
            }
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (downloadList == null || downloadList.size() == 0) {
                emptyDownloadView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            }
            updateBottomButtons();

            final LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(activity, "正在删除文件");
            // Returning true consumes every key, including back, so the user cannot dismiss the
            // loading dialog before deletion ends.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return true;
                }
            });
            // File deletion runs off the main thread. The dialog is dismissed from that thread
            // only when the activity still exists and is not finishing.
            new Thread(new Runnable() {
                public final void run() {
                    if (scope == DeleteScope.SCOPE_ALL) {
                        for (CityDownloadItem downloadItem : selected) {
                            DownloadDataHelper.getInstance();
                            DownloadDataHelper.deleteData(downloadItem);
                        }
                    } else {
                        DownloadDataHelper.getInstance();
                        DownloadDataHelper.deleteData(cityDownloadItem);
                    }
                    if (activity != null && !activity.isFinishing()) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Does nothing while isEnabled is false. A non-empty keyword is lowercased with Locale.US and
     * matched as a prefix; an empty one restores the full list. Either way the adapters and
     * shortcut rows are refreshed and the search box takes focus again.
     */
    final void filterCities(String keyword) {
        if (isEnabled) {
            if (!TextUtils.isEmpty(keyword)) {
                String lowerKeyword = keyword.toLowerCase(Locale.US);
                if (searchIcon != null) {
                    searchIcon.setVisibility(View.INVISIBLE);
                }
                if (clearSearchButton != null) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
                if (cityHeaderLayout != null && cityHeaderLayout.getVisibility() == View.VISIBLE) {
                    cityHeaderLayout.setVisibility(View.GONE);
                    // Negative top padding equal to the header's height pulls the hidden header
                    // out of the list's layout.
                    cityHeaderLayout.setPadding(0, -cityHeaderLayout.getHeight(), 0, 0);
                }
                ArrayList<CityDownloadItem> results = new ArrayList<>();
                ArrayList<CityDownloadItem> shortPinyinMatches = new ArrayList<>();
                ArrayList<CityDownloadItem> pinyinMatches = new ArrayList<>();
                ArrayList<CityDownloadItem> nameMatches = new ArrayList<>();
                for (int i = 0; cityList != null && i < searchableCityList.size(); i++) {
                    CityDownloadItem item = searchableCityList.get(i);
                    if (item != null && !TextUtils.isEmpty(lowerKeyword)) {
                        // The item named 基础功能包 gets fixed initials and pinyin here, so
                        // Latin-letter keywords can find it.
                        if ("基础功能包".equals(item.name)) {
                            item.initials = "jcgnb";
                            item.pinyin = "jichugongnengbao";
                        }
                        // Each item lands in the first bucket it matches: initials equal to or
                        // starting with the keyword, then a name prefix, then a pinyin prefix.
                        // Example: for keyword bei, an item with initials bj and pinyin beijing
                        // fails the initials and name tests and goes to pinyinMatches; for bj it
                        // goes to shortPinyinMatches.
                        if (!TextUtils.isEmpty(item.initials) && item.initials.equals(lowerKeyword)) {
                            shortPinyinMatches.add(item);
                        } else if (!TextUtils.isEmpty(item.initials) && item.initials.indexOf(lowerKeyword) == 0) {
                            shortPinyinMatches.add(item);
                        } else if (!TextUtils.isEmpty(item.name) && item.name.indexOf(lowerKeyword) == 0) {
                            nameMatches.add(item);
                        } else if (!TextUtils.isEmpty(item.pinyin) && item.pinyin.indexOf(lowerKeyword) == 0) {
                            pinyinMatches.add(item);
                        }
                    }
                }
                // full pinyin matches first, then initials, then names
                results.addAll(pinyinMatches);
                results.addAll(shortPinyinMatches);
                results.addAll(nameMatches);
                // In search mode the adapter reports one group per result and gives every group
                // the whole result list as children. Group rows are hidden, so expanding group 0
                // alone shows the results once.
                if (expandableAdapter != null) {
                    expandableAdapter.isSearchMode = true;
                    expandableAdapter.setData(results);
                }
                // No results shows a message quoting the lowercased keyword; otherwise group 0 is
                // expanded and the message is hidden.
                if (results.size() <= 0 && emptyResultText != null) {
                    emptyResultText.setVisibility(View.VISIBLE);
                    emptyResultText.setText("没有找到\"" + lowerKeyword + "\"相关的城市");
                } else if (cityExpandableList != null && emptyResultText != null) {
                    cityExpandableList.expandGroup(0);
                    emptyResultText.setVisibility(View.GONE);
                }
                // The floating group header is hidden because onScroll stops updating it in search
                // mode.
                if (stickyGroupHeader != null) {
                    stickyGroupHeader.setVisibility(View.GONE);
                }
            } else {
                if (clearSearchButton != null) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                }
                if (searchIcon != null) {
                    searchIcon.setVisibility(View.VISIBLE);
                }
                if (cityHeaderLayout != null) {
                    cityHeaderLayout.setVisibility(View.VISIBLE);
                    cityHeaderLayout.setPadding(0, 0, 0, 0);
                }
                if (expandableAdapter != null && emptyResultText != null && cityExpandableList != null) {
                    expandableAdapter.isSearchMode = false;
                    emptyResultText.setVisibility(View.GONE);
                    // setAdapter is called again after switching the data back, which also resets
                    // the list's expansion state.
                    expandableAdapter.setData(cityList);
                    cityExpandableList.setAdapter(expandableAdapter);
                }
            }
            refreshAdapters(true);
            if (searchEditText != null) {
                searchEditText.requestFocus();
            }
        }
    }

    /**
     * Used for the item with adcode 2: removing it uninstalls the com.autonavi.offlineengine
     * module first. Only the uninstall callback deletes the item, resets downloadProgress and
     * destroys ToolsOfflinePlugin, and it sends a broadcast when a reboot is needed. On error a
     * tip is shown and nothing is deleted. The cancel button only closes the dialog.
     */
    public final void confirmDelete(final CityDownloadItem cityDownloadItem) {
        deleteDialogBuilder = new AlertDialog.Builder(activity);
        deleteDialogBuilder.setTitle("提示");
        deleteDialogBuilder.setMessage("删除后需要重新下载才能使用离线导航功能，确定删除？");
        deleteDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                Installer.uninstallModule("com.autonavi.offlineengine", new UninstallCallback() {
                    @Override
                    public void callback(final boolean rebootNeeded) {
                        deleteItems(DeleteScope.SCOPE_SINGLE, cityDownloadItem);
                        downloadProgress = 0.0;
                        ToolsOfflinePlugin.destroy();
                        if (rebootNeeded) {
                            MapApplication.getContext().sendBroadcast(new Intent("ACTION_OFFLINE_UNINSTALL_REBOOT"));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean isOnCallback) {
                        CC.showLongTips("基础功能包删除出错");
                    }
                });
            }
        }).setPositiveButton(R.string.cancle_830, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    /**
     * A null item is ignored. Menu type 0 starts the item at once with no dialog. Other types
     * build a bottom dialog, unless one is already showing, with buttons chosen by type: 1 and 5
     * get start and delete, 4 gets pause and delete, 2 gets a state-dependent set, and any other
     * type gets only cancel, which always comes last.
     */
    public final void showItemMenu(final CityDownloadItem item, final int menuType) {
        if (item != null) {
            if (menuType == 0) {
                performAction(item, DownloadAction.ACTION_START);
                updateBottomButtons();

            } else if (multiButtonDialog == null || !multiButtonDialog.isShowing()) {
                multiButtonDialog = new Dialog(activity, R.style.BottomInFullScreenDialog);
                multiButtonDialog.setContentView(R.layout.v4_multi_button_dlg);
                ((TextView) multiButtonDialog.findViewById(R.id.title)).setText("离线导航操作");
                final CacheSizeStats mDataHelper = CacheSizeStats.getInstance();

                LinearLayout viewList = (LinearLayout) multiButtonDialog.findViewById(R.id.layout_root_list);
                Resources resources = activity.getResources();
                // Action buttons are 46 dp high with 4 dp above and below; the cancel button uses
                // btnParams for a 12 dp bottom margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dipToPixel(activity, 46));
                params.setMargins(0, ResUtil.dipToPixel(activity, 4), 0, ResUtil.dipToPixel(activity, 4));
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dipToPixel(activity, 46));
                btnParams.setMargins(0, ResUtil.dipToPixel(activity, 4), 0, ResUtil.dipToPixel(activity, 12));
                ColorStateList normalTextColor = resources.getColorStateList(R.color.poidetail_dlg_right_btn_text_normal);
                ColorStateList whiteTextColor = resources.getColorStateList(R.color.white);
                resources.getColorStateList(R.color.bluegary);
                ColorStateList deleteTextColor = resources.getColorStateList(R.color.red_del);

                final Button authBtn = new Button(activity);
                authBtn.setTextColor(normalTextColor);
                authBtn.setText("开始");
                authBtn.setLayoutParams(params);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size is applied
                // unchanged.
                authBtn.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.font_34));
                authBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
                authBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        performAction(item, DownloadAction.ACTION_START);
                        updateBottomButtons();
                        multiButtonDialog.cancel();
                        "下载".equals(authBtn.getText());
                    }
                });

                Button authBtnBackup = new Button(activity);
                authBtnBackup.setTextColor(normalTextColor);
                authBtnBackup.setText("查看");
                authBtnBackup.setLayoutParams(params);
                authBtnBackup.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.font_34));
                authBtnBackup.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
                authBtnBackup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adcode 1 opens the map at a fixed center and level 3. Otherwise a
                        // province flag is cleared when the item is also in the national or
                        // hot-city list, and the region tree is searched for a matching city or,
                        // for provinces, a province. A match opens DefaultFragment with its parsed
                        // center and level and saves its name to city history. A
                        // NumberFormatException from parsing is logged, and the dialog closes
                        // either way.
                        try {
                            if (item.adcode == 1) {
                                CityHistoryCookie mHistoryCookie = new CityHistoryCookie(MapApplication.getContext());
                                mHistoryCookie.saveHistory(item.name);
                                NodeFragmentBundle arguments = new NodeFragmentBundle();
                                arguments.putObject("key_map_center", new GeoPoint(211598996, 102547005));
                                arguments.putInt("key_map_level", 3);
                                arguments.putString("key_action", "action_switch_city");
                                nodeFragment.startFragment(DefaultFragment.class, arguments);
                            } else {
                                boolean isProvince = CityDownloadItem.isProvince(item);
                                boolean foundInNational = false;
                                if (isProvince) {
                                    for (CityDownloadItem aCity : mDataHelper.getNationalItems()) {
                                        if (aCity.adcode == item.adcode) {
                                            foundInNational = true;
                                            isProvince = false;
                                            break;
                                        }
                                    }
                                }
                                if (!foundInNational) {
                                    for (CityDownloadItem aCity : mDataHelper.getHotCityItems()) {
                                        if (aCity.adcode == item.adcode) {
                                            isProvince = false;
                                            break;
                                        }
                                    }
                                }
                                AdCity target = null;
                                AdProvince targetProvince = null;
                                // Cities are matched by comparing their adcode string with the
                                // item's adcode in decimal; the outer loop stops at the first
                                // province holding a match.
                                for (final AdProvince province : adCode.getProvinceList()) {
                                    if (!isProvince) {
                                        for (final AdCity city : province.getCitiesList()) {
                                            if (city.getAdCode().equals(String.valueOf(item.adcode))) {
                                                target = city;
                                                break;
                                            }
                                        }
                                        if (target != null) {
                                            break;
                                        }
                                    } else if (String.valueOf(item.adcode).equals(province.getAdCode())) {
                                        targetProvince = province;
                                        break;
                                    }
                                }
                                if (isProvince && targetProvince != null) {
                                    CityHistoryCookie mHistoryCookie = new CityHistoryCookie(MapApplication.getContext());
                                    mHistoryCookie.saveHistory(targetProvince.getName());
                                    NodeFragmentBundle arguments = new NodeFragmentBundle();
                                    arguments.putObject("key_map_center",
                                            new GeoPoint(Integer.parseInt(targetProvince.getCx()),
                                                    Integer.parseInt(targetProvince.getCy()))
                                    );
                                    arguments.putInt("key_map_level", Integer.parseInt(targetProvince.getLevel()));
                                    arguments.putString("key_action", "action_switch_city");
                                    nodeFragment.startFragment(DefaultFragment.class, arguments);
                                } else {
                                    if (target != null) {
                                        NodeFragmentBundle arguments = new NodeFragmentBundle();
                                        arguments.putObject("key_map_center",
                                                new GeoPoint(Integer.parseInt(target.getCx()),
                                                        Integer.parseInt(target.getCy())));
                                        arguments.putInt("key_map_level", Integer.parseInt(target.getLevel()));
                                        arguments.putString("key_action", "action_switch_city");
                                        nodeFragment.startFragment(DefaultFragment.class, arguments);
                                        CityHistoryCookie mHistoryCookie = new CityHistoryCookie(MapApplication.getContext());
                                        mHistoryCookie.saveHistory(target.getCity());
                                    }
                                }

                            }

                        } catch (NumberFormatException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        multiButtonDialog.cancel();
                    }
                });

                Button reDownloadButton = new Button(activity);
                reDownloadButton.setTextColor(normalTextColor);
                reDownloadButton.setText("重新安装");
                reDownloadButton.setLayoutParams(params);
                reDownloadButton.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.font_34));
                reDownloadButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
                reDownloadButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        multiButtonDialog.cancel();
                        CacheSizeStats cacheSizeStats = CacheSizeStats.getInstance();
                        // In plugin mode the offline plugin item is queued ahead of the chosen
                        // item before startNext, so the plugin is handled first. Otherwise the
                        // item is added as an ordinary task.
                        if (CacheSizeStats.isPluginMode()) {
                            if (item != null) {
                                cacheSizeStats.queueHelper.addToQueue(DownloadDataHelper.getInstance().offlinePluginItem, cacheSizeStats.downloadQueue);
                                cacheSizeStats.queueHelper.addToQueue(item, cacheSizeStats.downloadQueue);
                                cacheSizeStats.startNext();
                            }
                        } else {
                            cacheSizeStats.addTask(item);
                        }
                    }
                });

                Button continueBtn = new Button(activity);
                continueBtn.setTextColor(normalTextColor);
                continueBtn.setText("继续下载");
                continueBtn.setLayoutParams(params);
                continueBtn.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.font_34));
                continueBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
                continueBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        performAction(item, DownloadAction.ACTION_CONTINUE);
                        updateBottomButtons();
                        multiButtonDialog.cancel();
                    }
                });

                Button deleteBtn = new Button(activity);
                deleteBtn.setTextColor(deleteTextColor);
                deleteBtn.setText("删除");
                deleteBtn.setLayoutParams(params);
                deleteBtn.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.font_34));
                deleteBtn.setBackgroundResource(R.drawable.button_only_one_normal);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        // Adcode 2 goes through confirmDelete and the module uninstall. Any other
                        // item gets a simple confirm dialog on the top activity that calls
                        // deleteItems with SCOPE_SINGLE.
                        if (item.adcode == 2) {
                            multiButtonDialog.cancel();
                            confirmDelete(item);
                        } else {
                            multiButtonDialog.cancel();
                            final AlertDialog confirmDialog = new AlertDialogBuilder(CC.getTopActivity()).create();
                            confirmDialog.setMessage("是否删除离线导航？");
                            confirmDialog.setTitle("提示");
                            confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    confirmDialog.dismiss();
                                    deleteItems(DeleteScope.SCOPE_SINGLE, item);
                                }
                            });
                            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        }

                    }
                });

                Button stopBtn = new Button(activity);
                stopBtn.setTextColor(normalTextColor);
                stopBtn.setText("暂停");
                stopBtn.setLayoutParams(params);
                stopBtn.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.font_34));
                stopBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
                stopBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        // Pauses only this item's task, then closes the menu and recomputes the
                        // bottom bar.
                        mDataHelper.pauseTask(item.adcode);
                        multiButtonDialog.cancel();
                        updateBottomButtons();
                    }
                });

                Button updateBtn = new Button(activity);
                updateBtn.setTextColor(normalTextColor);
                updateBtn.setText("更新");
                updateBtn.setLayoutParams(params);
                updateBtn.setTextSize(0, rootView.getResources().getDimensionPixelSize(R.dimen.font_34));
                updateBtn.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        // The badge is refreshed after the update is queued, because the
                        // pending-update count changes.
                        performAction(item, DownloadAction.ACTION_UPDATE);
                        multiButtonDialog.cancel();
                        updateBottomButtons();
                        refreshUpdateBadge();
                    }
                });

                Button cancelBtn = new Button(activity);
                cancelBtn.setTextColor(whiteTextColor);
                cancelBtn.setText("取消");
                cancelBtn.setLayoutParams(btnParams);
                cancelBtn.setTextSize(0, activity.getResources().getDimensionPixelSize(R.dimen.font_34));
                cancelBtn.setBackgroundResource(R.drawable.tel_list_btn_selector);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        multiButtonDialog.cancel();
                    }
                });

                switch (menuType) {
                    case 0: {
                        authBtn.setText("下载");
                        viewList.addView(authBtn);
                        break;
                    }
                    case 1: {
                        viewList.addView(authBtn);
                        viewList.addView(deleteBtn);
                        break;
                    }
                    case 2: {
                        // The view button appears for adcode 1 in state 9. It also appears for any
                        // other item in state 9 that is in the national or hot-city list, or that
                        // resolves to a province or city in the region tree. The update button is
                        // added in state 64, reinstall in state 8, and delete always.
                        if (item.adcode == 1 && item.state == 9) {
                            viewList.addView(authBtnBackup);
                        } else {
                            boolean isProvince = CityDownloadItem.isProvince(item);
                            boolean foundInNational = false;
                            if (isProvince) {
                                for (CityDownloadItem aCity : mDataHelper.getNationalItems()) {
                                    if (aCity.adcode == item.adcode) {
                                        isProvince = false;
                                        foundInNational = true;
                                        break;
                                    }
                                }
                            }
                            boolean foundInHot = false;
                            if (!foundInNational) {
                                for (CityDownloadItem aCity : mDataHelper.getHotCityItems()) {
                                    if (aCity.adcode == item.adcode) {
                                        foundInHot = true;
                                        isProvince = false;
                                        break;
                                    }
                                }
                            }
                            AdCity target = null;
                            AdProvince targetProvince = null;
                            // When the item was found in the hot-city list, the region tree is not
                            // searched, since foundInHot already qualifies it.
                            if (!foundInHot) {
                                for (final AdProvince province : adCode.getProvinceList()) {
                                    if (!isProvince) {
                                        for (final AdCity city : province.getCitiesList()) {
                                            if (city.getAdCode().equals(String.valueOf(item.adcode))) {
                                                target = city;
                                                break;
                                            }
                                        }
                                        if (target != null) {
                                            break;
                                        }
                                    } else if (String.valueOf(item.adcode).equals(province.getAdCode())) {
                                        targetProvince = province;
                                        break;
                                    }
                                }
                            }
                            if ((foundInNational || foundInHot || (isProvince && targetProvince != null) || target != null)
                                    && item.state == 9) {
                                viewList.addView(authBtnBackup);
                            }
                        }

                        if (item.state == 64) {
                            viewList.addView(updateBtn);
                        }

                        if (item.state == 8) {
                            viewList.addView(reDownloadButton);
                        }
                        viewList.addView(deleteBtn);
                        break;
                    }
                    case 4: {
                        viewList.addView(stopBtn);
                        viewList.addView(deleteBtn);
                        break;
                    }
                    case 5: {
                        viewList.addView(authBtn);
                        viewList.addView(deleteBtn);
                        break;
                    }
                    default:
                        break;
                }
                if (menuType == 0) {
                    performAction(item, DownloadAction.ACTION_START);
                    updateBottomButtons();
                    multiButtonDialog.cancel();
                } else {
                    // Cancel is added after the state buttons so it always sits at the bottom of
                    // the menu.
                    viewList.addView(cancelBtn);
                    multiButtonDialog.show();
                }
            }

        }
    }

    /**
     * Synchronized, and guarded so a new delete dialog is not built while one is showing. The
     * confirm button collects items in states 3, 1, 2 and 5 and sends any adcode-2 item to
     * confirmDelete instead. It then removes all tasks or, for SCOPE_SINGLE, the task of
     * firstDownloadingItem, redraws, recomputes the bar and deletes the files on a background
     * thread behind a loading dialog.
     */
    public final synchronized void showDeleteDialog(final int scope) {

        if (deleteDialog == null || !deleteDialog.isShowing()) {
            deleteDialog = new Dialog(activity, R.style.alert_dialog);
            deleteDialog.setContentView(R.layout.f800_v4_multi_button_dlg);
            ((TextView) deleteDialog.findViewById(R.id.title)).setText("删除离线导航数据");
            if (scope == DeleteScope.SCOPE_ALL) {
                ((TextView) deleteDialog.findViewById(R.id.message)).setText("是否要删除当前正在下载的所有城市？");
            } else {
                ((TextView) deleteDialog.findViewById(R.id.message)).setText("确定删除选中的离线导航数据吗？");
            }

            LinearLayout deleteListLayout = (LinearLayout) deleteDialog.findViewById(R.id.layout_root_list);
            Button cancelBtn = (Button) deleteListLayout.findViewById(R.id.left_btn);
            Button deleteBtn = (Button) deleteListLayout.findViewById(R.id.right_btn);
            cancelBtn.setText("取消");
            deleteBtn.setText("确定");
            final CacheSizeStats mDataHelper = CacheSizeStats.getInstance();
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    deleteDialog.cancel();
                    final ArrayList<CityDownloadItem> selected = new ArrayList<>();
                    CityDownloadItem downloadItem;
                    for (int i = 0; i < downloadList.size(); i++) {
                        downloadItem = downloadList.get(i);
                        if (downloadItem != null
                                && (downloadItem.state == 3
                                || downloadItem.state == 1
                                || downloadItem.state == 2
                                || downloadItem.state == 5)) {
                            // The adcode-2 item is kept out of selected because removing it needs
                            // the module uninstall in confirmDelete, which opens its own dialog.
                            if (downloadItem.adcode != 2) {
                                selected.add(downloadItem);
                            } else {
                                confirmDelete(downloadItem);
                            }
                        }
                    }

                    if (scope == DeleteScope.SCOPE_ALL) {
                        mDataHelper.removeAllTasks();
                    } else {
                        // SCOPE_SINGLE acts on firstDownloadingItem, not on the collected list, so
                        // bindItemView must already have set that field.
                        mDataHelper.removeTask(firstDownloadingItem.adcode);
                    }

                    bottomBar.setVisibility(View.GONE);
                    if (expandableAdapter != null) {
                        expandableAdapter.refreshItemViews(firstDownloadingItem);
                    }
                    if (downloadAdapter != null) {
                        downloadAdapter.notifyDataSetChanged();
                    }
                    if (downloadList == null || downloadList.size() == 0) {
                        // 如果没有正在下载的项
                        emptyDownloadView.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.GONE);
                    }
                    updateBottomButtons();

                    final LoadingDialog loadingDialog = new LoadingDialog();
                    loadingDialog.show(activity, "正在删除文件");
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public final boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                   KeyEvent keyEvent) {
                            return true;
                        }
                    });

                    new Thread(new Runnable() {
                        public final void run() {
                            if (scope == DeleteScope.SCOPE_ALL) {
                                CityDownloadItem downloadItem;
                                for (int j = 0; j < selected.size(); j++) {
                                    downloadItem = selected.get(j);
                                    DownloadDataHelper.getInstance();
                                    DownloadDataHelper.deleteData(downloadItem);
                                }
                            } else {
                                DownloadDataHelper.getInstance();
                                DownloadDataHelper.deleteData(firstDownloadingItem);
                            }
                            if (activity != null && !activity.isFinishing()) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }
                    }).start();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    deleteDialog.cancel();
                }
            });
            // The dialog is pinned to the bottom at full width and slides up with the
            // new_dlg_down_to_up animation.
            Window deleteDialogWindow = deleteDialog.getWindow();
            deleteDialogWindow.setGravity(Gravity.BOTTOM);
            deleteDialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteDialogWindow.setWindowAnimations(R.style.new_dlg_down_to_up);
            if (!deleteDialog.isShowing()) {
                deleteDialog.show();
            }

        }
    }

    /**
     * Skipped in search mode. The row under point (0, 2) counts as the top row. If it is a group
     * row, its height is measured and the floating header hidden, since the real header is
     * visible; a child row shows the floating header. Once a height is known,
     * stickyHeader_transform binds and positions it.
     */
    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ExpandableListView listView = (ExpandableListView) absListView;
        if (listView != null && !expandableAdapter.isSearchMode) {
            int topPosition = absListView.pointToPosition(0, 2);
            if (topPosition != -1) {
                long packedPosition = listView.getExpandableListPosition(topPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                if (childPosition == -1) {
                    // Adapter positions become child indices by subtracting the first visible
                    // position: with position 12 at the top and 12 as the first visible, this
                    // reads child 0.
                    stickyHeaderHeight = listView.getChildAt(topPosition - listView.getFirstVisiblePosition()).getHeight();
                    stickyGroupHeader.setVisibility(View.GONE);
                } else {
                    stickyGroupHeader.setVisibility(View.VISIBLE);
                }
                if (stickyHeaderHeight != 0 && groupPosition >= 0) {
                    stickyHeader_transform(groupPosition, listView);
                }
            }
        }
    }

    /**
     * Binds the group's view into the floating frame's first child only when the group changes,
     * and rebinds the click handler to collapse the group currently shown. The frame's top margin
     * is then adjusted so the next group's header can push it up.
     */
    private void stickyHeader_transform(int groupPosition, final ExpandableListView listView) {
        if (groupPosition != lastGroupPosition) {
            expandableAdapter.getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), stickyGroupHeader.getChildAt(0), null);
            lastGroupPosition = groupPosition;
            stickyGroupHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.collapseGroup(lastGroupPosition);
                }
            });
        }
        // Pushing: find the row at y = stickyHeaderHeight. If that row belongs to another group,
        // its top becomes nextHeaderTop, otherwise nextHeaderTop stays equal to the height and the margin is 0. Example:
        // a header 60 px high with the next group header's top at 45 gives topMargin -(60 - 45) =
        // -15, sliding the floating header 15 px up.
        if (lastGroupPosition != -1) {
            int nextHeaderTop = stickyHeaderHeight;
            int pushedPosition = listView.pointToPosition(0, stickyHeaderHeight);
            if (pushedPosition != -1) {
                // the next group header pushes the sticky header up
                if (ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(pushedPosition)) != lastGroupPosition)
                    nextHeaderTop = listView.getChildAt(pushedPosition - listView.getFirstVisiblePosition()).getTop();
                // The margin is updated only when some row lies at y = stickyHeaderHeight;
                // otherwise the last margin stays.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stickyGroupHeader.getLayoutParams();
                params.topMargin = -(stickyHeaderHeight - nextHeaderTop);
                stickyGroupHeader.setLayoutParams(params);
            }
        }
    }

    /**
     * Any scroll state change hides the soft keyboard. When a touch scroll starts, the focused
     * view, such as the search box, also loses focus.
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int state) {
        ((InputMethodManager) absListView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(absListView.getWindowToken(), 0);
        int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        if (scrollState == state && activity != null) {
            View v = activity.getCurrentFocus();
            if (v != null) {
                v.clearFocus();
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the message's space in the layout.
     */
    public final void hideEmptyResult() {
        if (emptyResultText != null && emptyResultText.getVisibility() == View.VISIBLE) {
            emptyResultText.setVisibility(View.INVISIBLE);
        }
    }

    public TextView titleText = null;
    /**
     * Tied to the main looper, so message 0 is handled on the UI thread whichever thread sends it.
     * It redraws every download row: the city list through refreshItemViews, the downloads page
     * through its adcode-keyed view cache, and then the shortcut rows. Only rows with a cached
     * view are redrawn; other message codes are ignored.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (downloadList != null && downloadList.size() > 0) {
                        for (CityDownloadItem downloadItem : downloadList) {
                            if (downloadItem != null) {
                                if (expandableAdapter != null)
                                    expandableAdapter.refreshItemViews(downloadItem);

                                if (downloadAdapter != null) {
                                    View itemView = downloadAdapter.viewCache.get(downloadItem.adcode);
                                    if (itemView != null) {
                                        bindItemView(downloadItem, itemView);
                                    }
                                }
                            }
                        }

                    }
                    refreshCityShortcuts();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Cancelling the dialog this listener is attached to releases DownloadDataHelper and finishes
     * the fragment.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public final void onCancel(DialogInterface dialogInterface) {
            DownloadDataHelper.getInstance().release();
            nodeFragment.finishFragment();
        }
    };

    public HeaderClickListener headerClickListener = new HeaderClickListener();
    /**
     * Positions at or past the end of downloadList are ignored; any other row opens the
     * state-dependent menu type 2.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position < downloadList.size()) {
                CityDownloadItem item = downloadList.get(position);
                showItemMenu(item, 2);
            }
        }
    };

    public TextView emptyResultText;
    public EditText searchEditText;
    public Button clearSearchButton;
    public ImageView searchIcon;
    public Timer timer;

    /**
     * Holds the two pages in insertion order. Pages are told apart by their tag, all_page or
     * update_page, and setPrimaryItem restyles the two tab labels to mark the current one.
     */
    public class F8xxPagerAdapter extends PagerAdapter {
        private List<View> pages = new ArrayList<>();
        private View currentPage;

        public final void addPage(View view) {
            pages.add(view);
        }

        public int getCount() {
            return pages.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page view is added at index 0 of the pager and returned as its own key, which
         * isViewFromObject compares by identity.
         */
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            viewGroup.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
            if (isEnabled) {
                currentPage = (View) object;
                if (currentPage != null && "all_page".equals(currentPage.getTag())) {
                    rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_pressed);
                    rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_normal);
                    ((TextView) rootView.findViewById(R.id.left_tag)).setTextColor(rootView.getResources().getColor(R.color.white));
                    ((TextView) rootView.findViewById(R.id.right_tag)).setTextColor(rootView.getResources().getColor(R.color.blue_offline_download));
                } else if (currentPage != null && "update_page".equals(currentPage.getTag())) {
                    // The update page's styling runs only when its empty view, list and bottom bar
                    // exist. An empty downloadList shows the empty view and hides the list and
                    // bar.
                    if (emptyDownloadView != null && updateListView != null && bottomBar != null) {
                        if (downloadList == null || downloadList.size() == 0) {
                            // 如果没有正在下载的项
                            emptyDownloadView.setVisibility(View.VISIBLE);
                            updateListView.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                        } else {
                            emptyDownloadView.setVisibility(View.INVISIBLE);
                            updateListView.setVisibility(View.VISIBLE);
                        }
                        rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_pressed);
                        rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_normal);
                        ((TextView) rootView.findViewById(R.id.left_tag)).setTextColor(rootView.getResources().getColor(R.color.blue_offline_download));
                        ((TextView) rootView.findViewById(R.id.right_tag)).setTextColor(rootView.getResources().getColor(R.color.white));
                        // Switching to the downloads page hides the keyboard whenever some view
                        // holds focus.
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (activity.getCurrentFocus() != null)
                            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    /**
     * Dispatches header and bottom-bar clicks by the identity of the clicked view, then always
     * recomputes the bottom bar. Delete-all opens the delete dialog and logs 9, the resume button
     * logs 8, and stop-all pauses all tasks. The Wi-Fi row toggles the check box and stores it as
     * wifiEnabled. When switched on, it starts Wi-Fi downloads on network type 1 or shows a
     * success toast otherwise, then refreshes the downloads page.
     */
    public final class HeaderClickListener implements View.OnClickListener {
        HeaderClickListener() {}

        public final void onClick(View view) {
            if (view == deleteAllButton) {
                showDeleteDialog(DeleteScope.SCOPE_ALL);
                logActionWithKeyword(9, null);
            } else if (view == pauseButton) {
                performAction(null, DownloadAction.ACTION_PAUSE);
                logActionWithKeyword(8, null);
            } else if (view == updateAllButton) {
                performAction(null, DownloadAction.ACTION_DOWNLOAD_ALL);
            } else if (view == stopAllButton) {
                CacheSizeStats.getInstance().pauseAll(true, false);
            } else if (view == wifiSwitchLayout) {
                wifiCheckBox.toggle();
                PreferenceStore.getInstance().putBoolean("SharedPreferences", "wifiEnabled", wifiCheckBox.isChecked());
                if (wifiCheckBox.isChecked()) {
                    if (1 == AppVersionUtil.getNetworkType(MapApplication.getContext())) {
                        CacheSizeStats.getInstance().startWifiDownload(true);
                        refreshUpdateBadge();
                    } else {
                        Toast.makeText(activity, "成功开启", Toast.LENGTH_SHORT).show();
                    }
                    refreshAdapters(false);
                }

            }
            updateBottomButtons();
        }
    }

    /**
     * true refreshes the city list and the shortcut rows; false refreshes the downloads page and
     * shows the update tip when downloadList has items. This method never hides the tip.
     */
    public final void refreshAdapters(boolean expandList) {
        if (expandList) {
            if (expandableAdapter != null)
                expandableAdapter.notifyDataSetChanged();
            refreshCityShortcuts();
        } else {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
                if (downloadList != null && downloadList.size() > 0 && updateTipView != null) {
                    updateTipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public RelativeLayout beijingLayout;
    public RelativeLayout shanghaiLayout;
    public RelativeLayout guangzhouLayout;
    public RelativeLayout shenzhenLayout;
    public RelativeLayout basicFunctionLayout;
    public LinearLayout offlinePluginCityLayout;
    CityDownloadItem offlinePluginCity = null;
    public RelativeLayout extraLayout;
    public CityDownloadItem currentCity = null;
    public ArrayList<CityDownloadItem> shortcutCityList = null;

    /**
     * Each shortcut entry gets its layout by adcode (1, 110000, 310000, 440100 or 440300), a
     * button handler, and a redraw. An entry with no matching layout, or whose layout is null,
     * ends the method at once, so the remaining entries and the current-city and plugin rows are
     * not touched. Those two rows are hidden when their item is null and otherwise get the same
     * handler.
     */
    public final void refreshCityShortcuts() {
        if (shortcutCityList != null) {
            for (int index = 0; index < shortcutCityList.size(); index++) {
                final CityDownloadItem city = shortcutCityList.get(index);
                RelativeLayout shortCut = null;

                if (city.adcode == 1) {
                    if (basicFunctionLayout != null) {
                        shortCut = basicFunctionLayout;
                    }
                } else if (city.adcode == 110000) {
                    if (beijingLayout != null) {
                        shortCut = beijingLayout;
                    }
                } else if (city.adcode == 310000) {
                    if (shanghaiLayout != null) {
                        shortCut = shanghaiLayout;
                    }
                } else if (city.adcode == 440100) {
                    if (guangzhouLayout != null) {
                        shortCut = guangzhouLayout;
                    }
                } else if (city.adcode == 440300) {
                    if (shenzhenLayout != null) {
                        shortCut = shenzhenLayout;
                    }
                }
                if (shortCut == null) return;
                (shortCut.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handler rule shared by all three row kinds: state 0 or 64 starts through
                        // showItemMenu type 0, refreshing the badge for 64; 1 or 2 pauses; 3 or 5
                        // continues; other states do nothing. The state is read at click time, not
                        // at binding time.
                        if (city.state == 0 || city.state == 64) {
                            boolean isUpdate = city.state == 64;
                            showItemMenu(city, 0);
                            if (isUpdate) {
                                refreshUpdateBadge();
                            }
                        } else if (city.state == 2 || city.state == 1) {
                            CacheSizeStats.getInstance().pauseTask(city.adcode);
                        } else if (city.state == 3 || city.state == 5) {
                            performAction(city, DownloadAction.ACTION_CONTINUE);
                            updateBottomButtons();
                        }
                    }
                });
                bindItemView(city, shortCut);
            }
            if (currentCity == null) {
                cityHeaderLayout.findViewById(R.id.current_city).setVisibility(View.GONE);
            } else {
                (currentCityLayout.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (currentCity.state == 0 || currentCity.state == 64) {
                            boolean isUpdate = currentCity.state == 64;
                            showItemMenu(currentCity, 0);
                            if (isUpdate) {
                                refreshUpdateBadge();
                            }
                        } else if (currentCity.state == 2 || currentCity.state == 1) {
                            CacheSizeStats.getInstance().pauseTask(currentCity.adcode);
                        } else if (currentCity.state == 3 || currentCity.state == 5) {
                            performAction(currentCity, DownloadAction.ACTION_CONTINUE);
                            updateBottomButtons();
                        }
                    }
                });
                cityHeaderLayout.findViewById(R.id.current_city).setVisibility(View.VISIBLE);
                bindItemView(currentCity, cityHeaderLayout.findViewById(R.id.current_city));
            }
            // The plugin row's item is read again from DownloadDataHelper on every call, so the
            // row follows that helper's current item.
            offlinePluginCity = DownloadDataHelper.getInstance().offlinePluginItem;
            if (offlinePluginCity == null) {
                cityHeaderLayout.findViewById(R.id.offlineplugin_city).setVisibility(View.GONE);
            } else {
                (offlinePluginCityLayout.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (offlinePluginCity.state == 0 || offlinePluginCity.state == 64) {
                            boolean isUpdate = offlinePluginCity.state == 64;
                            showItemMenu(offlinePluginCity, 0);
                            if (isUpdate) {
                                refreshUpdateBadge();
                            }
                        } else if (offlinePluginCity.state == 2 || offlinePluginCity.state == 1) {
                            CacheSizeStats.getInstance().pauseTask(offlinePluginCity.adcode);
                        } else if (offlinePluginCity.state == 3 || offlinePluginCity.state == 5) {
                            performAction(offlinePluginCity, DownloadAction.ACTION_CONTINUE);
                            updateBottomButtons();
                        }
                    }
                });

                cityHeaderLayout.findViewById(R.id.offlineplugin_city).setVisibility(View.VISIBLE);
                bindItemView(offlinePluginCity, cityHeaderLayout.findViewById(R.id.offlineplugin_city));

            }
        }
    }

    /**
     * Groups are region items, and children are loaded once per group position into childCache.
     * viewCache maps each adcode to the child view currently drawing it, which lets
     * refreshItemViews redraw one row without notifying the whole list.
     */
    public final class CityExpandableAdapter extends BaseExpandableListAdapter {
        ArrayList<CityDownloadItem> groups;
        SparseArrayCompat<ArrayList<CityDownloadItem>> childCache = new SparseArrayCompat<>();
        private final SparseArrayCompat<View> viewCache = new SparseArrayCompat<>();
        public boolean isSearchMode = false;

        public CityExpandableAdapter(ArrayList<CityDownloadItem> targetGroups) {
            groups = targetGroups;
        }

        /** Shows the item's new state in its row. */
        public final void refreshItem(CityDownloadItem item) {
            notifyDataSetChanged();
        }

        /**
         * The child cache is keyed by group position, so it is cleared whenever the groups change.
         */
        public final void setData(ArrayList<CityDownloadItem> targetGroups) {
            if (childCache != null) {
                childCache.clear();
            }
            groups = targetGroups;
        }

        public final boolean hasStableIds() {
            return true;
        }

        public final Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public final int getGroupCount() {
            if (isSearchMode) {
                return groups.size();
            } else {
                return groups.size();
            }
        }

        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Reads the list that getChildrenCount stored for the group, so the count must have been
         * asked for first.
         */
        public final Object getChild(int groupPosition, int childPosition) {
            return childCache.get(groupPosition).get(childPosition);
        }

        public final long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * In search mode every group stores and counts the whole group list. Otherwise children
         * are loaded once per group: adcode 800000 uses the hot-city list, 100000 the national
         * list, and any other adcode its children of the group's data type.
         */
        public final int getChildrenCount(int groupPosition) {
            int childrenSize = 0;
            if (isSearchMode && groups != null) {
                childCache.put(groupPosition, groups);
                childrenSize = groups.size();
            } else {
                ArrayList<CityDownloadItem> cityChildItems = childCache.get(groupPosition);
                if (cityChildItems == null) {
                    CityDownloadItem groupItem = groups.get(groupPosition);
                    int cityId = groupItem.adcode;
                    CacheSizeStats mDataHelper = CacheSizeStats.getInstance();
                    if (cityId == 800000) {
                        cityChildItems = mDataHelper.getHotCityItems();
                    } else if (cityId == 100000) {
                        cityChildItems = mDataHelper.getNationalItems();
                    } else {
                        cityChildItems = DownloadDataHelper.getInstance().getChildren(cityId, groupItem.dataType);
                    }
                    childCache.put(groupPosition, cityChildItems);
                }
                childrenSize = cityChildItems.size();
            }
            return childrenSize;
        }

        /**
         * Recycles convertView when given. stickyHeader_transform also calls this with the
         * floating frame's child, so that header looks like a real group row. Search mode hides
         * the group row's content, and the arrow points up when the group is expanded and down
         * when collapsed.
         */
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView = null;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                groupView = mInflater.inflate(R.layout.switch_city_list_group2_item, null);
            } else {
                groupView = convertView;
            }

            if (isSearchMode) {
                ((RelativeLayout) groupView.findViewById(R.id.list_group2)).setVisibility(View.GONE);
            } else {
                ((RelativeLayout) groupView.findViewById(R.id.list_group2)).setVisibility(View.VISIBLE);
            }
            ((TextView) groupView.findViewById(R.id.name)).setText(((CityDownloadItem) getGroup(groupPosition)).name);
            if (isExpanded) {
                ((ImageView) groupView.findViewById(R.id.image)).setVisibility(View.VISIBLE);
                ((ImageView) groupView.findViewById(R.id.image)).setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_arrow_up));
            } else {
                ((ImageView) groupView.findViewById(R.id.image)).setVisibility(View.VISIBLE);
                ((ImageView) groupView.findViewById(R.id.image)).setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_down));
            }
            return groupView;
        }

        /**
         * The view's tag holds the adcode it currently draws, and viewCache maps that adcode back
         * to the view. Example: a view drawing 110000 and recycled for 310000 first drops 110000
         * from the cache, then is tagged and cached as 310000. If another view was cached for
         * 310000, its tag is cleared, so recycling it later will not remove the new entry.
         */
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (viewCache == null) {
                return null;
            } else if (activity == null) {
                return null;
            }

            View childView = convertView;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                childView = mInflater.inflate(R.layout.f800_v4_up_data_list_all_item_new_640_1, null);

            } else {
                childView = convertView;
            }
            final CityDownloadItem downloadItem = (CityDownloadItem) getChild(groupPosition, childPosition);
            View cachedView = viewCache.get(downloadItem.adcode);
            if (cachedView != null && cachedView.getTag() != null) {
                cachedView.setTag(null);
            }
            if (childView.getTag() != null) {
                final int oldId = (Integer) childView.getTag();
                viewCache.remove(oldId);
            }
            childView.setTag(Integer.valueOf(downloadItem.adcode));
            viewCache.put(downloadItem.adcode, childView);
            (childView.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // The linked type-19 item is looked up before acting, so its own row can be
                    // redrawn afterwards. State 0 logs 3 and state 64 logs 4 before starting;
                    // state 9 does nothing; 1 or 2 pauses and logs 5; 3 or 5 continues.
                    CityDownloadItem linkedItem = DownloadDataHelper.getInstance().findLinkedItem(downloadItem.adcode, 19);
                    if (downloadItem.state == 0 || downloadItem.state == 64) {
                        boolean isUpdate;
                        if (downloadItem.state == 0) {
                            logActionWithKeyword(3, downloadItem.name);
                            isUpdate = false;
                        } else {
                            logActionWithKeyword(4, downloadItem.name);
                            isUpdate = true;
                        }
                        showItemMenu(downloadItem, 0);
                        if (isUpdate) {
                            refreshUpdateBadge();
                        }
                    } else if (downloadItem.state != 9) {
                        if (downloadItem.state == 2 || downloadItem.state == 1) {
                            CacheSizeStats.getInstance().pauseTask(downloadItem.adcode);
                            logActionWithKeyword(5, downloadItem.name);
                        } else if (downloadItem.state == 3 || downloadItem.state == 5) {
                            performAction(downloadItem, DownloadAction.ACTION_CONTINUE);
                            updateBottomButtons();
                        }
                    }
                    if (viewCache != null && linkedItem != null) {
                        bindItemView(linkedItem, viewCache.get(linkedItem.adcode));
                    }
                }
            });
            bindItemView(downloadItem, childView);
            return childView;
        }

        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Redraws the item's cached row and, for a province, the cached rows of its children,
         * skipping any child with the province's own adcode. Rows not currently cached wait for
         * their next bind.
         */
        public final void refreshItemViews(CityDownloadItem item) {
            if (item != null) {
                View itemViewx = viewCache.get(item.adcode);
                if (itemViewx != null) {
                    bindItemView(item, itemViewx);
                }
                if (CityDownloadItem.isProvince(item)) {
                    ArrayList<CityDownloadItem> downloadItems = DownloadDataHelper.getInstance().getChildren(item.adcode, item.dataType);
                    if (downloadItems != null && downloadItems.size() > 0) {
                        for (CityDownloadItem downloadItem : downloadItems) {
                            if (downloadItem != null && downloadItem.adcode != item.adcode) {
                                View cachedView = viewCache.get(downloadItem.adcode);
                                if (cachedView != null) {
                                    bindItemView(downloadItem, cachedView);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws one row from the item's state and is the common path for both adapters, the shortcut
     * and header rows, and messageHandler. Nothing happens while isEnabled is false or when the
     * item or view is null. Every bind ends by recomputing the bottom bar.
     */
    public final void bindItemView(CityDownloadItem item, View itemView) {
        if (isEnabled && item != null && itemView != null) {
            if (shortcutCityList != null && item != null && itemView != null) {
                if (shortcutCityList.contains(item)) {
                    // 在快捷启动项里更新局部UI
                    boolean updateShortCutUI = false;
                    // A shortcut entry that is also currentCity is hidden in its shortcut layout,
                    // so the city shows once, in the current-city row.
                    if (currentCity == item
                            && (itemView == basicFunctionLayout || itemView == beijingLayout
                            || itemView == shanghaiLayout || itemView == guangzhouLayout || itemView == shenzhenLayout)) {
                        updateShortCutUI = true;
                    }
                    if (updateShortCutUI) {
                        itemView.setVisibility(View.GONE);
                    }
                }
            }
            TextView cSizeText = (TextView) itemView.findViewById(R.id.name_size);
            cSizeText.setText(" " + AppVersionUtil.toMegabytes(item.size) + "MB");
            ((TextView) itemView.findViewById(R.id.name)).setText(item.name);
            TextView actionText = (TextView) itemView.findViewById(R.id.btn_down);
            ImageView actionImage = (ImageView) itemView.findViewById(R.id.btn_cancle);
            OfflineDataItem itemObj = null;
            // For adcode 2 the size shown comes from field 4 of the first sub-item whose field 5
            // equals 22; with no such sub-item, the item's own size stays.
            if (item.adcode == 2) {
                for (int i = 0; i < item.dataItems.size(); i++) {
                    OfflineDataItem child = (OfflineDataItem) item.dataItems.valueAt(i);
                    if (child.getValue(5) == 22) {
                        itemObj = child;
                        break;
                    }
                }
            }

            if (itemObj != null) {
                cSizeText.setText(" " + AppVersionUtil.toMegabytes(itemObj.getValue(4)) + "MB");
            }

            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            View splitLine = itemView.findViewById(R.id.view1);
            // Every widget is reset to visible and gray first, because rows are recycled and each
            // state below changes only what differs.
            actionText.setVisibility(View.VISIBLE);
            actionText.setTextColor(itemView.getResources().getColor(R.color.gary));
            actionImage.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            switch (item.state) {
                case 0:
                    actionText.setVisibility(View.INVISIBLE);
                    actionImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_download));
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    // Only the first state-1 item drawn while the field is null is remembered;
                    // later ones leave it unchanged.
                    if (firstDownloadingItem == null) {
                        firstDownloadingItem = item;
                    }
                    actionText.setTextColor(itemView.getResources().getColor(R.color.blue_offline_download));
                    actionImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
                    splitLine.setVisibility(View.INVISIBLE);
                    // Progress is clamped for display: 0 or less shows 0%, 100 or more shows 100%,
                    // and anything between shows the value with a percent sign. Example: 150 shows
                    // 100% with a full bar, and -3 shows 0%.
                    if (item.progress <= 0) {
                        actionText.setText("0%");
                        progressBar.setProgress(0);
                    } else if (item.progress >= 100) {
                        actionText.setText("100%");
                        progressBar.setProgress(100);
                    } else if (item.progress > 0) {
                        actionText.setText(item.progress + "%");
                        progressBar.setProgress((int) item.progress);
                    }
                    break;
                case 2:
                    actionText.setTextColor(itemView.getResources().getColor(R.color.blue_offline_download));
                    actionImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
                    splitLine.setVisibility(View.INVISIBLE);
                    // Same clamping with the 等待中 prefix; at 0 or below, only the prefix shows.
                    if (item.progress <= 0) {
                        actionText.setText("等待中");
                        progressBar.setProgress(0);
                    } else if (item.progress >= 100) {
                        actionText.setText("等待中100%");
                        progressBar.setProgress(100);
                    } else if (item.progress > 0) {
                        actionText.setText("等待中" + item.progress + "%");
                        progressBar.setProgress((int) item.progress);
                    }

                    break;
                case 3:
                case 5:
                    // States 3 and 5 share red text and the start icon, with progress clamped as
                    // above.
                    actionText.setTextColor(rootView.getResources().getColor(R.color.red_offline_download));
                    actionImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_start));
                    splitLine.setVisibility(View.INVISIBLE);
                    if (item.progress <= 0) {
                        actionText.setText("0%");
                        progressBar.setProgress(0);
                    } else if (item.progress >= 100) {
                        actionText.setText("100%");
                        progressBar.setProgress(100);
                    } else if (item.progress > 0) {
                        actionText.setText(item.progress + "%");
                        progressBar.setProgress((int) item.progress);
                    }
                    break;
                case 4:
                    actionText.setText("未解压");
                    actionImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 7:
                    actionText.setTextColor(itemView.getResources().getColor(R.color.blue_offline_download));
                    splitLine.setVisibility(View.INVISIBLE);
                    actionImage.setVisibility(View.GONE);
                    // State 7 shows unzip progress from unzipProgress with the 解压缩中 prefix and no
                    // action icon, clamped the same way.
                    if (item.unzipProgress <= 0) {
                        actionText.setText("解压缩中0%");
                        progressBar.setProgress(0);
                    } else if (item.unzipProgress >= 100) {
                        actionText.setText("解压缩中100%");
                        progressBar.setProgress(100);
                    } else if (item.unzipProgress > 0) {
                        actionText.setText("解压缩中" + item.unzipProgress + "%");
                        progressBar.setProgress(item.unzipProgress);
                    }
                    break;
                case 8:
                    actionText.setText("解压失败");
                    actionImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 9:
                    actionText.setText("安装成功");
                    actionImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 64:
                    actionText.setText("有新版本!");
                    actionText.setTextColor(rootView.getResources().getColor(R.color.red_offline_download));
                    actionImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_refresh));
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    actionText.setText("下载");
                    actionImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
            // A province's state is recomputed from its children and written back to the item with
            // updateState, overriding the icon and progress set by the switch. Only state 0 keeps
            // a download icon; any other state hides the icon, bar and text.
            if (CityDownloadItem.isProvince(item)) {
                int local_updateState = DownloadDataHelper.getInstance().getProvinceState(item);
                item.updateState(local_updateState);
                if (local_updateState == 0) {
                    actionImage.setVisibility(View.VISIBLE);
                    actionImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_download));
                    progressBar.setVisibility(View.INVISIBLE);
                    actionText.setVisibility(View.INVISIBLE);
                } else {
                    actionImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    actionText.setVisibility(View.INVISIBLE);
                }
                splitLine.setVisibility(View.VISIBLE);
            }
            // Because this runs on every row bind, the bottom bar tracks downloadList after any
            // redraw.
            updateBottomButtons();

        }
    }

    /**
     * Downloads page adapter over the list reference it was given. It keeps the same adcode-keyed
     * view cache and tag scheme as CityExpandableAdapter, and messageHandler uses that cache to
     * redraw single rows.
     */
    public final class DownloadListAdapter extends BaseAdapter {
        Context context = null;
        ArrayList<CityDownloadItem> items;
        final SparseArrayCompat<View> viewCache = new SparseArrayCompat<>();

        public DownloadListAdapter(Context context, ArrayList<CityDownloadItem> list) {
            this.context = context;
            items = list;
        }

        public final int getCount() {
            return items.size();
        }

        public final Object getItem(int position) {
            return items.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        /**
         * Rows use a different layout from the city list but are drawn through bindItemView in the
         * same way.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            View childView = convertView;
            if (childView == null) {
                childView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.f800_v4_up_data_list_all_item_new_640, null);
            }
            final CityDownloadItem city = items.get(position);
            View cachedView = viewCache.get(city.adcode);
            if (cachedView != null && cachedView.getTag() != null) {
                cachedView.setTag(null);
            }
            if (childView.getTag() != null) {
                int oldCityId = ((Integer) childView.getTag()).intValue();
                viewCache.remove(oldCityId);
            }
            childView.setTag(Integer.valueOf(city.adcode));
            viewCache.put(city.adcode, childView);

            (childView.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    DownloadDataHelper.getInstance().findLinkedItem(city.adcode, 19);
                    // Same state rule as the city list. The only log here is code 7, sent after a
                    // continue.
                    if (city.state == 0 || city.state == 64) {
                        boolean isUpdate = city.state != 0;
                        showItemMenu(city, 0);
                        if (isUpdate) {
                            refreshUpdateBadge();
                        }
                    } else if (city.state != 9) {
                        if (city.state == 2 || city.state == 1) {
                            CacheSizeStats.getInstance().pauseTask(city.adcode);
                        } else if (city.state == 3 || city.state == 5) {
                            performAction(city, DownloadAction.ACTION_CONTINUE);
                            updateBottomButtons();
                            logActionWithKeyword(7, city.name);
                        }
                    }
                }
            });

            bindItemView(city, childView);
            return childView;
        }
    }
}
