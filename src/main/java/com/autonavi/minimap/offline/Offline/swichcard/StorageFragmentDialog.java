/*
 * Lets the user choose the storage root for offline map data. onCreateView lists every entry from
 * FileUtil.enumExternalInnerPath with its total and free space read through StatFs. Tapping a row
 * goes through switchPath, then checkIsDownload, then saveSwitch, and each step may stop at a
 * confirm dialog. saveSwitch either writes the new path to the "base_path" preferences at once,
 * or, when a different current path is known, stops the offline engine on a background thread. In
 * that case uiHandler then saves the path, repoints the map and TBT, removes the dialog and calls
 * the listener. The steps share state through filePath, mCurStoragePath and PATH_FLAG.
 */
package com.autonavi.minimap.offline.Offline.swichcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.widget.ClearHistoryDialog;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.TBT;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageFragmentDialog extends DialogFragment implements View.OnClickListener {
    private Button btnCancel;
    private ListView listview;
    private TextView titleName;
    /**
     * Storage entries in enumeration order; switchPath indexes this list with the tapped row's
     * position.
     */
    private ArrayList<SdCardInfo> mTotalStorage;

    /**
     * Path in use when the dialog opened; it is kept only if longer than 2 characters. saveSwitch
     * replaces it with the chosen path before the background switch.
     */
    private String mCurStoragePath = null;
    /**
     * Key under which the chosen path is stored in the "base_path" preferences; each entry point
     * swaps it to the v44 key on SDK above 18.
     */
    String PATH_FLAG = "map_base_path";
    String USER_OPERATION = "user_operation";

    /**
     * Path of the last tapped row, read later by checkIsDownload and by the confirm dialog's
     * positive button.
     */
    String filePath = null;

    AdapterView.OnItemClickListener resOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only positions inside mTotalStorage are acted on; other taps are ignored.
            if (mTotalStorage != null && mTotalStorage.size() > position) {
                switchPath(position);
            }
        }
    };

    private ProgressDialog mProgressDialog = null;

    /**
     * Held so a second tap cannot stack another confirm dialog; either button clears it.
     */
    private ClearHistoryDialog chDilog = null;

    /**
     * Stays null with the no-argument constructor, so uiHandler checks it before calling.
     */
    ISwithcardListener listener;
    /**
     * A public no-argument constructor lets the framework re-create this fragment.
     */
    public StorageFragmentDialog(){
    }
    public StorageFragmentDialog(ISwithcardListener listener){
        this.listener=listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, com.autonavi.minimap.custom.R.style.bottomInFullScreenDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context contextTheme = new ContextThemeWrapper(getActivity(), com.autonavi.minimap.custom.R.style.custom_dlg_animation);
        final LayoutInflater themedInflater = inflater.cloneInContext(contextTheme);
        View view = themedInflater.inflate(R.layout.storage, container, false);

        // Same key choice as in switchPath and saveSwitch, so reads and writes use one key.
        if (Build.VERSION.SDK_INT > 18) {
            PATH_FLAG = "map_base_path_v44";
        }

        String currentPath = FileUtil.getCurrentOfflineDataStorage(getActivity());
        // Values of 2 characters or fewer leave mCurStoragePath null, which later makes saveSwitch
        // take its direct-save branch.
        if (currentPath != null && currentPath.length() > 2) {
            mCurStoragePath = currentPath;
        }

        listview = (ListView) view.findViewById(R.id.storage_list);
        listview.setOnItemClickListener(resOnItemClickListener);
        btnCancel = (Button) view.findViewById(R.id.clean_history);
        btnCancel.setText(R.string.cancel);
        btnCancel.setOnClickListener(this);
        titleName = (TextView) view.findViewById(R.id.storage_tv_title);
        titleName.setText("更改存储位置");

        List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        mTotalStorage = FileUtil.enumExternalInnerPath(MapApplication.getContext());
        // With no storage the list stays empty and only a tip is shown.
        if (mTotalStorage == null || mTotalStorage.size() == 0) {
            CC.showLongTips(getResources().getString(R.string.no_Storage));
        } else {
            // Reused for both sizes of every entry, so it only holds the last value formatted.
            float sizeGb = 0.0F;
            DecimalFormat df = new DecimalFormat("#.00");
            for (int i = 0; i < mTotalStorage.size(); i++) {
                SdCardInfo info = mTotalStorage.get(i);
                // Entries with no path get no row.
                if (info != null && info.path != null) {
                    StatFs stat = new StatFs(info.path);
                    long blockSize = stat.getBlockSize();
                    long blockCount = stat.getBlockCount();
                    long availableBlocks = stat.getAvailableBlocks();
                    HashMap<String, String> map = new HashMap<String, String>();
                    // An entry of neither card type gets a row with no name.
                    if (info.ssdType == SdCardInfo.SDCardType.INNERCARD) {
                        map.put("storage_name", "内置卡：" + info.path);
                    } else if (info.ssdType == SdCardInfo.SDCardType.EXTERNALCARD) {
                        map.put("storage_name", "外置卡：" + info.path);
                    }
                    // Integer division truncates to whole MB; a blockSize of 4096 and a blockCount
                    // of 262144 give 1024. A size of 0 matches neither branch below and leaves the
                    // size key unset.
                    long totalSize = blockCount * blockSize / 1024 / 1024;
                    long availableSize = availableBlocks * blockSize / 1024 / 1024;

                    if (totalSize < 1024 && totalSize > 0) {
                        map.put("storage_total_size", "总空间：" + totalSize + "MB");
                    } else if (totalSize >= 1024) {
                        // The size in GB with two decimals. For example, 1536 MB gives "1.50GB",
                        // and 2048 MB gives "2.00GB".
                        sizeGb = totalSize / 1024.0F;
                        String sizeText = df.format(sizeGb).toString();
                        map.put("storage_total_size", "总空间：" + sizeText + "GB");
                    }
                    // Same MB/GB split as the total size, applied to the free space.
                    if (availableSize < 1024 && availableSize > 0) {
                        map.put("storage_Available_size", "可用空间：" + availableSize + "MB");
                    } else if (availableSize >= 1024) {
                        sizeGb = availableSize / 1024.0F;
                        String sizeText = df.format(sizeGb).toString();
                        map.put("storage_Available_size", "可用空间：" + sizeText + "GB");
                    }
                    data.add(map);
                }
            }
        }

        SimpleAdapter sa = new SimpleAdapter(getActivity(), data, R.layout.storage_item,
                new String[]{"storage_name", "storage_total_size", "storage_Available_size"},
                new int[]{R.id.storage_name, R.id.storage_total_size, R.id.storage_Available_size});
        listview.setAdapter(sa);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The cancel button closes the dialog; the id switch below handles the buttons of mDialog,
        // which also use this listener.
        if (v == btnCancel) {
            dismiss();
        }
        switch (v.getId()){
            // btn_left goes on with the switch. btn_right only closes. Both clear mDialog so the
            // next tap builds a fresh dialog.
            case R.id.btn_left: {
                mDialog.dismiss();
                checkIsDownload();
                mDialog = null;
            }
            break;
            case R.id.btn_right: {
                mDialog.dismiss();
                mDialog = null;
            }
            break;
            default:
            break;
        }
    }

    /**
     * 选择存贮路径
     */
    public void switchPath(int which) {
        if (Build.VERSION.SDK_INT > 18) {
            PATH_FLAG = "map_base_path_v44";

        }
        // Stored before any confirm dialog so its button can use the path later.
        filePath = mTotalStorage.get(which).path;

        // On SDK above 18, the second entry (position 1) first shows the switch_sd_card_4_4_msg
        // confirmation. A tap while mDialog still exists does nothing.
        if (Build.VERSION.SDK_INT > 18 && which == 1) {
            if (mDialog == null) {
                mDialog = new CustomDialog(getActivity());
                mDialog.setTitle(R.string.alert_tip);
                mDialog.setMsg(R.string.switch_sd_card_4_4_msg);
                mDialog.setNegativeButton(R.string.cancel, this);
                mDialog.setPositiveButton(R.string.Ok, this);
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        } else {
            checkIsDownload();
        }
    }

    CustomDialog mDialog;

    /**
     * Asks for confirmation only when the path differs from the current one and the engine is
     * downloading or has downloaded data; otherwise it saves directly.
     */
    private void checkIsDownload() {
        boolean isNeedDl = false;
        int text = -1;

        if (TextUtils.isEmpty(filePath) || filePath.equals(mCurStoragePath)) {
            isNeedDl = false;
        } else {
            isNeedDl = true;
        }

        if (isNeedDl) {
            // A running download takes priority and selects the pause message; only if nothing is
            // running is m_isDownloaded checked.
            isNeedDl = OfflineInitionalier.getInstance().getIsDownload();
            if (isNeedDl) {
                text = R.string.is_set_download_path_pause;
            } else {
                isNeedDl = OfflineInitionalier.getInstance().m_isDownloaded;
                if (isNeedDl) {
                    text = R.string.is_set_download_path_nomovedata;
                }
            }
        }

        // text stays -1 when no message was chosen, so a positive flag alone never opens the
        // dialog.
        if (isNeedDl && text > 0) {
            // Returning here drops the tap while the previous confirm dialog is open.
            if (chDilog != null &&  chDilog.isShowing()) {
                return;
            }
            chDilog = new ClearHistoryDialog(getActivity());
            chDilog.setDlgTitle(text).setPositiveButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive button reads filePath when pressed, not when the dialog was
                    // built.
                    saveSwitch(filePath);
                    chDilog = null;
                }
            }).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chDilog = null;
                }
            });

            if (chDilog != null && ! chDilog.isShowing()) {
                chDilog.show();
            }
        } else {
            saveSwitch(filePath);
        }
    }

    /**
     * Saves path as the offline data root, either directly or through a background engine stop.
     * Empty paths do nothing, not even dismiss.
     */
    private void saveSwitch(String path) {
        int version = Build.VERSION.SDK_INT;

        if (!TextUtils.isEmpty(path)) {
            SharedPreferences setting = MapApplication.getContext().getSharedPreferences("base_path", 0);
            if (version > 18) {
                PATH_FLAG = "map_base_path_v44";
            }

            // The path must be an existing directory longer than 2 characters; otherwise nothing
            // is saved, but the dialog is still dismissed below.
            if (path != null && path.length() > 2 && (new File(path)).isDirectory()) {
                // The background switch runs only when a current path is known and differs; with
                // no known current path the choice is saved directly.
                if ( !TextUtils.isEmpty(mCurStoragePath) && !path.equals(mCurStoragePath)) {
                    // Assigned before the thread starts because uiHandler saves mCurStoragePath,
                    // not path.
                    mCurStoragePath = path;
                    // A switch already in progress makes this call return with mCurStoragePath
                    // already changed.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        return;
                    }
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog.setMessage("正在切换目录...");
                        mProgressDialog.setCancelable(false);
                    }
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                    // Pauses all downloads, tears the engine down, disables saving, then posts
                    // message 0 so the rest runs on uiHandler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OfflineInitionalier.getInstance().pauseAll(false, false);
                            OfflineInitionalier.getInstance().destroySync();
                            OfflineInitionalier.getInstance().setIsCanBeSave(false);
                            uiHandler.sendEmptyMessage(0);
                        }
                    }).start();
                    // the handler closes the dialog once the switch is done
                    return;
                } else {
                    // Direct branch: no engine restart is needed, so the path is saved and the
                    // dialog closed here.
                    FileUtil.setCurrentOfflineDataStorage(MapApplication.getContext(), path);
                    SharedPreferences.Editor editor = setting.edit();
                    editor.putString(PATH_FLAG, path);
                    editor.commit();

                    try {
                        // Shortens the shown path to the part before "Android/", for example
                        // "/storage/sdcard1/Android/data/x" to "/storage/sdcard1/". A path that
                        // starts with "Android/" is shown in full because the index must be above
                        // 0.
                        if (!TextUtils.isEmpty(path) && path.indexOf("Android/") > 0) {
                            path = path.substring(0, path.indexOf("Android/"));
                        }
                    } catch (Exception ex) {
                        CatchExceptionUtil.normalPrintStackTrace(ex);
                    }

                    CC.showTips("已选择" + path);
                }
            }
            dismiss();
        }
    }

    /**
     * Finishes a background switch. It is created with the looper of the thread that built this
     * fragment.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SharedPreferences setting = MapApplication.getContext().getSharedPreferences("base_path", 0);
            SharedPreferences.Editor editor = setting.edit();
            // The full path is saved before mCurStoragePath is shortened below.
            editor.putString(PATH_FLAG, mCurStoragePath);
            editor.commit();
            FileUtil.setCurrentOfflineDataStorage(MapApplication.getContext(), mCurStoragePath);
            // Reloads the map view environment of the top fragment so it reads from the new root.
            if (CC.getLastFragment() != null && CC.getLastFragment().getMapView() != null) {
                CC.getLastFragment().getMapView().changeMapEnv();
            }
            TBT mapNavi = AutoNaviEngine.getInstance().tbt;
            if (mapNavi != null) {
                // Both navigation paths point to the "autonavi" folder under the new root.
                mapNavi.setParam("workPath", mCurStoragePath + "/autonavi/");
                mapNavi.setParam("offlineDataPath", mCurStoragePath + "/autonavi/");
            }

            try {
                // Shortening happens after saving and the TBT update, so only the tip shows the
                // short form; mCurStoragePath itself keeps it afterwards.
                if (!TextUtils.isEmpty(mCurStoragePath) && mCurStoragePath.indexOf("Android/") > 0) {
                    mCurStoragePath = mCurStoragePath.substring(0, mCurStoragePath.indexOf("Android/"));
                }
            } catch (Exception ex) {
                CatchExceptionUtil.normalPrintStackTrace(ex);
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            CC.showTips("已选择" + mCurStoragePath);
            // commitAllowingStateLoss lets the removal run even if the message arrives after the
            // activity saved its state.
            getFragmentManager().beginTransaction().remove(StorageFragmentDialog.this).commitAllowingStateLoss();
            if(listener!=null)
                listener.switchCardcallBack();
        }
    };
}
