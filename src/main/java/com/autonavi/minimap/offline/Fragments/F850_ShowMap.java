/*
 * Hosts a two-page voice download screen, with a page listing every voice package and a page
 * listing the downloaded ones, and keeps both in step with a shared download manager. onCreateView
 * builds the pager and hands ttsHandler to the manager. Messages on ttsHandler first show a
 * loading dialog, then fill both pages and switch the manager over to downloadHandler.
 * downloadHandler then repaints single rows and reacts to finished or failed downloads. All views,
 * lists and adapters live in the shared listener object, which onDestroy detaches from the manager
 * and sets to null, so the handlers and storage callbacks check it before use.
 */
package com.autonavi.minimap.offline.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.F850_Listener;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.offline.Offline.swichcard.ISwithcardListener;
import com.autonavi.minimap.offline.Offline.util.LinkedSimpleArrayMap;
import com.iflytek.tts.TtsService.Tts;

import java.io.File;

import unnamed.AlertDialogBuilder;
import unnamed.DownloadMessages;
import unnamed.OfflineDownloadManager;
import unnamed.DownloadManager;
import unnamed.TtsFileUtil;
import unnamed.TtsManager;
import unnamed.OfflineDataItem;
import unnamed.LoadingDialog;
import unnamed.ISdCardStateListener;

/**
 * The two implemented interfaces supply the storage callbacks at the end of the class:
 * onUnavailable, onStateChanged and switchCardcallBack.
 */
