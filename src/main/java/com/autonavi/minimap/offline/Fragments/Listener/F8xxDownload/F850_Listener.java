/*
 * Drives the navigation-voice download screen: a two-page pager holding an all-voices list and a
 * downloaded list, each filled by TtsAdapter through bindItemView, plus a tip bar whose buttons
 * follow the downloaded items' statuses. User actions come from row icons, list clicks and
 * bottom-sheet dialogs and go into performAction or DownloadManager calls. Each path ends with
 * refreshAll or refreshButtons, which redraw from the shared item lists. The public view and list
 * fields are not set here, so they must be filled before the refresh methods run, since most of
 * those methods dereference them directly. Deletions remove tasks on the UI thread and delete
 * files on a worker thread behind a loading dialog that swallows keys.
 */
package com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.util.LinkedSimpleArrayMap;
import com.autonavi.sdk.log.LogManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.AppVersionUtil;
import unnamed.CacheSizeStats;
import unnamed.DownloadDataHelper;
import unnamed.DownloadManager;
import unnamed.DownloadMessages;
import unnamed.LoadingDialog;
import unnamed.MapDataSize;
import unnamed.NetworkStateUtil;
import unnamed.OfflineDataItem;
import unnamed.OfflineDownloadManager;
import unnamed.TtsFileUtil;
import unnamed.TtsManager;

public final class F850_Listener {
    public View rootView;
    public TextView ttsSwitchText;
    public ViewPager viewPager;
    public Button pauseButton;
    public Button resumeButton;
    public View tipLayout;
    public Button updateButton;
    /**
     * Free-space bar. refreshStorageInfo does nothing unless the activity, this bar and both size
     * text views are set.
     */
    public ProgressBar storageProgress = null;
    public Button cancelButton;
    public TextView tipText;
    public TextView titleText = null;
    public View footerView;
    /**
     * Adapter of the downloaded page. DeleteConfirmClickListener notifies it directly after
     * removing a task.
     */
    public TtsAdapter updateAdapter;
    public RelativeLayout storageLayout = null;
    public ListView updateListView;
    public TextView storageSizeText = null;
    public TextView storageTypeText = null;
    public ListView allListView;
    public TtsAdapter allAdapter;
    public View storageRow = null;
    public View emptyView = null;
    /**
     * Source of the current voice for refreshCurrentItem and for the in-use label in bindItemView.
     * When null, both of those steps are skipped.
     */
    public TtsManager ttsManager;
    public View headerView;
    /**
     * Replaced on each showDeleteDialog call; the cancel button cancels whichever instance is
     * stored.
     */
    Dialog deleteDialog;
    /**
     * When false, refreshButtons does nothing, and the pager leaves tab highlighting and the empty
     * view as they are.
     */
    public boolean enabled = true;
    /**
     * Badge that refreshTtsBadge shows when updates exist; while null, that method does nothing.
     */
    public ImageView newTtsBadge = null;
    /**
     * Bottom sheet of per-item actions. showOperationDialog builds a new one only when none is
     * showing, so a second request while one is open is ignored.
     */
    Dialog downloadDialog;
    public ArrayList<OfflineDataItem> allTtsList = null;
    /**
     * Items on the downloaded page. The row click, refreshButtons, ACTION_ALL and both delete
     * paths read this list, and row clicks map list positions into it.
     */
    public ArrayList<OfflineDataItem> downloadedTtsList = null;
    NodeFragment fragment = null;
    public FragmentActivity activity;
    /**
     * Any message resets to the default voice and then redraws. RefreshClickListener posts what=0
     * with a 500 ms delay.
     */
    Handler refreshHandler = new Handler() {
        public final void handleMessage(Message message) {
            OfflineInitionalier.getInstance().setDefaultTts(true);
            F850_Listener.this.refreshAll();
        }
    };
    /**
     * Row for the voice currently in use. refreshCurrentItem inflates it once and rebinds it on
     * each later call.
     */
    public View cachedItemView = null;
    public ButtonClickListener clickListener = new ButtonClickListener();
    /**
     * Clicks on the downloaded list. Header rows are skipped and the position is shifted by the
     * header count, so with one header, position 3 opens item 2. The sheet opened is type 2, whose
     * buttons depend on the item's status.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position >= F850_Listener.this.updateListView.getHeaderViewsCount()) {
                int itemIndex = position - F850_Listener.this.updateListView.getHeaderViewsCount();
                // The list is read at click time, so the shifted position must fall within its
                // current size.
                final OfflineDataItem offlineDataItem = F850_Listener.this.downloadedTtsList.get(itemIndex);
                F850_Listener.this.showOperationDialog(offlineDataItem, 2);
            }
        }
    };
    /**
     * Each error dialog is cached while it is up. Its buttons set the field back to null, so the
     * next error builds a fresh dialog.
     */
    Dialog networkErrorDialog = null;
    AlertDialog.Builder trafficDialogBuilder = null;
    Dialog sdErrorDialog = null;

    /**
     * Action codes for performAction. Each code selects one DownloadManager call, and ACTION_ALL
     * starts every item in downloadedTtsList.
     */
    static final class DownloadAction {
        public static final int ACTION_ALL = 4;
        public static final int ACTION_CONTINUE = 2;
        public static final int ACTION_PAUSE = 3;
        public static final int ACTION_RESUME = 5;
        public static final int ACTION_START = 1;

        protected DownloadAction() {
        }
    }

    /**
     * Handles the tip-bar buttons. pauseButton opens the delete-all dialog, resumeButton runs
     * ACTION_PAUSE (which calls resumeAll), updateButton runs ACTION_ALL and cancelButton pauses
     * all downloads. Every click then redraws the buttons.
     */
    public final class ButtonClickListener implements View.OnClickListener {
        ButtonClickListener() {
        }

