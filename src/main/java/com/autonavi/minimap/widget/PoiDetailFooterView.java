/*
 * Bottom bar of a POI detail page with save, share and error-report or add-POI buttons, plus a
 * comments button that starts hidden. The owner must supply the POI, the PoiDetailHelper and the
 * log page through the setters before clicks arrive, because onClick uses them directly. Saving
 * the user's own location first runs a reverse-geocode request behind a cancelable progress dialog
 * and saves when it returns or fails; other POIs are saved at once and may be offered a subscribe
 * dialog. Save, share and feedback clicks made while online also log an action through addLog,
 * which does nothing until a page and POI are set.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.PoiDetailHelper;
import unnamed.PoiDetailHelperTask;
import unnamed.CommentDialog;
import unnamed.SubscribeDialog;
import unnamed.AppVersionUtil;

public class PoiDetailFooterView extends LinearLayout implements View.OnClickListener{
    /** 保存POI */
    private final TextView mSaveText;
    /** 分享POI */
    private final TextView mShareText;
    /** 纠错，添加POI */
    private final TextView mErrorText;
    /** 评论 */
    private final View mCommentsText;
    /** 是否是纠错还是添加POI。true是纠错，false是添加POI */
    private boolean isErrorType;
    
    private PoiDetailHelper mPoiDetailHelper;
    private POI mPoi;
    private final Context mContext;
    /**
     * -1 means no page has been set; addLog writes nothing while it stays -1.
     */
    private int mPage = -1;
    private ProgressDlg   mProgressDialog;
    private SubscribeDialog mSubscribeDialog;
    /**
     * Handle for the pending reverse-geocode request; the progress dialog's cancel listener calls
     * cancel on it.
     */
    private Callback.Cancelable mTaskCancelable;

    public PoiDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // 底部控件的布局
        this.setOrientation(VERTICAL);
        this.setBaselineAligned(false);
        this.setBackgroundColor(getResources().getColor(R.color.color_funicon_poidetail_bg));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                     LayoutParams.WRAP_CONTENT);

        this.setLayoutParams(layoutParams);

        // inflate attaches poi_detail_bottom_bar as children of this view, so the findViewById
        // calls that follow search inside it.
        inflate(context, R.layout.poi_detail_bottom_bar, this);

        mCommentsText = findViewById(R.id.comments);
        mSaveText     = (TextView)findViewById(R.id.save);
        mShareText    = (TextView)findViewById(R.id.share);
        mErrorText    = (TextView)findViewById(R.id.feedback);

        // Save, share and feedback listen on their container layouts, while comments listens on
        // the view itself; onClick matches on exactly these ids.
        findViewById(R.id.layout_save).setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        mCommentsText.setOnClickListener(this);
        // Starts in error-report mode; setAddType switches the feedback button to adding a POI.
        isErrorType = true;

        mCommentsText.setVisibility(View.GONE);

    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setPOI(POI poi) {
        mPoi = poi;
    }
    
    public void setPoiDetailHelper(PoiDetailHelper helper) {
        mPoiDetailHelper = helper;
    }
    
    /**
     * 设置保存按钮显示状态
     * @param saved 是否已保存
     */
    public void setSaveBtnState(boolean saved) {
        // Both branches set text, color and left icon; setBounds is required because
        // setCompoundDrawables draws using the drawable's existing bounds.
        if(saved){
            mSaveText.setText(R.string.v4_saved);
            mSaveText.setTextColor(getResources().getColor(R.color.color_poi_detail_check));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.funicon_poidetail_fav);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mSaveText.setCompoundDrawables(drawable, null, null, null);
        }else{
            mSaveText.setText(R.string.v4_save);
            mSaveText.setTextColor(getResources().getColor(R.color.color_poi_detail));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.funicon_poidetail_fav_un);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mSaveText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * The flag and the button's icon and text are changed together, so the branch onClick takes
     * always matches what the user sees.
     */
    public void setErrorType() {
        isErrorType = true;
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.funicon_poidetail_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mErrorText.setCompoundDrawables(drawable, null, null, null);
        mErrorText.setText(R.string.v4_errorback);
    }

    public void setAddType() {
        isErrorType = false;
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.funicon_poidetail_addpoi);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mErrorText.setCompoundDrawables(drawable, null, null, null);
        mErrorText.setText(R.string.add_poi);
    }

    @Override
    public void onClick(View v) {
        int iId = v.getId();

        if (iId == R.id.comments) {
            new CommentDialog(mContext).show();
        } else if (iId == R.id.layout_save) {
            // Save works as a toggle: a saved POI is unsaved immediately, and an unsaved one is
            // saved either at once or after reverse geocoding.
            final boolean isSaved = mPoiDetailHelper.isSaved(mPoi);
            if (isSaved) {
                addLog(5, false);
                mPoiDetailHelper.setSaved(!isSaved);
                setSaveBtnState(!isSaved);
            } else {
                addLog(5, true);

                // The user's own location is recognized by comparing the name with the localized
                // string; here only the request starts, and ReverseGeocodeListener sets the saved
                // state later.
                if (mPoi.getName().equals(mContext.getString(R.string.my_location))) {
                    showProgressDialog(mContext.getString(R.string.data_loading));
                    mTaskCancelable = ReverseGeocodeManager.getReverseGeocodeResult(mPoi.getPoint(), new ReverseGeocodeListener());
                } else {
                    // A subscribe dialog follows only when the POI has a non-empty id and the
                    // helper marks it subscribable.
                    mPoiDetailHelper.setSaved(true);
                    setSaveBtnState(true);
                    // 显示关注对话框
                    if (!TextUtils.isEmpty(mPoi.getId()) && mPoiDetailHelper.isSubscribable) {
                        showPOISubscribeDialog();
                    }
                }
            }
            // Checked right after the click on every save path, so in the reverse-geocode case any
            // pending task runs before the callback saves.
            if (mPoiDetailHelper != null && mPoiDetailHelper.pendingTask != null) {
                TaskManager.run(new PoiDetailHelperTask(mPoiDetailHelper));
            }
        } else if (iId == R.id.layout_share) {
            addLog(6, false);
            mPoiDetailHelper.share(mPage);
        } else if (iId == R.id.layout_feedback) {
            // 0 表示无网络
            if ((AppVersionUtil.getNetworkType(mContext)) == 0) {
                CC.showLongTips(mContext.getResources().getString(R.string.network_error_message));
            } else {
                // isErrorType picks both the helper action, adding a POI or reporting an error,
                // and the logged action id.
                if (!isErrorType) {
                    addLog(7, false);
                    mPoiDetailHelper.addPoi(mPoi);
                } else {
                    addLog(8, false);
                    mPoiDetailHelper.reportError(mPoi);
                }
            }
        }
    }

    /**
     * One SubscribeDialog and its AlertDialog are reused across clicks, with poiId refreshed each
     * time. The layout is put on the window after show, both buttons route clicks to the
     * SubscribeDialog, and centered gravity is applied through onWindowAttributesChanged.
     */
    private void showPOISubscribeDialog() {
        if (mSubscribeDialog == null) {
            mSubscribeDialog = new SubscribeDialog();
        }

        mSubscribeDialog.poiId = mPoi.getId();
        if (mSubscribeDialog.dialog == null) {
            mSubscribeDialog.dialog = new AlertDialogBuilder(mContext).create();
        }
        mSubscribeDialog.dialog.setCanceledOnTouchOutside(true);
        mSubscribeDialog.dialog.setCancelable(true);
        mSubscribeDialog.dialog.show();
        Window window = mSubscribeDialog.dialog.getWindow();
        window.setContentView(R.layout.poi_subscribe);
        mSubscribeDialog.checkButton = (ImageButton) window.findViewById(R.id.ib_check);
        mSubscribeDialog.checkButton.setOnClickListener(mSubscribeDialog);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.findViewById(R.id.tv_button).setOnClickListener(mSubscribeDialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = android.view.Gravity.CENTER;
        mSubscribeDialog.dialog.onWindowAttributesChanged(attributes);
    }

    /**
     * Success and error both end with the POI saved; only a response with errorCode 1 renames the
     * POI to the returned description, otherwise it keeps its name.
     */
    class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> {
        @Override
        public void callback(ReverseGeocodeResponser rgResponser) {
            dismissProgressDialog();
            if(rgResponser.errorCode == 1) {
                if(mPoi != null){
                    String desc = rgResponser.getDesc();
                    mPoi.setName(desc);
                }
            }
            mPoiDetailHelper.poi = mPoi;
            mPoiDetailHelper.setSaved(true);
            setSaveBtnState(true);
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            dismissProgressDialog();
            mPoiDetailHelper.poi = mPoi;
            mPoiDetailHelper.setSaved(true);
            setSaveBtnState(true);
        }

    }

    /**
     * 显示进度条
     *
     */
    protected void showProgressDialog(final String message) {
        // Any earlier dialog is dismissed first so only one is tracked; a failure to show is
        // logged and swallowed.
        try {
            dismissProgressDialog();

            // A null or empty message becomes an empty string.
            String str = (TextUtils.isEmpty(message) ? "" : message);

            // The dialog is attached to the current top activity rather than mContext.
            mProgressDialog = new ProgressDlg(CC.getTopActivity(), str, "");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // 中止请求
                    if (mTaskCancelable != null) {
                        mTaskCancelable.cancel();
                    }
                }
            });

            mProgressDialog.show();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * 隐藏进度条
     * 
     */
    protected void dismissProgressDialog() {
        // Clearing the field after dismissing means a second call does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * 写行为日志
     * 
     * @param actionId
     * @param isSave
     */
    private void addLog(int actionId, boolean isSave) {

        // Writes the POI id and its type, under both page_type and type, into the JSON. The save
        // action 5 also records the save flag and login state. Any exception from building the
        // JSON or logging is only printed.
        if (mPage != -1 && mPoi != null) {
            try {
                JSONObject ad = new JSONObject();
                if (mPoi != null) {
                    ad.put("PoiId", mPoi.getId());
                    ad.put("page_type", mPoi.getType());
                    ad.put("type", mPoi.getType());
                    if (actionId == 5) {
                        ad.put("save", isSave);
                        if (CC.getAccount().isLogin()) {
                            ad.put("islogin", true);
                        } else {
                            ad.put("islogin", false);
                        }
                    }
                    LogManager.actionLog(mPage, actionId, ad);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }    

}
