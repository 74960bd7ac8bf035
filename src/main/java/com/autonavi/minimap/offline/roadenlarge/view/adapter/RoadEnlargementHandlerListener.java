/*
 * Handles clicks from a road-enlargement list page: it turns banner, row, storage and bulk buttons
 * into downloader commands, and builds a bottom dialog of per-item action buttons chosen by the
 * item's download status. Every button the dialogs create uses this same listener, so a click
 * flows from onClickButton or onClickItemView to showDialog or showBannerDialog, then back through
 * onClick to startDownload, pause, cancel or the fragment's delete dialog. Download starts pass a
 * network and storage check first. Each downloader command gets a callback that calls refreshUI,
 * which posts a list refresh to the main thread. One lazily built Dialog, with its title and
 * button container, is shared by both dialog builders.
 */
package com.autonavi.minimap.offline.roadenlarge.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.OfflineInitionalier;
import com.autonavi.minimap.offline.common.view.StorageFragment;
import com.autonavi.minimap.offline.roadenlarge.controller.RE3DCityController;
import com.autonavi.minimap.offline.roadenlarge.controller.RoadEnlargeDownloader;
import com.autonavi.minimap.offline.roadenlarge.model.RoadEnlargeInfo;
import com.autonavi.minimap.offline.roadenlarge.view.fragment.ErrorPageFragment;
import com.autonavi.minimap.offline.roadenlarge.view.fragment.RoadEnlargeDownloadedFragment;
import com.autonavi.minimap.offline.roadenlarge.view.fragment.RoadEnlargeTabFragment;
import com.autonavi.minimap.offline.util.OfflineFragmentUtil;
import com.autonavi.minimap.offline.util.OfflineLog;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Also serves as the click listener of every dialog button it builds, so onClick tells the buttons
 * apart by view id and finds the item through the view tag.
 */
public class RoadEnlargementHandlerListener implements View.OnClickListener {
    /**
     * mFragmentType holds one of these two page values. Only the downloaded page (0) gets delete
     * buttons in showDialog, and only there does status 9 always show the dialog.
     */
    private static final int FRAGMENT_PAGE_ALL_LIST = 1;
    private static final int FRAGMENT_PAGE_DOWNLOADED = 0;
    /**
     * Dialog button ids. The switches below use the raw literals, so
     * ITEM_BUTTON_ID_DOWNLOAD_SIGHT_ONLY is the 1001 case, ITEM_BUTTON_ID_DELETE is 1016 and
     * ITEM_BUTTON_ID_CANCEL is 2001. The banner rows use 1017 and 1018.
     */
    private static final int ITEM_BUTTON_ID_CANCEL = 2001;
    private static final int ITEM_BUTTON_ID_DELETE = 1016;
    private static final int ITEM_BUTTON_ID_DELETE_DIMENSION_ONLY = 1008;
    private static final int ITEM_BUTTON_ID_DELETE_SIGHT_AND_DIMENSION = 1009;
    private static final int ITEM_BUTTON_ID_DELETE_SIGHT_ONLY = 1007;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_CANCEL = 1012;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_CONTINUE = 1013;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_DIMENSION_BANNER_ONLY = 1017;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_DIMENSION_ONLY = 1002;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_PAUSE = 1011;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_RESTART = 1015;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_SIGHT_AND_DIMENSION = 1003;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_SIGHT_ONLY = 1001;
    private static final int ITEM_BUTTON_ID_DOWNLOAD_UPDATE = 1014;
    private static final int ITEM_BUTTON_ID_UPDATE_DIMENSION_BANNER_ONLY = 1018;
    private static final int ITEM_BUTTON_ID_UPDATE_DIMENSION_ONLY = 1005;
    private static final int ITEM_BUTTON_ID_UPDATE_SIGHT_AND_DIMENSION = 1006;
    private static final int ITEM_BUTTON_ID_UPDATE_SIGHT_ONLY = 1004;
    private static final int ITEM_BUTTON_ID_VIEW_SIGHT_ONLY = 1010;
    /**
     * Both views live inside mDialog's content view and are assigned in the same block that
     * creates mDialog, so they are null until the first showDialog or showBannerDialog call with a
     * non-null activity.
     */
    private LinearLayout mDialogLayout;
    private TextView mDialogTitleView;