        public final void onClick(View view) {
            DownloadManager manager = DownloadManager.getInstance();
            if (view == F850_Listener.this.pauseButton) {
                F850_Listener.this.showDeleteDialog(F840_Listener.DeleteScope.DELETE_ALL);
                F850_Listener.logAction(9, null);
            } else if (view == F850_Listener.this.resumeButton) {
                F850_Listener.this.performAction(null, DownloadAction.ACTION_PAUSE);
                F850_Listener.logAction(8, null);
            } else if (view == F850_Listener.this.updateButton) {
                F850_Listener.this.performAction(null, DownloadAction.ACTION_ALL);
            } else if (view == F850_Listener.this.cancelButton) {
                manager.pauseAll();
            }
            F850_Listener.this.refreshButtons();
        }
    }

    /**
     * Pages are added through addPage and never removed; the tag of the primary page decides which
     * tab label is highlighted.
     */
    public class F8xxPagerAdapter extends PagerAdapter {
        private View currentPage;
        private List<View> pages = new ArrayList<>();

        public final void addPage(View view) {
            this.pages.add(view);
        }

        public int getCount() {
            return this.pages.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inserts the page at child index 0 and returns the view itself as the key, which
         * isViewFromObject matches by identity.
         */
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            viewGroup.addView(this.pages.get(position), 0);
            return this.pages.get(position);
        }