public class F850_ShowMap extends NodeFragment implements ISwithcardListener, ISdCardStateListener {
    /**
     * Owns every view, adapter and list of the screen. It is created in onCreateView and cleared
     * in onDestroy, so most callbacks null-check it before touching it.
     */
    private F850_Listener listener = null;
    /**
     * Non-null only while the fetch dialog is up. Case 0 creates a dialog only when this is null,
     * so repeated 0 messages never stack dialogs. onUnavailable uses whether it is showing to
     * choose between the retry dialog and a plain error.
     */
    private LoadingDialog loadingDialog = null;
    // Shows the loading dialog while the voice list is fetched and fills the pages once it is ready.
    private Handler ttsHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            // Read once before the switch so the cancel listener below can capture it.
            DownloadManager manager = DownloadManager.getInstance();
            switch (msg.what) {
                case 0:
                    if (F850_ShowMap.this.loadingDialog == null) {
                        F850_ShowMap.this.loadingDialog = new LoadingDialog();
                        F850_ShowMap.this.loadingDialog.show(F850_ShowMap.this.getActivity(), "正在获取方言语音下载列表...");
                        // Cancelling the fetch clears the field so a later 0 message can show a
                        // new dialog. It also resets the manager and closes the fragment.
                        F850_ShowMap.this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                F850_ShowMap.this.loadingDialog = null;
                                manager.reset();
                                F850_ShowMap.this.finishFragment();
                            }
                        });
                    }
                    break;
                case 1:
                    FragmentActivity currentActivity = F850_ShowMap.this.getActivity();
                    // Dismisses only when the dialog exists and the activity is still alive.
                    // Either way the field is cleared only inside this branch.
                    if (!(F850_ShowMap.this.loadingDialog == null || currentActivity == null || currentActivity
                            .isFinishing())) {
                        F850_ShowMap.this.loadingDialog.dismiss();
                        F850_ShowMap.this.loadingDialog = null;
                    }
                    // From here on, per-item download messages go to downloadHandler instead of
                    // this handler.
                    manager.setDownloadHandler(F850_ShowMap.this.downloadHandler);
                    if (F850_ShowMap.this.listener != null) {
                        F850_Listener listener = F850_ShowMap.this.listener;
                        listener.ttsManager = TtsManager.getInstance();
                        DownloadManager dm = DownloadManager.getInstance();
                        // The field access copies only the reference, so the default item inserted
                        // at index 0 below also lands in the manager's own list.
                        listener.allTtsList = dm.allItems;
                        if (listener.allTtsList != null) {
                            TtsManager ttsManager = TtsManager.getInstance();
                            if (ttsManager != null) {
                                OfflineDataItem defaultTtsItem = ttsManager.getDefaultItem(listener.activity);
                                if (defaultTtsItem != null) {
                                    listener.allTtsList.add(0, defaultTtsItem);
                                }
                            }
                        }
                        listener.downloadedTtsList = dm.downloadedItems;
                        // The header and footer pages exist only when onCreateView built them,
                        // which happens while enabled is true. Otherwise only the lists and
                        // adapters below are set.
                        if (listener.enabled) {
                            try {
                                // Takes the cached row out of the downloaded list before rewiring,
                                // so the addHeaderView call further down cannot add it twice. On
                                // the first fill updateListView is still unset, so this step is
                                // skipped. Any exception is logged and the setup carries on.
                                if (!(listener.cachedItemView == null || listener.updateListView == null)) {
                                    listener.updateListView.removeHeaderView(listener.cachedItemView);
                                }
                            } catch (Exception e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                            listener.tipLayout = listener.headerView.findViewById(R.id.updateControll);
                            listener.pauseButton = (Button) listener.tipLayout.findViewById(R.id.but_all_cancel);
                            listener.resumeButton = (Button) listener.tipLayout.findViewById(R.id.but_all_continue);
                            listener.updateButton = (Button) listener.tipLayout.findViewById(R.id.but_all_updata);
                            listener.cancelButton = (Button) listener.tipLayout.findViewById(R.id.but_all_pause);
                            listener.tipText = (TextView) listener.tipLayout.findViewById(R.id.text_all_txt);
                            listener.tipText.setTextColor(listener.tipLayout.getResources().getColor(R.color.black));
                            // All four buttons share one click listener, which tells them apart by
                            // the view it receives.
                            listener.pauseButton.setOnClickListener(listener.clickListener);
                            listener.resumeButton.setOnClickListener(listener.clickListener);
                            listener.updateButton.setOnClickListener(listener.clickListener);
                            listener.cancelButton.setOnClickListener(listener.clickListener);
                            listener.emptyView = listener.headerView.findViewById(R.id.f850_hint_down_lay);
                            listener.titleText = (TextView) listener.emptyView.findViewById(R.id.hint_method_one);
                            // The text is parsed as HTML so that the bracketed second sentence
                            // renders in the colour #f29305 while the rest keeps the default
                            // colour.
                            listener.titleText
                                    .setText(Html
                                            .fromHtml("单击屏幕上方的“全部”，选择您想下载的导航语音" + "<font color='#f29305'>（推荐在无线网络环境下载，其他环境下可"
                                                    + "能会产生数据费用）</font>"));
                            // Normally inflated in onCreateView. It is inflated again here only
                            // when missing and an activity is available.
                            if (listener.footerView == null && listener.activity != null) {
                                listener.footerView = LayoutInflater.from(listener.activity).inflate(R.layout.f800_all_page, null);
                            }
                            if (listener.footerView != null) {
                                // 8 is View.GONE.
                                listener.footerView.findViewById(R.id.header_edit).setVisibility(8);
                                listener.storageProgress = (ProgressBar) listener.footerView.findViewById(R.id.sd_progressBar);
                                listener.storageSizeText = (TextView) listener.footerView.findViewById(R.id.sd_size_desc);
                                listener.storageLayout = (RelativeLayout) listener.footerView.findViewById(R.id.storage_info);
                                listener.storageTypeText = (TextView) listener.footerView.findViewById(R.id.sd_card);
                                listener.storageRow = listener.footerView.findViewById(R.id.right_layout);
                                // Tapping the storage panel opens operation dialog type 1 with no
                                // item.
                                listener.storageLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        listener.showOperationDialog(null, 1);
                                    }
                                });
                                // ttsSwitchText exists only when onCreateView found the voice
                                // file. When the current voice name equals the default-voice
                                // label, the control turns grey (0xFF999999) and stops taking
                                // clicks. Any other name makes it blue (0xFF0091FF) and clickable.
                                if ("默认语音".equals(OfflineInitionalier.getInstance().getCurrentTtsName())) {
                                    if (listener.ttsSwitchText != null) {
                                        listener.ttsSwitchText.setTextColor(-6710887);
                                        listener.ttsSwitchText.setClickable(false);
                                    }
                                } else if (listener.ttsSwitchText != null) {
                                    listener.ttsSwitchText.setTextColor(-16739841);
                                    listener.ttsSwitchText.setClickable(true);
                                }
                            }
                        }
                        // Storage figures are refreshed before the lists are rebound, whether or
                        // not the pages were rewired.
                        listener.refreshStorageInfo();
                        // Looked up here, after the removal step above, so the first fill starts
                        // with no header to remove.
                        listener.updateListView = (ListView) listener.headerView.findViewById(R.id.f800_updateList);
                        if (listener.downloadedTtsList != null) {
                            listener.refreshCurrentItem();
                            // The cached current-item row is added only when the list has no
                            // header yet, for example a count of 0 on the first fill.
                            if (listener.cachedItemView != null && listener.updateListView.getHeaderViewsCount() == 0) {
                                listener.updateListView.addHeaderView(listener.cachedItemView);
                            }
                            // The downloaded page and the full page use the same adapter class.
                            // The action type passed in (HAS_DOWN_VOICE here, ALL_VOICE below)
                            // decides how rows behave.
                            listener.updateAdapter = listener.new TtsAdapter(listener.activity, listener.downloadedTtsList,
                                    F850_Listener.AdapterActionType.HAS_DOWN_VOICE);
                            listener.updateListView.setAdapter(listener.updateAdapter);
                            listener.updateListView.setOnItemClickListener(listener.itemClickListener);
                        }
                        // Hides the top strip of the full page and shows its voice list (0 is
                        // View.VISIBLE).
                        listener.footerView.findViewById(R.id.top_lay).setVisibility(8);
                        listener.allListView = (ListView) listener.footerView.findViewById(R.id.f850_voiceList);
                        listener.allListView.setVisibility(0);
                        if (listener.allTtsList != null) {
                            listener.allAdapter = listener.new TtsAdapter(listener.activity, listener.allTtsList,
                                    F850_Listener.AdapterActionType.ALL_VOICE);
                            listener.allListView.setAdapter(listener.allAdapter);
                        }
                        // Resets a stored boolean flag to false. commit writes it synchronously
                        // before the handler goes on.
                        SharedPreferences.Editor linzhilingEditor = listener.activity.getSharedPreferences("linzhilinVoice", 0).edit();
                        linzhilingEditor.putBoolean("isLinzhiling", false);
                        linzhilingEditor.commit();
                        listener.refreshTtsBadge();
                        // With no current item the default voice is selected. Otherwise the voice
                        // file is chosen by the selected item's name, with false as the second
                        // argument.
                        TtsManager ttsManager = TtsManager.getInstance();
                        if (ttsManager != null) {
                            if (ttsManager.getCurrentItem() == null) {
                                OfflineInitionalier.getInstance().setDefaultTts(true);
                            } else {
                                OfflineInitionalier.getInstance().setCurrentTtsFileBySubname(ttsManager.getSelectedItem(),
                                        false);
                            }
                        }
                    }
                    break;
                case 4:
                    if (manager != null) {
                        manager.refresh();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    // Updates the views bound to the item a download message refers to.
    private Handler downloadHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            OfflineDataItem item = null;

            // A message may carry the item itself or a Payload that wraps it. Any other obj leaves
            // item null and skips the row repaint.
            if (msg.obj != null && (msg.obj instanceof OfflineDataItem)) {
                item = (OfflineDataItem) msg.obj;
            } else if (msg.obj != null && (msg.obj instanceof DownloadMessages.Payload)) {
                item = ((DownloadMessages.Payload) msg.obj).item;
            }
            if (!(F850_ShowMap.this.listener == null || item == null)) {
                // List rows are recycled, so a view is repainted only if its tag still equals this
                // item. Otherwise the view now shows another item and must not be overwritten.
                if (item.primaryView != null && item.primaryView.getTag() != null && item.equals(item.primaryView
                        .getTag())) {
                    F850_ShowMap.this.listener.bindItemView(item, item.primaryView);
                }
                if (item.secondaryView != null && item.secondaryView.getTag() != null && item.equals(item
                        .secondaryView.getTag())) {
                    F850_ShowMap.this.listener.bindItemView(item, item.secondaryView);
                }
            }
            switch (msg.what) {
                case 4:
                    if (msg.obj != null && (msg.obj instanceof OfflineDataItem)) {
                        OfflineDataItem downloadedItem = (OfflineDataItem) msg.obj;
                        // When the finished item lacks flag 147 or its file fails validation,
                        // operation dialog type 2 is shown for it. The manager is refreshed after
                        // any message 4, whatever obj holds.
                        if (downloadedItem != null && (!downloadedItem.hasFlag(147) || !TtsFileUtil
                                .isFileValid(downloadedItem)) && F850_ShowMap.this.listener != null) {
                            F850_ShowMap.this.listener.showOperationDialog(downloadedItem, 2);
                        }
                    }
                    DownloadManager.getInstance().refresh();
                    break;
                case 5:
                    // Only a Payload carries an error type, so other objects produce no error
                    // message.
                    if (F850_ShowMap.this.listener != null && msg.obj != null && msg.obj instanceof DownloadMessages.Payload) {
                        F850_ShowMap.this.listener.showDownloadError(((DownloadMessages.Payload) msg.obj).errorType);
                    }
                    break;
                case 513:
                    if (F850_ShowMap.this.listener != null) {
                        // Message 513 repaints the whole screen rather than one row.
                        F850_ShowMap.this.listener.refreshAll();
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Built once and reused while it is set. Each button and the cancel path clear it, so the next
     * storage failure builds a new dialog.
     */
    private Dialog retryDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f8xx_view_pager, container, false);
        // The listener receives the activity and this fragment. Every later step reads its views
        // through it.
        this.listener = new F850_Listener(getActivity(), this);
        F850_Listener listener = this.listener;
        listener.rootView = view;
        ((ImageButton) listener.rootView.findViewById(R.id.title_btn_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                F850_ShowMap.this.finishFragment();
            }
        });
        // The restore-default control appears only when the voice file path exists on disk. Its
        // click opens operation dialog type 3.
        if (new File(Tts.getFilePath(listener.activity)).exists()) {
            listener.ttsSwitchText = (TextView) listener.rootView.findViewById(R.id.f850_default);
            listener.ttsSwitchText.setText("恢复默认");
            listener.ttsSwitchText.setVisibility(0);
            listener.ttsSwitchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.showOperationDialog(null, 3);
                }
            });
        }
        // Page 0 is footerView (the full list) and page 1 is headerView (the downloaded list). The
        // left and right tags below jump to those indexes.
        if (this.listener.enabled) {
            this.listener.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            LayoutInflater inf = this.listener.activity.getLayoutInflater();
            this.listener.headerView = inf.inflate(R.layout.f800_update_page, null);
            this.listener.footerView = inf.inflate(R.layout.f800_all_page, null);
            F850_Listener.F8xxPagerAdapter f8xxPagerAdapter = this.listener.new F8xxPagerAdapter();
            f8xxPagerAdapter.addPage(this.listener.footerView);
            f8xxPagerAdapter.addPage(this.listener.headerView);
            // The badge starts hidden (8 is View.GONE). It is updated when ttsHandler fills the
            // pages.
            this.listener.newTtsBadge = (ImageView) view.findViewById(R.id.iv_update);
            this.listener.newTtsBadge.setVisibility(8);
            this.listener.rootView.findViewById(R.id.left_tag).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener.viewPager != null) {
                        listener.viewPager.setCurrentItem(0);
                    }
                }
            });
            this.listener.rootView.findViewById(R.id.right_tag).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener.viewPager != null) {
                        listener.viewPager.setCurrentItem(1);
                    }
                }
            });
            this.listener.viewPager.setAdapter(f8xxPagerAdapter);
        }
        // Set only after the pages exist, so the page wiring in ttsHandler case 1 runs against
        // inflated views.
        this.listener.enabled = true;
        DownloadManager manager = DownloadManager.getInstance();
        getActivity();
        // From this point, fetch progress reaches this fragment through ttsHandler.
        manager.setTtsHandler(this.ttsHandler);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                if (intent.getBooleanExtra("showTtsDownload", false)) {
                } else if (intent.getBooleanExtra("showLzlDownload", false)) {
                } else {
                    intent.getBooleanExtra("downloadPuTongHua", false);
                }
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for storage callbacks on each resume. The storage figures are refreshed
        // because they may have changed while the fragment was paused.
        OfflineInitionalier.getInstance().registerSDCardFragmentListener(this);
        if (this.listener != null) {
            this.listener.refreshStorageInfo();
        }
    }

    @Override
    public void onDestroy() {
        TtsManager manager = TtsManager.getInstance();
        if (manager != null) {
            // Stores the size of getItems(true) under the "showTtsDownload" key, or 0 when that
            // call returns null.
            LinkedSimpleArrayMap<String, OfflineDataItem> objects = manager.getItems(true);
            OfflineInitionalier.getInstance().putOffUpdateNumToSp("showTtsDownload", objects == null ? 0 : objects
                    .size());
        }
        // Refreshes the manager and detaches both handlers before the listener is dropped, so the
        // manager has no reference back to this fragment. Pending ttsHandler messages are dropped
        // as well.
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.refresh();
        downloadManager.setDownloadHandler((Handler) null);
        downloadManager.setTtsHandler((Handler) null);
        this.ttsHandler.removeCallbacksAndMessages(null);
        if (this.listener != null) {
            // enabled is cleared before the reference goes, so anything still holding the listener
            // sees it as disabled.
            this.listener.enabled = false;
            this.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        F850_Listener listener = this.listener;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onUnavailable() {
        if (this.listener != null) {
            FragmentActivity activity = getActivity();
            // While the fetch dialog is showing in a live activity, downloads are paused, their
            // state saved and a retry dialog shown. Otherwise the failure is reported as a file
            // I/O download error.
            if (this.loadingDialog != null && this.loadingDialog.isShowing() && activity != null && !activity
                    .isFinishing()) {
                OfflineDownloadManager manager = OfflineDownloadManager.getInstance();
                manager.pauseDownloads();
                manager.saveState();
                if (this.retryDialog == null) {
                    AlertDialog.Builder builder = new AlertDialogBuilder(activity);
                    builder.setMessage("当前模式SD卡暂不可用，离线数据下载已暂停，请断开数据线连接或检查当前卡片状态后重试。");
                    builder.setTitle("离线数据下载暂停");
                    // Retry resumes every download and registers ttsHandler with the manager
                    // again, so fetch messages reach this fragment once more. It then refreshes
                    // the storage figures.
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            F850_ShowMap.this.retryDialog = null;
                            DownloadManager manager = DownloadManager.getInstance();
                            manager.resumeAll();
                            F850_ShowMap.this.getActivity();
                            manager.setTtsHandler(F850_ShowMap.this.ttsHandler);
                            if (F850_ShowMap.this.listener != null) {
                                F850_ShowMap.this.listener.refreshStorageInfo();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            F850_ShowMap.this.retryDialog = null;
                            activity.finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            F850_ShowMap.this.retryDialog = null;
                            activity.finish();
                        }
                    });
                    this.retryDialog = builder.create();
                }
                // Repeated unavailability callbacks reuse the cached dialog and do not show it a
                // second time.
                if (this.retryDialog.isShowing()) {
                    return;
                }
                this.retryDialog.show();
                return;
            }
            this.listener.showDownloadError(IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception);
        }
    }

    @Override
    public final void onStateChanged() {
        if (this.listener != null) {
            this.listener.refreshStorageInfo();
        }
    }

    @Override
    public void switchCardcallBack() {
        DownloadManager manager = DownloadManager.getInstance();
        manager.resumeAll();
        getActivity();
        manager.setTtsHandler(this.ttsHandler);
        this.listener.refreshStorageInfo();
    }
}