    private RoadEnlargeTabFragment mFragment;
    private int mFragmentType;
    /**
     * Bound to the main looper, so the list refresh posted by refreshUI runs on the UI thread
     * whichever thread invokes a downloader callback.
     */
    private Handler mUIHandler;
    /**
     * Created lazily and reused by both dialog builders. While it is showing, further show
     * requests are ignored, and onClick cancels it before carrying out the chosen action.
     */
    private Dialog mDialog = null;

    /**
     * The page type is fixed here from the fragment's runtime class. Any fragment other than
     * RoadEnlargeDownloadedFragment counts as the full list page.
     */
    public RoadEnlargementHandlerListener(RoadEnlargeTabFragment fragment) {
        this.mFragment = fragment;
        if (fragment instanceof RoadEnlargeDownloadedFragment) {
            this.mFragmentType = 0;
        } else {
            this.mFragmentType = 1;
        }
        this.mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Maps a button id to its label and the byte count to show beside it. Sight-only ids use
     * sightTotalSize, dimension-only ids use dimensionTotalSize, and the "all" ids use their sum.
     * Pause, cancel, continue, update, retry and any unmatched id (the default case covers 1016
     * and 2001) get size 0 and so a bare label.
     */
    private static String getButtonText(Activity activity, RoadEnlargeInfo item, int id) {
        long size;
        String buttonText;
        switch (id) {
            case 1001:
                size = item.roadEnlarge.sightTotalSize.longValue();
                buttonText = "下载实景图";
                break;
            case 1002:
                size = item.roadEnlarge.dimensionTotalSize.longValue();
                buttonText = "下载三维导航图";
                break;
            case 1003:
                size = item.roadEnlarge.sightTotalSize.longValue() + item.roadEnlarge.dimensionTotalSize.longValue();
                buttonText = "全部下载";
                break;
            case 1004:
                size = item.roadEnlarge.sightTotalSize.longValue();
                buttonText = "更新实景图";
                break;
            case 1005:
                size = item.roadEnlarge.dimensionTotalSize.longValue();
                buttonText = "更新三维导航图";
                break;
            case 1006:
                size = item.roadEnlarge.sightTotalSize.longValue() + item.roadEnlarge.dimensionTotalSize.longValue();
                buttonText = "更新全部";
                break;
            case 1007:
                size = item.roadEnlarge.sightTotalSize.longValue();
                buttonText = "删除实景图";
                break;
            case 1008:
                size = item.roadEnlarge.dimensionTotalSize.longValue();
                buttonText = "删除三维导航图";
                break;
            case 1009:
                size = item.roadEnlarge.sightTotalSize.longValue() + item.roadEnlarge.dimensionTotalSize.longValue();
                buttonText = "删除全部";
                break;
            case 1010:
                size = item.roadEnlarge.sightTotalSize.longValue();
                buttonText = "查看实景图";
                break;
            case 1011:
                buttonText = "暂停下载";
                size = 0;
                break;
            case 1012:
                buttonText = "取消下载";
                size = 0;
                break;
            case 1013:
                buttonText = "继续下载";
                size = 0;
                break;
            case 1014:
                buttonText = "更新";
                size = 0;
                break;
            case 1015:
                buttonText = "重试";
                size = 0;
                break;
            default:
                buttonText = "取消";
                size = 0;
                break;
        }
        // A size of 0 leaves the label alone. Otherwise the size is added in parentheses. For
        // example, id 1003 with sight 1048576 and dimension 2097152 bytes gives the label followed
        // by the formatted size of 3145728 bytes.
        return size > 0 ? buttonText + "(" + Formatter.formatShortFileSize(activity, size) + ")" : buttonText;
    }

    /**
     * Returns true when the view id is one of the handled page buttons, even when no action
     * follows. It returns false for unknown ids, or when a download_operator button carries no
     * RoadEnlargeInfo tag.
     */
    public boolean onClickButton(View but) {
        int id = but.getId();
        if (id == R.id.banner_container) {
            // A network status of 0 opens the error page with "from" set to 2 instead of the
            // banner page. Any exception from opening the banner is printed and swallowed, so the
            // click still counts as handled.
            if (NetworkUtil.getCheckNetWork(CC.getApplication()) == 0) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("from", 2);
                this.mFragment.startFragment(ErrorPageFragment.class, bundle);
            } else {
                try {
                    OfflineFragmentUtil.goToH5Banner(this.mFragment, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        if (id == R.id.banner_download) {
            showBannerDialog();
            return true;
        }
        // The row's operator button reads its item from the view tag and branches on
        // roadEnlarge.status. Statuses outside the listed cases, such as 4, 7 or 9, do nothing but
        // still return true.
        if (id == R.id.download_operator) {
            RoadEnlargeDownloader loader = getLoader();
            RoadEnlargeInfo item = (RoadEnlargeInfo) but.getTag();
            if (item == null) {
                return false;
            }
            switch (item.roadEnlarge.status) {
                // Status 0 opens the same action dialog as tapping the row.
                case 0:
                    showDialog(item);
                    break;
                case 1:
                case 2:
                    if (item != null) {
                        if (NetworkUtil.getCheckNetWork(CC.getApplication()) == 1) {
                            // When getCheckNetWork returns 1, bit 1 is set on the item before
                            // pausing. The pauseall branch and onClick's 1011 case use the same
                            // rule.
                            item.roadEnlarge.setBitMask(1);
                        }
                        loader.pause(item, new RoadEnlargeDownloader.CommandCallback() {
                            @Override
                            public final void callback() {
                                RoadEnlargementHandlerListener.this.refreshUI();
                            }
                        });
                        break;
                    }
                    break;
                // These statuses restart through startDownload, which applies the network and
                // storage checks and may show the mobile-network dialog instead of starting.
                case 3:
                case 5:
                case 8:
                case 64:
                    startDownload(item, loader);
                    break;
            }
            return true;
        }
        // The storage switch is blocked with a toast while OfflineInitionalier reports a download
        // running. Otherwise the storage page opens with request code 1.
        if (id == R.id.sdcard_switch_button) {
            if (OfflineInitionalier.getInstance().getIsDownload()) {
                ToastHelper.showToast(CC.getApplication().getResources().getString(R.string.offline_storage_warn_downing));
            } else {
                this.mFragment.startFragmentForResult(StorageFragment.class, 1);
            }
            return true;
        }
        // Only a non-empty upgrade list is passed on, so an empty or null list does nothing.
        if (id == R.id.updateall) {
            ArrayList<RoadEnlargeInfo> list = RE3DCityController.getUpgradeList();
            if (list != null && list.size() > 0) {
                startDownload(list, getLoader());
            }
            return true;
        }
        // Starts every item the controller reports as downloading, paused ones included, through
        // the list overload of startDownload.
        if (id == R.id.downloadall) {
            startDownload(RE3DCityController.getDownloadingListInCludePause(), getLoader());
            return true;
        }
        if (id != R.id.pauseall) {
            return false;
        }
        ArrayList<RoadEnlargeInfo> downloadingList = RE3DCityController.getDownloadingListInCludePause();
        // Bit 1 is set on each item only when the list exists and getCheckNetWork returns exactly
        // 1. pauseAll is then called with the same list either way.
        if (downloadingList != null && NetworkUtil.getCheckNetWork(CC.getApplication()) == 1) {
            for (RoadEnlargeInfo info : downloadingList) {
                info.roadEnlarge.setBitMask(1);
            }
        }
        getLoader().pauseAll(downloadingList, new RoadEnlargeDownloader.CommandCallback() {
            @Override
            public final void callback() {
                RoadEnlargementHandlerListener.this.refreshUI();
            }
        });
        return true;
    }

    /**
     * A row tap always goes to the status-driven dialog. The dialog may still stay hidden for some
     * statuses, and the method reports the click as handled regardless.
     */
    public boolean onClickItemView(RoadEnlargeInfo roadInfo) {
        showDialog(roadInfo);
        return true;
    }

    /**
     * Rebuilds the shared dialog's buttons from the item's overall status, the per-part statuses
     * and which of sightUrl and dimensionUrl are non-empty. Nothing happens without an activity,
     * for a null item, for an item flagged isLoss, or while the dialog is already showing.
     */
    private void showDialog(RoadEnlargeInfo item) {
        boolean showDialog = true;
        boolean hasDownloadButton = false;
        Activity act = this.mFragment.getActivity();
        if (act != null && item != null && !item.isLoss) {
            // The dialog and its two child views are built once and reused. The title colour is
            // set only here, and showBannerDialog has an identical block.
            if (this.mDialog == null) {
                this.mDialog = new Dialog(act, R.style.BottomInFullScreenDialog);
                this.mDialog.setContentView(R.layout.v4_multi_button_dlg);
                this.mDialogLayout = (LinearLayout) this.mDialog.findViewById(R.id.layout_root_list);
                this.mDialogTitleView = (TextView) this.mDialog.findViewById(R.id.title);
                this.mDialogTitleView.setTextColor(act.getResources().getColorStateList(R.color.offline_navitts_name2));
            }
            if (!this.mDialog.isShowing()) {
                OfflineLog.d("HnalderListener", "showDialog " + this.mFragment + " , type:" + this.mFragmentType);
                this.mDialogTitleView.setText(item.name);
                // Clearing the container first is required because the same layout is refilled on
                // every show. Without it, buttons from the previous item or from the banner dialog
                // would stay.
                this.mDialogLayout.removeAllViews();
                int status = item.roadEnlarge.status;
                int sightStatus = item.roadEnlarge.sightDownloadStatus;
                int dimessionStatus = item.roadEnlarge.dimensionDownloadStatus;
                // A part counts as available when its URL string is non-empty. The branches below
                // offer actions only for available parts.
                boolean sightValid = !TextUtils.isEmpty(item.roadEnlarge.sightUrl);
                boolean dimessionValid = !TextUtils.isEmpty(item.roadEnlarge.dimensionUrl);
                switch (status) {
                    // With both parts available, three download buttons are offered: all, sight,
                    // then dimension. With neither available, no action button is added, but the
                    // dialog still shows with only its cancel button.
                    case 0:
                        if (sightValid && dimessionValid) {
                            this.mDialogLayout.addView(buildDialogItemButton(act, item, 1003, false));
                            this.mDialogLayout.addView(buildDialogItemButton(act, item, 1001, false));
                            this.mDialogLayout.addView(buildDialogItemButton(act, item, 1002, false));
                        } else if (sightValid) {
                            this.mDialogLayout.addView(buildDialogItemButton(act, item, 1001, false));
                        } else if (dimessionValid) {
                            this.mDialogLayout.addView(buildDialogItemButton(act, item, 1002, false));
                        }
                        break;
                    case 1:
                    // Statuses 1 and 2 offer pause plus a red cancel. Status 3 below offers
                    // continue plus a red cancel.
                    case 2:
                        this.mDialogLayout.addView(buildDialogItemButton(act, item, 1011, false));
                        this.mDialogLayout.addView(buildDialogItemButton(act, item, 1012, true));
                        break;
                    case 3:
                        this.mDialogLayout.addView(buildDialogItemButton(act, item, 1013, false));
                        this.mDialogLayout.addView(buildDialogItemButton(act, item, 1012, true));
                        break;
                    case 4:
                    case 7:
                        showDialog = false;
                        break;
                    // Statuses 5 and 8 offer retry (1015) and delete (1016), both red. In onClick,
                    // 1015 restarts the download and 1016 calls loader.cancel.
                    case 5:
                    case 8:
                        this.mDialogLayout.addView(buildDialogItemButton(act, item, 1015, true));
                        this.mDialogLayout.addView(buildDialogItemButton(act, item, 1016, true));
                        break;
                    // Status 64 with one part available offers that part's update. With both
                    // available, a missing part gets a download button and the parts whose own
                    // status is 64 get an update button. For example, sightStatus 64 and
                    // dimensionStatus 0 yield 1002 then 1004, and no delete button because both
                    // are not 64.
                    case 64:
                        if (sightValid && !dimessionValid) {
                            this.mDialogLayout.addView(buildDialogItemButton(act, item, 1004, false));
                        } else if (!sightValid && dimessionValid) {
                            this.mDialogLayout.addView(buildDialogItemButton(act, item, 1005, false));
                        } else if (sightValid) {
                            if (sightStatus == 0) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1001, false));
                            } else if (dimessionStatus == 0) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1002, false));
                            }
                            if (sightStatus == 64 && dimessionStatus == 64) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1006, false));
                            } else if (sightStatus == 64 && dimessionStatus != 64) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1004, false));
                            } else if (sightStatus != 64 && dimessionStatus == 64) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1005, false));
                            }
                        }
                        // Delete buttons appear only on the downloaded page. With both parts
                        // available, delete-all is offered only when both per-part statuses are
                        // 64.
                        if (this.mFragmentType == 0) {
                            if (sightValid && !dimessionValid) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1007, true));
                            } else if (!sightValid && dimessionValid) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1008, true));
                            } else if (sightValid && dimessionValid && sightStatus == 64 && dimessionStatus == 64) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1009, true));
                            }
                        }
                        break;
                    // Status 9 with both parts available adds at most one download button: sight
                    // if sightStatus is 0, otherwise dimension if dimensionStatus is 0.
                    // hasDownloadButton records whether one was added.
                    case 9:
                        if (sightValid && dimessionValid) {
                            if (sightStatus == 0) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1001, false));
                                hasDownloadButton = true;
                            } else if (dimessionStatus == 0) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1002, false));
                                hasDownloadButton = true;
                            }
                        }
                        // On the downloaded page the break below leaves showDialog true, so the
                        // dialog shows even when only the cancel button ends up in it. For
                        // example, both statuses at 9 add delete-all, delete-sight and
                        // delete-dimension.
                        if (this.mFragmentType == 0) {
                            if (sightValid && !dimessionValid) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1007, true));
                            } else if (!sightValid && dimessionValid) {
                                this.mDialogLayout.addView(buildDialogItemButton(act, item, 1008, true));
                            } else if (sightValid && dimessionValid) {
                                if (sightStatus == 9 && dimessionStatus == 9) {
                                    this.mDialogLayout.addView(buildDialogItemButton(act, item, 1009, true));
                                    this.mDialogLayout.addView(buildDialogItemButton(act, item, 1007, true));
                                    this.mDialogLayout.addView(buildDialogItemButton(act, item, 1008, true));
                                } else if (sightStatus == 9 && dimessionStatus != 9) {
                                    this.mDialogLayout.addView(buildDialogItemButton(act, item, 1007, true));
                                } else if (sightStatus != 9 && dimessionStatus == 9) {
                                    this.mDialogLayout.addView(buildDialogItemButton(act, item, 1008, true));
                                }
                            }
                            break;
                        }
                        // on the full list page the dialog is only shown when a download button was added
                        showDialog = hasDownloadButton;
                        break;
                    default:
                        showDialog = false;
                        break;
                }
                // The cancel button is appended last, so it sits below every action button.
                if (showDialog) {
                    this.mDialogLayout.addView(buildDialogItemCancelButton(act, 2001));
                    this.mDialog.show();
                }
            }
        }
    }

    /**
     * Prefers the fragment's own downloader and falls back to the shared RoadEnlargeDownloader
     * instance when the fragment returns null.
     */
    private RoadEnlargeDownloader getLoader() {
        RoadEnlargeDownloader loader = this.mFragment.getLoader();
        if (loader == null) {
            return RoadEnlargeDownloader.getInstance();
        }
        return loader;
    }

    /**
     * Fills the shared dialog with one row per item from RE3DCityController.getBeiShangGuang(),
     * titled with a fixed string. An empty list leaves the dialog hidden, although the title and
     * cleared container have already been changed.
     */
    private void showBannerDialog() {
        Activity act = this.mFragment.getActivity();
        if (act == null) {
            return;
        }
        if (this.mDialog == null) {
            this.mDialog = new Dialog(act, R.style.BottomInFullScreenDialog);
            this.mDialog.setContentView(R.layout.v4_multi_button_dlg);
            this.mDialogLayout = (LinearLayout) this.mDialog.findViewById(R.id.layout_root_list);
            this.mDialogTitleView = (TextView) this.mDialog.findViewById(R.id.title);
            this.mDialogTitleView.setTextColor(act.getResources().getColorStateList(R.color.offline_navitts_name2));
        }
        if (!this.mDialog.isShowing()) {
            OfflineLog.d("HnalderListener", "showBannerDialog , type:" + this.mFragmentType);
            this.mDialogTitleView.setText("三维实景导航");
            this.mDialogLayout.removeAllViews();
            ArrayList<RoadEnlargeInfo> list = RE3DCityController.getBeiShangGuang();
            if (list.size() > 0) {
                for (RoadEnlargeInfo item : list) {
                    // Null items and items whose dimensionTotalSize is 0 are skipped. The cancel
                    // button and show() still follow as long as the list itself was non-empty,
                    // even if every item was skipped.
                    if (item != null && item.roadEnlarge.dimensionTotalSize.longValue() != 0) {
                        LinearLayout button = buildBannerDialogItemButton(act, item);
                        if (button != null) {
                            this.mDialogLayout.addView(button);
                        }
                    }
                }
                this.mDialogLayout.addView(buildDialogItemCancelButton(act, 2001));
                this.mDialog.show();
            }
        }
    }

    /**
     * Builds one clickable row for the banner dialog. The row is a centred horizontal layout
     * holding the item name with its dimension size and a status suffix, and it is tagged with the
     * item so onClick can find it.
     */
    private LinearLayout buildBannerDialogItemButton(Activity act, RoadEnlargeInfo item) {
        if (act == null || item == null) {
            return null;
        }
        ColorStateList blue = act.getResources().getColorStateList(R.color.spot_download_blue);
        ColorStateList gray = act.getResources().getColorStateList(R.color.offline_operate_status_gray);
        LinearLayout layout = new LinearLayout(act);
        // The numeric arguments are Android constants: orientation 0 is horizontal, width -1 is
        // MATCH_PARENT, and gravity 17 is CENTER.
        layout.setOrientation(0);
        layout.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(act, 46));
        params.setMargins(0, ResUtil.dipToPixel(act, 4), 0, ResUtil.dipToPixel(act, 4));
        layout.setLayoutParams(params);
        layout.setTag(item);
        layout.setGravity(17);
        layout.setOnClickListener(this);
        TextView name = new TextView(act);
        name.setGravity(17);
        name.setTextColor(blue);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension resource's pixel value is used
        // unscaled.
        name.setTextSize(0, act.getResources().getDimensionPixelSize(R.dimen.font_34));
        String size = "";
        if (item.roadEnlarge.dimensionTotalSize.longValue() > 0) {
            size = "(" + Formatter.formatShortFileSize(act, item.roadEnlarge.dimensionTotalSize.longValue()) + ")";
        }
        name.setText(item.name + size);
        TextView desciption = new TextView(act);
        desciption.setGravity(17);
        desciption.setTextSize(0, act.getResources().getDimensionPixelSize(R.dimen.font_30));
        desciption.setTextColor(gray);
        // The row id picks the onClick branch. It is 1017 unless dimensionDownloadStatus is 64,
        // which switches it to 1018.
        int id = 1017;
        int dimessionStatus = item.roadEnlarge.dimensionDownloadStatus;
        String desc = "";
        // A dimension status of 9 disables the row and greys the name. Disabled views receive no
        // clicks, so such rows never reach onClick.
        if (dimessionStatus == 9) {
            desc = "-已下载";
            name.setTextColor(gray);
            layout.setEnabled(false);
        } else if (dimessionStatus == 64) {
            desc = "-有更新";
            id = 1018;
            name.setTextColor(blue);
            desciption.setTextColor(blue);
            layout.setEnabled(true);
        } else if (dimessionStatus == 0) {
            if (RE3DCityController.isCurrentCityOrProvince(item.adCode)) {
                desc = "-当前城市";
            }
            name.setTextColor(blue);
            layout.setEnabled(true);
        } else {
            desc = "-下载中";
            name.setTextColor(gray);
            layout.setEnabled(false);
        }
        desciption.setText(desc);
        layout.setId(id);
        layout.addView(name);
        layout.addView(desciption);
        return layout;
    }

    /**
     * Builds one full-width, 46 dp action button whose label comes from getButtonText. isRed only
     * switches the text colour between the red and blue resources.
     */
    private Button buildDialogItemButton(Activity act, RoadEnlargeInfo item, int id, boolean isRed) {
        ColorStateList deleteTextColor;
        if (isRed) {
            deleteTextColor = act.getResources().getColorStateList(R.color.red_del);
        } else {
            deleteTextColor = act.getResources().getColorStateList(R.color.spot_download_blue);
        }
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(act, 46));
        buttonParam.setMargins(0, ResUtil.dipToPixel(act, 4), 0, ResUtil.dipToPixel(act, 4));
        String desc = getButtonText(act, item, id);
        Button itemButton = new Button(act);
        itemButton.setId(id);
        itemButton.setTextColor(deleteTextColor);
        itemButton.setText(desc);
        itemButton.setLayoutParams(buttonParam);
        itemButton.setTextSize(0, act.getResources().getDimensionPixelSize(R.dimen.font_34));
        itemButton.setBackgroundResource(R.drawable.tel_list_item_btn_selector);
        // The item tag is how onClick recovers which RoadEnlargeInfo the button acts on.
        itemButton.setTag(item);
        itemButton.setOnClickListener(this);
        return itemButton;
    }

    /**
     * The cancel button gets no tag, so in onClick its item is null. Id 2001 has no case there, so
     * its click only cancels the dialog.
     */
    private Button buildDialogItemCancelButton(Activity act, int id) {
        LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(act, 46));
        // A 12 dp bottom margin, against 4 dp for action buttons, leaves extra space under the
        // last button.
        cancelParam.setMargins(0, ResUtil.dipToPixel(act, 4), 0, ResUtil.dipToPixel(act, 12));
        Button cancelButton = new Button(act);
        cancelButton.setId(id);
        cancelButton.setTextColor(act.getResources().getColorStateList(R.color.white));
        cancelButton.setText("取消");
        cancelButton.setLayoutParams(cancelParam);
        cancelButton.setTextSize(0, act.getResources().getDimensionPixelSize(R.dimen.font_34));
        cancelButton.setBackgroundResource(R.drawable.tel_list_btn_selector);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(17);
        return cancelButton;
    }

    /**
     * Handles every button built by the dialog builders. Each is created inside mDialog, so
     * mDialog is non-null whenever this runs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        final RoadEnlargeInfo item = (RoadEnlargeInfo) v.getTag();
        // The dialog is cancelled before any action, so a follow-up delete or mobile-network
        // dialog from the fragment is not stacked under it.
        this.mDialog.cancel();
        final RoadEnlargeDownloader loader = getLoader();
        switch (id) {
            // The handlingType value tells startDownload's downloader which parts to fetch: 1 for
            // the sight-only ids, 2 for the dimension-only ids and 3 for 1003. The update ids
            // reuse the matching download values.
            case 1001:
            case 1004:
                item.roadEnlarge.handlingType = 1;
                startDownload(item, loader);
                break;
            case 1002:
            case 1005:
                item.roadEnlarge.handlingType = 2;
                startDownload(item, loader);
                break;
            case 1003:
                item.roadEnlarge.handlingType = 3;
                startDownload(item, loader);
                break;
            // Deletion is only set up here. deleteType follows the same 1, 2, 3 pattern as
            // handlingType, and the fragment's confirmation dialog receives the item and loader to
            // act on.
            case 1007:
                item.deleteType = 1;
                this.mFragment.showDeleteDialog("是否删除" + item.name + "的实景图?", item, loader);
                break;
            case 1008:
                item.deleteType = 2;
                this.mFragment.showDeleteDialog("是否删除" + item.name + "的三维导航图?", item, loader);
                break;
            case 1009:
                item.deleteType = 3;
                this.mFragment.showDeleteDialog("是否删除" + item.name + "的路口放大图数据?", item, loader);
                break;
            // Same pause rule as the row button in onClickButton: bit 1 is set first when
            // getCheckNetWork returns 1.
            case 1011:
                if (item != null) {
                    if (NetworkUtil.getCheckNetWork(CC.getApplication()) == 1) {
                        item.roadEnlarge.setBitMask(1);
                    }
                    loader.pause(item, new RoadEnlargeDownloader.CommandCallback() {
                        @Override
                        public final void callback() {
                            RoadEnlargementHandlerListener.this.refreshUI();
                        }
                    });
                }
                break;
            // Cancel and delete (1016 below) both go through loader.cancel and only refresh the
            // list in their callbacks.
            case 1012:
                loader.cancel(item, new RoadEnlargeDownloader.CommandCallback() {
                    @Override
                    public final void callback() {
                        RoadEnlargementHandlerListener.this.refreshUI();
                    }
                });
                break;
            // Continue and retry reuse the item's existing handlingType and only rerun the checks
            // and start.
            case 1013:
            case 1015:
                startDownload(item, loader);
                break;
            case 1017:
            case 1018:
                // A sightStatus of 9, 64 or 0 downloads only the dimension part (handlingType 2).
                // Any other sight status takes the cancel-first path, and handlingType 3 is
                // assigned inside the callback, so it is not set until loader.cancel reports back.
                int sightStatus = item.roadEnlarge.sightDownloadStatus;
                if (sightStatus != 9 && sightStatus != 64 && sightStatus != 0) {
                    // a sight download is running: cancel it, then download sight and dimension together
                    loader.cancel(item, new RoadEnlargeDownloader.CommandCallback() {
                        @Override
                        public final void callback() {
                            item.roadEnlarge.handlingType = 3;
                            RoadEnlargementHandlerListener.this.startDownload(item, loader);
                        }
                    });
                } else {
                    item.roadEnlarge.handlingType = 2;
                    startDownload(item, loader);
                }
                break;
            case 1016:
                loader.cancel(item, new RoadEnlargeDownloader.CommandCallback() {
                    @Override
                    public final void callback() {
                        RoadEnlargementHandlerListener.this.refreshUI();
                    }
                });
                break;
        }
    }

    /**
     * The bitMask is adjusted before the checks, so it changes even when the checks then block the
     * start. Start is skipped with a toast by checkNetwork. A network status of 2 or more defers
     * to the fragment's mobile-network dialog, and otherwise the loader starts at once.
     */
    private void startDownload(RoadEnlargeInfo item, RoadEnlargeDownloader loader) {
        // Auto-pause without auto-download-on-mobile clears bitMask to 0. Auto-pause with it calls
        // setBitMask(16). When isAutoPauseInWifi is false, the mask is left unchanged.
        if (item.roadEnlarge.isAutoPauseInWifi() && !item.roadEnlarge.isAutoDownloadInMobileNetwork()) {
            item.roadEnlarge.bitMask = 0;
        } else if (item.roadEnlarge.isAutoPauseInWifi() && item.roadEnlarge.isAutoDownloadInMobileNetwork()) {
            item.roadEnlarge.setBitMask(16);
        }
        if (!checkNetwork(item)) {
            if (NetworkUtil.getCheckNetWork(CC.getApplication()) >= 2) {
                this.mFragment.showMobileNetworkDownloadDialog(item, null, loader);
            } else {
                // Reached only when checkNetwork returned false and the status is below 2. With a
                // status of 0 or a storage failure, checkNetwork has already returned true.
                loader.start(item, new RoadEnlargeDownloader.CommandCallback() {
                    @Override
                    public final void callback() {
                        RoadEnlargementHandlerListener.this.refreshUI();
                    }
                });
            }
        }
    }

    /**
     * The list version of startDownload. Unlike the single-item version, it adjusts bitMask only
     * on the direct-start path. Items handed to the mobile-network dialog keep their masks as they
     * are.
     */
    private void startDownload(ArrayList<RoadEnlargeInfo> itemArrayList, RoadEnlargeDownloader loader) {
        // checkNetwork runs first and may show a toast. The null test only guards the rest, and a
        // null list does nothing further.
        if (!checkNetwork(itemArrayList) && itemArrayList != null) {
            if (NetworkUtil.getCheckNetWork(CC.getApplication()) >= 2) {
                this.mFragment.showMobileNetworkDownloadDialog(null, itemArrayList, loader);
            } else {
                Iterator<RoadEnlargeInfo> it = itemArrayList.iterator();
                while (it.hasNext()) {
                    RoadEnlargeInfo item = it.next();
                    if (item.roadEnlarge.isAutoPauseInWifi() && !item.roadEnlarge.isAutoDownloadInMobileNetwork()) {
                        item.roadEnlarge.bitMask = 0;
                    } else if (item.roadEnlarge.isAutoPauseInWifi() && item.roadEnlarge.isAutoDownloadInMobileNetwork()) {
                        item.roadEnlarge.setBitMask(16);
                    }
                }
                loader.start(itemArrayList, new RoadEnlargeDownloader.CommandCallback() {
                    @Override
                    public final void callback() {
                        RoadEnlargementHandlerListener.this.refreshUI();
                    }
                });
            }
        }
    }

    /**
     * Returns true when the start must be blocked, after showing a toast explaining why. A network
     * status of 0 fails at once. A positive status then asks the controller about storage: result
     * 2 and result 1 each fail with their own message, and any other result passes.
     */
    private boolean checkNetwork(RoadEnlargeInfo item) {
        int status = NetworkUtil.getCheckNetWork(CC.getApplication());
        if (status == 0) {
            ToastHelper.showToast(PluginManager.getApplication().getString(R.string.offline_neterror));
            return true;
        }
        if (status > 0) {
            int result = RE3DCityController.isStorageSpaceEnough(item);
            if (result == 2) {
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.storage_error_hint));
                return true;
            }
            if (result == 1) {
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.offline_storage_noenough));
                return true;
            }
            return false;
        }
        // A negative network status passes without a storage check.
        return false;
    }

    /**
     * Same rules as the single-item check, with the storage test applied to the whole list in one
     * controller call.
     */
    private boolean checkNetwork(ArrayList<RoadEnlargeInfo> itemArrayList) {
        int status = NetworkUtil.getCheckNetWork(CC.getApplication());
        if (status == 0) {
            ToastHelper.showToast(PluginManager.getApplication().getString(R.string.offline_neterror));
            return true;
        }
        if (status > 0) {
            int result = RE3DCityController.isStorageSpaceEnough(itemArrayList);
            if (result == 2) {
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.storage_error_hint));
                return true;
            }
            if (result == 1) {
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.offline_storage_noenough));
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Used as the completion callback for every downloader command here. It does nothing when
     * mUIHandler is null, which the constructor never leaves it as.
     */
    private void refreshUI() {
        if (this.mUIHandler != null) {
            this.mUIHandler.post(new Runnable() {
                @Override
                public final void run() {
                    RoadEnlargementHandlerListener.this.mFragment.invalidateListView();
                }
            });
        }
    }
}