        /**
         * Called by ViewPager as the shown page changes. The all_page tag highlights the left tab.
         * The update_page tag highlights the right tab, shows the empty view when there are no
         * downloaded items and no header rows, and redraws the tip buttons.
         */
        public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
            if (F850_Listener.this.enabled) {
                this.currentPage = (View) object;
                if (this.currentPage != null && "all_page".equals(this.currentPage.getTag())) {
                    F850_Listener.this.rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_pressed);
                    F850_Listener.this.rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_normal);
                    ((TextView) F850_Listener.this.rootView.findViewById(R.id.left_tag)).setTextColor(F850_Listener.this.rootView.getResources().getColor(R.color.white));
                    ((TextView) F850_Listener.this.rootView.findViewById(R.id.right_tag)).setTextColor(F850_Listener.this.rootView.getResources().getColor(R.color.blue_offline_download));
                } else if (this.currentPage == null || !"update_page".equals(this.currentPage.getTag()) || F850_Listener.this.emptyView == null || F850_Listener.this.updateListView == null || F850_Listener.this.tipLayout == null) {
                } else {
                    // Header rows count as content, so an empty list with at least one header
                    // keeps the list visible instead of the empty view.
                    if ((F850_Listener.this.downloadedTtsList == null || F850_Listener.this.downloadedTtsList.size() == 0) && F850_Listener.this.updateListView.getHeaderViewsCount() <= 0) {
                        F850_Listener.this.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        F850_Listener.this.emptyView.setVisibility(View.INVISIBLE);
                        F850_Listener.this.updateListView.setVisibility(View.VISIBLE);
                    }
                    F850_Listener.this.rootView.findViewById(R.id.right_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab2_pressed);
                    F850_Listener.this.rootView.findViewById(R.id.left_tag).setBackgroundResource(R.drawable.mine_offlinearrow_tab1_normal);
                    ((TextView) F850_Listener.this.rootView.findViewById(R.id.left_tag)).setTextColor(F850_Listener.this.rootView.getResources().getColor(R.color.blue_offline_download));
                    ((TextView) F850_Listener.this.rootView.findViewById(R.id.right_tag)).setTextColor(F850_Listener.this.rootView.getResources().getColor(R.color.white));
                    F850_Listener.this.refreshButtons();
                }
            }
        }
    }

    /**
     * List adapter used for both pages. actionType records whether rows belong to the all-voices
     * page or the downloaded page, and getView stores each row on the matching view field of its
     * item.
     */
    public final class TtsAdapter extends BaseAdapter {
        int actionType = AdapterActionType.ALL_VOICE;
        ArrayList<OfflineDataItem> items;
        Context context = null;

        public TtsAdapter(Context context, ArrayList<OfflineDataItem> items, int actionType) {
            this.context = context;
            this.items = items;
            this.actionType = actionType;
        }

        /**
         * Reads the live list given at construction, so that list must not be null.
         */
        public final int getCount() {
            return this.items.size();
        }

        public final Object getItem(int i) {
            return this.items.get(i);
        }

        public final long getItemId(int i) {
            return (long) i;
        }

        /**
         * Reuses the recycled row when one is given, wires the action icon to the item's status,
         * then fills the row through bindItemView. bindItemView also redraws the tip buttons for
         * every row drawn.
         */
        public final View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                view = layoutInflater.inflate(R.layout.f800_v4_up_data_list_all_item_new_640, null);
            }
            final OfflineDataItem offlineDataItem = this.items.get(i);
            // The row is stored on the item and tagged with it, so code holding the item can reach
            // its row. A recycled row is then stored on the new item too, so an earlier item can
            // still point at a row now showing something else.
            if (this.actionType == AdapterActionType.ALL_VOICE) {
                offlineDataItem.allItemView = view;
                offlineDataItem.allItemView.setTag(offlineDataItem);
            } else if (this.actionType == AdapterActionType.HAS_DOWN_VOICE) {
                offlineDataItem.downloadedItemView = view;
                offlineDataItem.downloadedItemView.setTag(offlineDataItem);
            }
            // Captured when the row is bound, while status and name are read again inside the
            // click.
            final String subname = offlineDataItem.getString(74);
            ((ImageView) view.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
                // Status is read at click time, not bind time. Statuses 0 and 64 open the type 0
                // sheet, which starts the download at once unless a sheet is already open.
                // Statuses 1 and 2 pause, and 3 and 5 continue through performAction. Any other
                // status does nothing.
                public final void onClick(View view) {
                    int status = offlineDataItem.getInt(7);
                    final String name = offlineDataItem.getString(72);
                    if (status == 0 || status == 64) {
                        F850_Listener.this.showOperationDialog(offlineDataItem, 0);
                        if (status == 0) {
                            F850_Listener.logAction(3, name);
                        } else {
                            // For status 64, the badge is recounted instead of logging.
                            F850_Listener.this.refreshTtsBadge();
                        }
                    } else if (status == 2 || status == 1) {
                        DownloadManager.getInstance().pauseDownload(subname);
                        F850_Listener.logAction(4, name);
                    } else if (status == 3 || status == 5) {
                        F850_Listener.this.performAction(offlineDataItem, DownloadAction.ACTION_CONTINUE);
                        F850_Listener.this.refreshButtons();
                        F850_Listener.logAction(7, name);
                    }
                }
            });
            F850_Listener.this.bindItemView(offlineDataItem, view);
            return view;
        }
    }

    public static final class AdapterActionType {
        public static final int ALL_VOICE = 1;
        public static final int HAS_DOWN_VOICE = 2;

        private AdapterActionType(String name, int ordinal) {
        }
    }

    /**
     * Keeps the hosting activity, which is used for dialogs, toasts, resources and network checks.
     */
    public F850_Listener(FragmentActivity fragmentActivity, NodeFragment nodeFragment) {
        this.activity = fragmentActivity;
        this.fragment = nodeFragment;
    }

    /**
     * Counts pending voice updates from TtsManager, with a null map counting as 0. It stores the
     * count under showTtsDownload and shows the badge only when the count is above 0. Without
     * TtsManager the badge is hidden.
     */
    public final void refreshTtsBadge() {
        if (this.newTtsBadge != null) {
            TtsManager tts = TtsManager.getInstance();
            if (tts != null) {
                LinkedSimpleArrayMap<String, OfflineDataItem> updates = tts.getUpdateMap(false);
                int count = updates == null ? 0 : updates.size();
                OfflineInitionalier.getInstance().putOffUpdateNumToSp("showTtsDownload", count);
                if (count > 0) {
                    this.newTtsBadge.setVisibility(View.VISIBLE);
                    return;
                }
            }
            this.newTtsBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Shows which card holds offline data and its free and total space. The type label comes from
     * the enumerated card whose path equals the current storage path. The sizes come from StatFs
     * on that path, and only when the path is writable.
     */
    public final void refreshStorageInfo() {
        if (this.activity != null && this.storageProgress != null && this.storageSizeText != null && this.storageTypeText != null) {
            ArrayList enumExternalInnerPath = FileUtil.enumExternalInnerPath(this.activity);
            // With no enumerated storage the row is hidden, but the size text below is still
            // computed.
            if (enumExternalInnerPath == null || enumExternalInnerPath.size() <= 0) {
                this.storageRow.setVisibility(View.GONE);
            } else {
                this.storageRow.setVisibility(View.VISIBLE);
                String currentOfflineDataStorage = FileUtil.getCurrentOfflineDataStorage(this.activity);
                // Every entry is checked. If several match the current path, the last one sets the
                // label, and a match of neither card type leaves the label unchanged.
                for (int i = 0; i < enumExternalInnerPath.size(); i++) {
                    SdCardInfo sdCardInfo = (SdCardInfo) enumExternalInnerPath.get(i);
                    if (!(sdCardInfo.path == null || !sdCardInfo.path.equals(currentOfflineDataStorage))) {
                        if (sdCardInfo.ssdType == SdCardInfo.SDCardType.INNERCARD) {
                            this.storageTypeText.setText("内置卡");
                        } else if (sdCardInfo.ssdType == SdCardInfo.SDCardType.EXTERNALCARD) {
                            this.storageTypeText.setText("外置卡");
                        }
                    }
                }
            }
            // Any failure while measuring is printed, and the previous texts and bar stay as they
            // were.
            try {
                String storagePath = FileUtil.getCurrentOfflineDataStorage(this.activity);
                if (FileUtil.getPathIsCanWrite(storagePath)) {
                    StatFs statFs = new StatFs(storagePath);
                    long blockSize = (long) statFs.getBlockSize();
                    long blockCount = (long) statFs.getBlockCount();
                    long availableBlocks = (long) statFs.getAvailableBlocks();
                    // Whole MB by two integer divisions; the block values are cast to long first,
                    // so the product is taken in long arithmetic.
                    long totalMb = ((blockCount * blockSize) / 1024) / 1024;
                    long availableMb = ((availableBlocks * blockSize) / 1024) / 1024;
                    String totalText = "";
                    String availableText = "";
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    // A size of 0 MB matches neither branch and stays an empty string.
                    if (totalMb < 1024 && totalMb > 0) {
                        totalText = totalMb + "MB";
                    } else if (totalMb >= 1024) {
                        // Gigabytes with two decimals. For 11718 MB this is 11718 / 1024 = 11.443,
                        // which "#.00" prints as "11.44", giving "11.44GB".
                        totalText = decimalFormat.format(totalMb / 1024.0f).toString() + "GB";
                    }
                    if (availableMb < 1024 && availableMb > 0) {
                        // Free space uses the same MB/GB rule as the total, so 512 MB reads 512MB.
                        availableText = availableMb + "MB";
                    } else if (availableMb >= 1024) {
                        availableText = decimalFormat.format(availableMb / 1024.0f).toString() + "GB";
                    }
                    // The free amount is wrapped in a blue font tag and rendered through
                    // Html.fromHtml, followed by a slash and the total.
                    this.storageSizeText.setText(Html.fromHtml("<font color=#4c90f9>" + availableText + "</font>" + "/" + totalText));
                    // Percent of space still free, in integer arithmetic: 2048 MB free of 8192 MB
                    // gives 100*2048/8192 = 25. A total of 0 MB throws on the division and lands
                    // in the catch below.
                    this.storageProgress.setProgress((int) (100L * availableMb / totalMb));
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Binds the voice currently in use into cachedItemView; does nothing without a ttsManager or a
     * current voice.
     */
    public final void refreshCurrentItem() {
        if (this.ttsManager != null) {
            final OfflineDataItem currentItem = this.ttsManager.getCurrentTts(this.activity);
            if (currentItem != null) {
                // The view and its click listener are made once. The listener keeps the item from
                // that first call, while later calls only rebind the row's texts and icons.
                if (this.cachedItemView == null) {
                    this.cachedItemView = LayoutInflater.from(this.activity).inflate(R.layout.f800_v4_up_data_list_all_item_new_640, null);
                    this.cachedItemView.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            TtsManager tts = TtsManager.getInstance();
                            // Opens the type 2 sheet only if that item is no longer the one in
                            // use.
                            if (tts != null && !tts.isCurrentTts(currentItem)) {
                                F850_Listener.this.showOperationDialog(currentItem, 2);
                            }
                        }
                    });
                }
                bindItemView(currentItem, this.cachedItemView);
            }
        }
    }

    /**
     * Fills one row from the item: name, size in MB, download percent, and a status-specific icon,
     * text colour and progress bar. It then overrides the text when this is the voice in use. A
     * null item or view leaves the row untouched.
     */
    public final void bindItemView(OfflineDataItem offlineDataItem, View view) {
        if (offlineDataItem != null && view != null) {
            TextView sizeText = (TextView) view.findViewById(R.id.name_size);
            TextView nameText = (TextView) view.findViewById(R.id.name);
            TextView statusText = (TextView) view.findViewById(R.id.btn_down);
            statusText.setTextColor(statusText.getResources().getColor(R.color.gary));
            ImageView actionIcon = (ImageView) view.findViewById(R.id.btn_cancle);
            double percent = 0.0d;
            ImageView newBadge = (ImageView) view.findViewById(R.id.is_new_Iv);
            String name = offlineDataItem.getString(72);
            String subname = offlineDataItem.getString(74);
            // Status arrives as a string here and is parsed, while other code reads it through
            // getInt(7).
            int status = Integer.parseInt(offlineDataItem.getString(7));
            int totalSize = offlineDataItem.getInt(9);
            double downloadedSize = offlineDataItem.getDouble(145);
            // Percent stays 0 when the total is 0 or the downloaded size exceeds it. Otherwise,
            // 3.0 of 12 gives 25.0 before AppVersionUtil.round.
            if (downloadedSize <= totalSize && totalSize != 0) {
                percent = AppVersionUtil.round((downloadedSize / totalSize) * 100.0d);
            }
            nameText.setText(name);
            sizeText.setText(new StringBuilder().append(" ").append(AppVersionUtil.toMegabytes(offlineDataItem.getInt(4))).append("MB").toString());
            // Non-featured items always hide the badge. Featured items with flag 51 set leave its
            // visibility unchanged and store false in a display preference.
            if (!TtsFileUtil.isFeatured(offlineDataItem)) {
                newBadge.setVisibility(View.GONE);
            } else if (offlineDataItem.getBoolean(51)) {
                this.activity.getSharedPreferences("linzhilinVoiceDisplay", 0).getBoolean("isLinzhilingDisplay", true);
                SharedPreferences.Editor edit = this.activity.getSharedPreferences("linzhilinVoiceDisplay", 0).edit();
                edit.putBoolean("isLinzhilingDisplay", false);
                edit.commit();
            } else {
                newBadge.setVisibility(View.GONE);
            }
            // Status 0 shows only the download icon. Any other status hides the icon and shows the
            // text, and the branches below show the icon again where they need it.
            if (status == 0) {
                actionIcon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_download));
            } else {
                actionIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
            }
            // The bar is reset to 0 and hidden before the branches, so a recycled row never keeps
            // the previous item's progress.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
            View statusMark = view.findViewById(R.id.view1);
            // Status 2 shows the waiting text alone at 0 percent, with 100% at or above 100, and
            // with the percent in between. The stop icon's click pauses it.
            if (status == 2) {
                statusMark.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
                if (percent <= 0.0d) {
                    statusText.setText("等待中");
                    statusText.setTextColor(view.getResources().getColor(R.color.blue_offline_download));
                    actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
                    progressBar.setProgress(0);
                } else if (percent >= 100.0d) {
                    statusText.setText("等待中100%");
                    statusText.setTextColor(view.getResources().getColor(R.color.blue_offline_download));
                    actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
                    progressBar.setProgress(100);
                } else if (percent > 0.0d) {
                    statusText.setText("等待中" + percent + "%");
                    statusText.setTextColor(view.getResources().getColor(R.color.blue_offline_download));
                    actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
                    progressBar.setProgress((int) percent);
                }
            } else if (status == 1) {
                statusMark.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_stop));
                statusText.setTextColor(view.getResources().getColor(R.color.blue_offline_download));
                if (percent <= 0.0d) {
                    statusText.setText("0%");
                    progressBar.setProgress(0);
                } else if (percent >= 100.0d) {
                    statusText.setText("100%");
                    progressBar.setProgress(100);
                } else if (percent > 0.0d) {
                    statusText.setText(percent + "%");
                    progressBar.setProgress((int) percent);
                }
            } else if (status == 3) {
                statusMark.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_start));
                statusText.setText(percent + "%");
                statusText.setTextColor(view.getResources().getColor(R.color.red_number));
                progressBar.setProgress((int) percent);
            } else if (status == 4) {
                statusMark.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(100);
                if ("morenyuyin".equals(offlineDataItem.getString(74))) {
                    statusText.setText("内置语音");
                } else {
                    statusText.setText("已下载");
                }
            } else if (status == 64) {
                statusMark.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(100);
                statusText.setText("有新版本!");
                statusText.setTextColor(statusText.getResources().getColor(R.color.red_number));
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_refresh));
            } else if (status == 5) {
                statusMark.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(this.rootView.getResources().getDrawable(R.drawable.mine_offlinearrow_start));
                statusText.setText(percent + "%");
                statusText.setTextColor(view.getResources().getColor(R.color.red_number));
                progressBar.setProgress((int) percent);
            } else {
                statusMark.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setText("下载");
            }
            // Runs after the status branches, so the in-use label wins over any status text. It
            // locks on DownloadDataHelper.class while reading the current subname.
            synchronized (DownloadDataHelper.class) {
                if (this.ttsManager != null) {
                    String currentSubname = this.ttsManager.getCurrentSubname();
                    if (currentSubname != null && subname.equals(currentSubname)) {
                        statusText.setText("正在使用");
                    }
                }
            }
            // Called for every bound row, so redrawing a list also redraws the tip bar once per
            // row.
            refreshButtons();
        }
    }

    /**
     * Reduces the downloaded statuses to one tip-bar state with fixed priority: any 1 or 2 wins,
     * then any 3, 8 or 5, then any 64, else idle. For statuses [4, 64, 3], the 3 gives paused, so
     * the update button stays hidden. An empty list gives idle and hides the whole bar.
     */
    final void refreshButtons() {
        if (this.enabled && this.downloadedTtsList != null) {
            // 1: downloading, 2: paused, 3: idle, 4: updates available
            int state = 3;
            for (int i = 0; i < this.downloadedTtsList.size(); i++) {
                int status = Integer.parseInt(this.downloadedTtsList.get(i).getString(7));
                if (status == 2 || status == 1) {
                    state = 1;
                    break;
                }
            }
            if (state != 1) {
                for (int i = 0; i < this.downloadedTtsList.size(); i++) {
                    int status = Integer.parseInt(this.downloadedTtsList.get(i).getString(7));
                    if (status == 3 || status == 8 || status == 5) {
                        state = 2;
                        break;
                    }
                }
            }
            if (state == 3) {
                for (int i = 0; i < this.downloadedTtsList.size(); i++) {
                    if (Integer.parseInt(this.downloadedTtsList.get(i).getString(7)) == 64) {
                        state = 4;
                        break;
                    }
                }
            }
            // Each state sets all six views, so the bar never keeps a button from an earlier
            // state.
            if (state == 1) {
                this.pauseButton.setVisibility(View.GONE);
                this.resumeButton.setVisibility(View.GONE);
                this.updateButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.VISIBLE);
                this.tipText.setVisibility(View.VISIBLE);
                this.tipLayout.setVisibility(View.VISIBLE);
                this.tipText.setText("新语音下载中...");
            } else if (state == 2) {
                this.cancelButton.setVisibility(View.GONE);
                this.updateButton.setVisibility(View.GONE);
                this.pauseButton.setVisibility(View.VISIBLE);
                this.resumeButton.setVisibility(View.VISIBLE);
                this.tipText.setVisibility(View.VISIBLE);
                this.tipLayout.setVisibility(View.VISIBLE);
                this.tipText.setText("下载暂停...");
            } else if (state == 3) {
                this.tipLayout.setVisibility(View.GONE);
                this.pauseButton.setVisibility(View.GONE);
                this.resumeButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                this.tipText.setVisibility(View.GONE);
                this.updateButton.setVisibility(View.GONE);
            } else if (state == 4) {
                this.pauseButton.setVisibility(View.GONE);
                this.resumeButton.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                this.tipText.setVisibility(View.VISIBLE);
                this.updateButton.setVisibility(View.VISIBLE);
                this.tipLayout.setVisibility(View.VISIBLE);
                this.tipText.setText("有新语音下载...");
            }
        }
    }

    /**
     * Reports whether a download of the item fits. A null item, or one already in the task list
     * (compared by identity), passes without measuring. Otherwise, free space minus the pending
     * sizes of four managers minus three times the item's MB must stay above 0. With 500 free,
     * pending 100, 50, 0 and 200, and a 20 MB item, 500 - 350 - 60 = 90 passes.
     */
    final boolean hasStorageFor(OfflineDataItem offlineDataItem) {
        if (offlineDataItem == null) {
            return true;
        }
        DownloadManager manager = DownloadManager.getInstance();
        boolean queued = false;
        // A null task list counts as not queued and goes on to the space check.
        if (manager.taskList != null) {
            Iterator it = manager.taskList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (offlineDataItem == ((OfflineDataItem) it.next())) {
                    queued = true;
                    break;
                }
            }
        }
        if (queued) {
            return true;
        }
        // Three times the package size must stay free after all pending downloads.
        float required = AppVersionUtil.toMegabytes(Integer.parseInt(offlineDataItem.getString(4))) * 3.0F;
        MapDataSize mapDataSize = MapDataSize.getInstance();
        CacheSizeStats cacheSizeStats = CacheSizeStats.getInstance();
        OfflineDownloadManager offlineDownloadManager = OfflineDownloadManager.getInstance();
        return NetworkStateUtil.getAvailableSpace(this.activity) - mapDataSize.getPendingSize() - cacheSizeStats.getPendingSize()
                - offlineDownloadManager.getPendingSize() - manager.getPendingSize() - required > 0.0F;
    }

    /**
     * Runs one DownloadAction after a network check. Type 0 only toasts a network error, type 1
     * checks space and runs the action at once, and any other type first asks the user to confirm
     * possible data charges. The lock covers only this call; the dialog's callback runs later on
     * click, outside it.
     */
    final synchronized void performAction(final OfflineDataItem item, final int action) {
        final DownloadManager manager = DownloadManager.getInstance();
        if (NetworkStateUtil.getNetworkType(this.activity) == 0) {
            Toast.makeText(this.activity, "网络出现错误，请检查网络状态再次重试。", Toast.LENGTH_SHORT).show();
        } else if (NetworkStateUtil.getNetworkType(this.activity) == 1) {
            // ACTION_PAUSE, ACTION_ALL and ACTION_RESUME come in with a null item, which
            // hasStorageFor accepts, so those bulk actions skip the space check.
            if (!hasStorageFor(item)) {
                Toast.makeText(this.activity, "存储空间不足", Toast.LENGTH_SHORT).show();
            } else {
                if (action == DownloadAction.ACTION_START) {
                    manager.startDownload(item);
                } else if (action == DownloadAction.ACTION_CONTINUE) {
                    manager.continueDownload(item.getString(74));
                } else if (action == DownloadAction.ACTION_PAUSE) {
                    manager.resumeAll();
                } else if (action == DownloadAction.ACTION_ALL) {
                    for (int i = 0; i < this.downloadedTtsList.size(); i++) {
                        manager.startDownload(this.downloadedTtsList.get(i));
                    }
                    refreshTtsBadge();
                } else if (action == DownloadAction.ACTION_RESUME) {
                    manager.retryAll();
                }
                refreshAll();
            }
        } else {
            // The confirm button sits on the negative slot and cancel on the positive slot. The
            // confirm path repeats the space check and the action, but not the badge recount that
            // ACTION_ALL does in the direct path.
            this.trafficDialogBuilder = new AlertDialog.Builder(this.activity);
            this.trafficDialogBuilder.setMessage("您正在非WLAN网络环境下载，可能产生流量费用，请确认是否下载？");
            this.trafficDialogBuilder.setTitle("流量提醒");
            this.trafficDialogBuilder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    if (!F850_Listener.this.hasStorageFor(item)) {
                        Toast.makeText(F850_Listener.this.activity, "存储空间不足", Toast.LENGTH_SHORT).show();
                    } else {
                        if (action == DownloadAction.ACTION_START) {
                            manager.startDownload(item);
                        } else if (action == DownloadAction.ACTION_CONTINUE) {
                            String subname = item.getString(74);
                            manager.continueDownload(subname);
                        } else if (action == DownloadAction.ACTION_PAUSE) {
                            manager.resumeAll();
                        } else if (action == DownloadAction.ACTION_ALL) {
                            for (int index = 0; index < F850_Listener.this.downloadedTtsList.size(); index++) {
                                OfflineDataItem each = F850_Listener.this.downloadedTtsList.get(index);
                                manager.startDownload(each);
                            }
                        } else if (action == DownloadAction.ACTION_RESUME) {
                            manager.retryAll();
                        }
                        F850_Listener.this.refreshAll();
                    }
                }
            }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).show();
        }
    }

    /**
     * Shows one dialog per error type; other types and null are ignored. A network error offers a
     * retry that runs ACTION_RESUME, which calls retryAll. A file I/O error first pauses all
     * downloads, then offers a retry or leaving the screen.
     */
    public final void showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE download_error_exception_type) {
        if (download_error_exception_type != null) {
            if (download_error_exception_type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.network_exception)) {
                if (this.networkErrorDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setMessage("网络出现错误，请检查网络状态再次重试。").setTitle("网络错误").setNegativeButton("重试", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            F850_Listener.this.performAction(null, DownloadAction.ACTION_RESUME);
                            F850_Listener.this.networkErrorDialog = null;
                        }
                    }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            F850_Listener.this.networkErrorDialog = null;
                        }
                    });
                    this.networkErrorDialog = builder.create();
                    this.networkErrorDialog.setCanceledOnTouchOutside(false);
                }
                // A cached dialog is shown again only if it is not already up, so repeated errors
                // do not stack dialogs.
                if (!this.networkErrorDialog.isShowing()) {
                    this.networkErrorDialog.show();
                }
            } else if (download_error_exception_type.equals(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception)) {
                // Downloads are paused on every file error, even when the dialog is already
                // showing.
                DownloadManager.getInstance().pauseAll();
                if (this.sdErrorDialog == null) {
                    AlertDialog.Builder sdErrorBuilder = new AlertDialog.Builder(this.activity);
                    sdErrorBuilder.setMessage("当前SD卡出错卡中离线数据暂不可用，离线数据下载已暂停，请检查重试或切换卡后重新下载").setTitle("SD卡出错").setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            F850_Listener.this.sdErrorDialog = null;
                            // Retry resumes only if the storage path is writable. Otherwise it
                            // calls this method again, which builds and shows a new SD error
                            // dialog because the field was just cleared.
                            if (FileUtil.getPathIsCanWrite(FileUtil.getCurrentOfflineDataStorage(F850_Listener.this.activity))) {
                                F850_Listener.this.performAction(null, DownloadAction.ACTION_RESUME);
                            } else {
                                F850_Listener.this.showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            F850_Listener.this.sdErrorDialog = null;
                            if (F850_Listener.this.activity != null) {
                                F850_Listener.this.activity.finish();
                            }
                        }
                    });
                    this.sdErrorDialog = sdErrorBuilder.create();
                    this.sdErrorDialog.setCanceledOnTouchOutside(false);
                }
                if (!this.sdErrorDialog.isShowing()) {
                    this.sdErrorDialog.show();
                }
            }
        }
    }

    /**
     * Builds a bottom sheet of actions for one item, and does nothing if one is already showing.
     * All buttons are created each time, but the type picks which are added: 0 is a download, 1
     * and 5 are start plus delete, 2 depends on the status, and 4 is pause plus delete. Type 0
     * never shows the sheet; it starts the download directly.
     */
    public final void showOperationDialog(final OfflineDataItem item, int type) {
        if (this.downloadDialog == null || !this.downloadDialog.isShowing()) {
            this.downloadDialog = new Dialog(this.activity, R.style.BottomInFullScreenDialog);
            this.downloadDialog.setContentView(R.layout.v4_multi_button_dlg);
            String name = item.getString(72);
            ((TextView) this.downloadDialog.findViewById(R.id.title)).setText(name + "操作");
            final DownloadManager manager = DownloadManager.getInstance();
            final String subname = item.getString(74);
            // Parsed once here; the type 2 branch below picks its buttons from this value.
            int status = Integer.parseInt(item.getString(7));
            LinearLayout layout = (LinearLayout) this.downloadDialog.findViewById(R.id.layout_root_list);
            Resources resources = this.activity.getResources();
            // Width -1 is MATCH_PARENT. Rows are 46 dip high with 4 dip margins, and the closing
            // button gets 12 dip below it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(this.activity, 46));
            params.setMargins(0, ResUtil.dipToPixel(this.activity, 4), 0, ResUtil.dipToPixel(this.activity, 4));
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(this.activity, 46));
            closeParams.setMargins(0, ResUtil.dipToPixel(this.activity, 4), 0, ResUtil.dipToPixel(this.activity, 12));
            ColorStateList blueColors = resources.getColorStateList(R.color.spot_download_blue);
            ColorStateList whiteColors = resources.getColorStateList(R.color.white);
            ColorStateList redColors = resources.getColorStateList(R.color.red_del);

            Button startButton = new Button(this.activity);
            startButton.setTextColor(blueColors);
            startButton.setText("开始");
            startButton.setLayoutParams(params);
            startButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            startButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            // Each action button runs its action, redraws the tip bar and closes the sheet.
            startButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    F850_Listener.this.performAction(item, DownloadAction.ACTION_START);
                    F850_Listener.this.refreshButtons();
                    F850_Listener.this.downloadDialog.cancel();
                }
            });

            Button useButton = new Button(this.activity);
            useButton.setTextColor(blueColors);
            useButton.setText("使用该导航语音");
            useButton.setLayoutParams(params);
            useButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            useButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            useButton.setOnClickListener(new View.OnClickListener() {
                // Makes this item the current voice, clears settings flag 147, redraws and
                // notifies DownloadManager. With no TtsManager the sheet stays open.
                public final void onClick(View view) {
                    OfflineInitionalier.getInstance().setCurrentTtsFileBySubname(item, true);
                    TtsManager tts = TtsManager.getInstance();
                    if (tts != null) {
                        tts.getSettings().setBoolean(147, false);
                        F850_Listener.this.refreshAll();
                        F850_Listener.this.refreshButtons();
                        F850_Listener.this.downloadDialog.cancel();
                        DownloadManager.getInstance().notifyTtsChanged();
                    }
                }
            });

            Button continueButton = new Button(this.activity);
            continueButton.setTextColor(blueColors);
            continueButton.setText("继续下载");
            continueButton.setLayoutParams(params);
            continueButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            continueButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            continueButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    F850_Listener.this.performAction(item, DownloadAction.ACTION_CONTINUE);
                    F850_Listener.this.refreshButtons();
                    F850_Listener.this.downloadDialog.cancel();
                }
            });

            Button deleteButton = new Button(this.activity);
            deleteButton.setTextColor(redColors);
            deleteButton.setText("删除");
            deleteButton.setLayoutParams(params);
            deleteButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            deleteButton.setBackgroundResource(R.drawable.button_only_one_normal);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    F850_Listener.this.downloadDialog.cancel();
                    F850_Listener listener = F850_Listener.this;
                    // The second alert opens on the top activity. Confirm sits on the negative
                    // button and cancel on the positive one, each handled by its own listener
                    // class.
                    AlertDialog dialog = new AlertDialogBuilder(CC.getTopActivity()).create();
                    dialog.setMessage("是否删除导航语音？");
                    dialog.setTitle("提示");
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DeleteConfirmClickListener(listener, dialog, item));
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DeleteCancelClickListener(listener, dialog));
                    dialog.show();
                }
            });

            Button stopButton = new Button(this.activity);
            stopButton.setTextColor(blueColors);
            stopButton.setText("暂停");
            stopButton.setLayoutParams(params);
            stopButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            stopButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            stopButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Pause goes straight to DownloadManager by subname, without the network or
                    // space check that performAction does.
                    manager.pauseDownload(subname);
                    F850_Listener.this.downloadDialog.cancel();
                    F850_Listener.this.refreshButtons();
                }
            });

            Button updateItemButton = new Button(this.activity);
            updateItemButton.setTextColor(blueColors);
            updateItemButton.setText("更新");
            updateItemButton.setLayoutParams(params);
            updateItemButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            updateItemButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
            updateItemButton.setOnClickListener(new View.OnClickListener() {
                // Updating is a fresh ACTION_START for the item, followed by a badge recount.
                public final void onClick(View view) {
                    F850_Listener.this.performAction(item, DownloadAction.ACTION_START);
                    F850_Listener.this.downloadDialog.cancel();
                    F850_Listener.this.refreshButtons();
                    F850_Listener.this.refreshTtsBadge();
                }
            });

            Button closeButton = new Button(this.activity);
            closeButton.setTextColor(whiteColors);
            closeButton.setText("取消");
            closeButton.setLayoutParams(closeParams);
            closeButton.setTextSize(0, this.activity.getResources().getDimensionPixelSize(R.dimen.font_34));
            closeButton.setBackgroundResource(R.drawable.tel_list_btn_selector);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    F850_Listener.this.downloadDialog.cancel();
                }
            });

            switch (type) {
                case 0:
                    startButton.setText("下载");
                    layout.addView(startButton);
                    break;
                case 1:
                    layout.addView(startButton);
                    layout.addView(deleteButton);
                    break;
                // A finished item (status 4) gets a use button unless it is already in use, status
                // 64 gets an update button, and every item except morenyuyin gets delete. So
                // status 64 with another subname shows update, delete and cancel.
                case 2:
                    if (status == 4) {
                        TtsManager tts = TtsManager.getInstance();
                        if (tts != null) {
                            String currentSubname = tts.getCurrentSubname();
                            if (currentSubname == null || !subname.equals(currentSubname)) {
                                layout.addView(useButton);
                            }
                        }
                    }
                    if (status == 64) {
                        layout.addView(updateItemButton);
                    }
                    if (!item.getString(74).equals("morenyuyin")) {
                        layout.addView(deleteButton);
                    }
                    break;
                case 4:
                    layout.addView(stopButton);
                    layout.addView(deleteButton);
                    break;
                case 5:
                    layout.addView(startButton);
                    layout.addView(deleteButton);
                    break;
                default:
                    break;
            }
            // Type 0 runs the start action without ever showing the sheet; the other types append
            // the cancel button last and then show it.
            if (type == 0) {
                performAction(item, DownloadAction.ACTION_START);
                refreshButtons();
                this.downloadDialog.cancel();
            } else {
                layout.addView(closeButton);
                this.downloadDialog.show();
            }
        }
    }

    /**
     * Builds the bottom delete dialog. For DELETE_ALL, the confirm button removes every task, then
     * deletes the files of the snapshotted items on a worker thread while a loading dialog blocks
     * keys. The other scope works on the single item and switches the current voice if that item
     * was in use.
     */
    public final synchronized void showDeleteDialog(final int scope) {
        // This dialog carries no selected item.
        final OfflineDataItem item = null;
        // A new dialog replaces the stored one on each call.
        this.deleteDialog = new Dialog(this.activity, R.string.dialog_theme_name);
        this.deleteDialog.setContentView(R.layout.f800_v4_multi_button_dlg);
        if (scope == F840_Listener.DeleteScope.DELETE_ALL) {
            ((TextView) this.deleteDialog.findViewById(R.id.title)).setText("删除导航语音");
            ((TextView) this.deleteDialog.findViewById(R.id.message)).setText("是否要删除当前正在下载的所有导航语音？");
        } else {
            ((TextView) this.deleteDialog.findViewById(R.id.title)).setText("删除" + item.getString(72));
            ((TextView) this.deleteDialog.findViewById(R.id.message)).setText("确定删除选中的导航语音吗？");
        }
        LinearLayout layout = (LinearLayout) this.deleteDialog.findViewById(R.id.layout_root_list);
        Button cancelDeleteButton = (Button) layout.findViewById(R.id.left_btn);
        Button confirmDeleteButton = (Button) layout.findViewById(R.id.right_btn);
        cancelDeleteButton.setText("取消");
        confirmDeleteButton.setText("确定");
        final DownloadManager manager = DownloadManager.getInstance();
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                F850_Listener.this.deleteDialog.cancel();
                // Snapshot of the items with status 1, 2, 3 or 5, taken before the tasks are removed.
                // The worker deletes files only for these, so items in other states keep their
                // files.
                final ArrayList<OfflineDataItem> list = new ArrayList<>();
                if (F850_Listener.this.downloadedTtsList != null) {
                    for (OfflineDataItem each : F850_Listener.this.downloadedTtsList) {
                        if (each != null) {
                            int status = each.getInt(7);
                            if (status != 3 && status != 1 && status != 2 && status != 5) {
                                continue;
                            }
                            list.add(each);
                        }
                    }
                }
                // Tasks are removed here on the UI thread, before the worker thread that deletes
                // files is started.
                if (scope == F840_Listener.DeleteScope.DELETE_ALL) {
                    manager.removeAll();
                } else {
                    String subname = item.getString(74);
                    manager.removeTask(subname);
                    TtsManager tts = TtsManager.getInstance();
                    // When the deleted voice was current, a fallback is made current with flag 147
                    // cleared and a redraw posted. Without a fallback, the default voice is
                    // restored and the current subname cleared.
                    if (tts != null && tts.isCurrentTts(item)) {
                        OfflineDataItem fallback = tts.getFallbackTts();
                        if (fallback != null) {
                            OfflineInitionalier.getInstance().setCurrentTtsFileBySubname(fallback, true);
                            tts.getSettings().setBoolean(147, false);
                            F850_Listener.this.activity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    F850_Listener.this.refreshAll();
                                }
                            });
                        } else {
                            OfflineInitionalier.getInstance().setDefaultTts(true);
                            tts.setCurrentSubname(null);
                        }
                    }
                }
                // The tip bar is hidden at once, and refreshButtons then decides from the statuses
                // still in the list.
                F850_Listener.this.tipLayout.setVisibility(View.GONE);
                if (F850_Listener.this.downloadedTtsList == null || F850_Listener.this.downloadedTtsList.size() <= 0) {
                    F850_Listener.this.emptyView.setVisibility(View.VISIBLE);
                    F850_Listener.this.tipLayout.setVisibility(View.GONE);
                }
                F850_Listener.this.refreshButtons();
                // The loading dialog opens only after tasks are removed. Its key listener returns
                // true for every key, so back cannot close it before the worker dismisses it.
                final LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.show(F850_Listener.this.activity, "正在删除文件");
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                        return true;
                    }
                });
                // File deletion runs off the UI thread; the dismiss is skipped when the activity
                // is null or finishing.
                new Thread(new Runnable() {
                    public final void run() {
                        if (scope == F840_Listener.DeleteScope.DELETE_ALL) {
                            for (OfflineDataItem each : list) {
                                if (each != null) {
                                    DownloadMessages.deleteFiles(each);
                                }
                            }
                        } else {
                            DownloadMessages.deleteFiles(item);
                        }
                        if (F850_Listener.this.activity != null && !F850_Listener.this.activity.isFinishing() && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }).start();
            }
        });
        // Cancel only closes the dialog; no task or file is touched.
        cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (F850_Listener.this.deleteDialog != null) {
                    F850_Listener.this.deleteDialog.cancel();
                }
            }
        });
        Window window = this.deleteDialog.getWindow();
        // Gravity 80 is Gravity.BOTTOM. The window spans the full width (-1), wraps its height
        // (-2) and slides up with the given animation.
        window.setGravity(80);
        window.setLayout(-1, -2);
        window.setWindowAnimations(R.style.new_dlg_down_to_up);
        if (!this.deleteDialog.isShowing()) {
            this.deleteDialog.show();
        }
    }

    /**
     * Redraws both lists and the in-use row. When the current voice name is the default-voice
     * label, the switch text is greyed out (0xFF999999) and not clickable; otherwise it is
     * coloured 0xFF0091FF and made clickable.
     */
    public final void refreshAll() {
        if (this.allAdapter != null) {
            this.allAdapter.notifyDataSetChanged();
        }
        refreshCurrentItem();
        if (this.updateAdapter != null) {
            this.updateAdapter.notifyDataSetChanged();
        }
        if ("默认语音".equals(OfflineInitionalier.getInstance().getCurrentTtsName()) && this.ttsSwitchText != null) {
            this.ttsSwitchText.setTextColor(-6710887);
            this.ttsSwitchText.setClickable(false);
        } else if (this.ttsSwitchText != null) {
            this.ttsSwitchText.setTextColor(-16739841);
            this.ttsSwitchText.setClickable(true);
        }
    }

    /**
     * Sends an action log under id 14003, and code -1 is dropped. The keyword is wrapped as a JSON
     * object only when non-empty, otherwise null is sent. A JSON failure is printed and not
     * rethrown.
     */
    public static void logAction(int actionCode, String keyword) {
        if (actionCode != -1) {
            JSONObject json = null;
            try {
                if (!TextUtils.isEmpty(keyword)) {
                    json = new JSONObject();
                    json.put("keyword", keyword);
                }
                LogManager.actionLog(14003, actionCode, json);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
