/*
 * Publishes one captured photo with a short description and up to three activity tags chosen from
 * a server list. On view creation it reads the photo path and an optional preselected activity
 * from the arguments, requests tags for the current position and renders them as toggle chips, and
 * loads a scaled copy of the photo whose output path becomes photoFilePath. Sending requires
 * login; submitPhoto gathers the checked tag ids, text, EXIF time and coordinates into an upload
 * whose callback opens RealScenePublishPhotoResultDialog with request code 1024. onFragmentResult
 * then retries or closes, based on the dialog's answer and the static photoPublished flag that the
 * upload callback sets.
 */
package com.autonavi.minimap.life.realscene.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneUploadPhotoTipsWrapper;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneUploadPhotoWrapper;
import com.autonavi.minimap.life.realscene.widget.WrapViewGroup;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityItem2;
import unnamed.ActivityListResponse;
import unnamed.ImageInfoResponse;
import unnamed.PhotoUtils;
import unnamed.ResultListener2;

/**
 * 发布实景图片的fragment
 */
public class RealScenePhotoPublishFragment extends NodeFragment implements View.OnClickListener {
    /** Whether the last upload succeeded. */
    private static boolean photoPublished = false;
    /**
     * Set only by the scaled-bitmap callback and is the file actually uploaded; while it is empty
     * submitPhoto does nothing, so Send before the thumbnail is ready has no effect.
     */
    String photoFilePath;
    /**
     * Comma-joined ids of the selected tips, for example "5,9"; set to null when tips exist but
     * none is selected, and left unchanged when no tips response arrived.
     */
    public String activityIds;
    private TextView cancelView;
    /**
     * Photo coordinates come from the EXIF location when both values are non-zero, otherwise they
     * copy the upload coordinates.
     */
    public String photoLatitude;
    public String photoLongitude;
    private String photoTime;
    private EditText contentEdit;
    private TextView countView;
    /**
     * Keeps the character counter in step with the description and trims input beyond 140
     * characters.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        private int selectionEnd;
        private int selectionStart;
        private CharSequence temp;

        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            this.temp = s;
        }

        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public final void afterTextChanged(Editable s) {
            int number = s.length();
            RealScenePhotoPublishFragment.this.countView.setText(RealScenePhotoPublishFragment.this.getString(R.string.real_scene__publish_content_limit, new Object[]{String.valueOf(number)}));
            this.selectionStart = RealScenePhotoPublishFragment.this.contentEdit.getSelectionStart();
            this.selectionEnd = RealScenePhotoPublishFragment.this.contentEdit.getSelectionEnd();
            // Over the limit, the characters from one before selectionStart up to selectionEnd are
            // removed. For example, typing a 141st character with the cursor at 141 deletes index
            // 140, the character just typed. Editing s and calling setText re-enter this watcher,
            // so the counter and colour are recomputed for the trimmed text.
            if (this.temp.length() > 140) {
                s.delete(this.selectionStart - 1, this.selectionEnd);
                int tempSelection = this.selectionEnd;
                RealScenePhotoPublishFragment.this.contentEdit.setText(s);
                RealScenePhotoPublishFragment.this.contentEdit.setSelection(tempSelection);
            }
            // The counter turns red only at exactly 140 characters; every other length uses the
            // dark grey.
            if (number == 140) {
                RealScenePhotoPublishFragment.this.countView.setTextColor(Color.parseColor("#ff0000"));
            } else {
                RealScenePhotoPublishFragment.this.countView.setTextColor(Color.parseColor("#333333"));
            }
        }
    };
    private String description;
    private float[] location;
    /**
     * The last tips response's list; submitPhoto reads each item's selected flag from it, so the
     * chips must write their state back into these items.
     */
    private List<ActivityItem2> tips;
    /**
     * Handle of the upload in flight, kept so that dismissing the progress dialog can cancel it.
     */
    Callback.Cancelable uploadRequest;
    /**
     * Resubmits after a successful login; it serves both the Send button and the re-login that
     * follows return code 14 from the upload.
     */
    private Callback loginCallback = new Callback<Boolean>() {
        public void callback(Boolean success) {
            if (success) {
                RealScenePhotoPublishFragment.this.submitPhoto();
            }
        }

        public void error(Throwable ex, boolean isCallbackError) {
        }
    };
    private LinearLayout photoGrid;
    private String photoPath;
    private RealSceneUploadPhotoTipsWrapper tipsWrapper;
    private WrapViewGroup tipContainer;
    private RealSceneUploadPhotoWrapper uploadWrapper;
    public String uploadLatitude;
    public String uploadLongitude;
    /**
     * Preselected activity from the arguments; its id is sent as pre_id and its chip is shown
     * checked and disabled.
     */
    private ActivityItem2 activityTip;
    /**
     * Builds the tag chips from the tips response and enforces the three-selection limit through
     * response.totalCount, which the chip click handlers share.
     */
    ResultListener2<ActivityListResponse> tipsCallback = new ResultListener2() {
        public final void onPartial(Object result) {
        }

        public final void onSuccess(Object result) {
            final ActivityListResponse response = (ActivityListResponse) result;
            // Mark the tip passed in as argument as selected
            if (response != null && RealScenePhotoPublishFragment.this.activityTip != null) {
                // Only the first item with a matching id is marked, and totalCount is raised so
                // the preselected tip counts toward the limit of three.
                Iterator<ActivityItem2> it = response.activityList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ActivityItem2 inItem = it.next();
                    if (inItem.id.equals(RealScenePhotoPublishFragment.this.activityTip.id)) {
                        inItem.selected = true;
                        response.totalCount = response.totalCount + 1;
                        break;
                    }
                }
            }
            if (response != null) {
                // tips is replaced even by an empty list, but chips are rebuilt only for a
                // non-empty one, so an empty response leaves any earlier chips on screen.
                RealScenePhotoPublishFragment.this.tips = response.activityList;
                if (response != null && !response.activityList.isEmpty()) {
                    RealScenePhotoPublishFragment.this.tipContainer.removeAllViews();
                    for (ActivityItem2 activityItem : response.activityList) {
                        final CheckedTextView checkedTextView = (CheckedTextView) LayoutInflater.from(RealScenePhotoPublishFragment.this.getContext()).inflate(R.layout.real_scene_tip_item, RealScenePhotoPublishFragment.this.tipContainer, false);
                        checkedTextView.setTextColor(RealScenePhotoPublishFragment.this.getContext().getResources().getColorStateList(R.color.real_scene_photo_publish_tip));
                        // The tag carries the item so the click handler can write the checked
                        // state back into it.
                        checkedTextView.setTag(activityItem);
                        checkedTextView.setText(activityItem.name);
                        if (activityItem.selected) {
                            checkedTextView.setChecked(true);
                            // Disabling the preselected chip keeps it from being unchecked, so the
                            // count added for it above stays valid.
                            checkedTextView.setEnabled(false);
                        }
                        checkedTextView.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View view) {
                                CheckedTextView tipView = (CheckedTextView) view;
                                ActivityItem2 activityItem = (ActivityItem2) view.getTag();
                                // At most three tips can be selected
                                if (!tipView.isChecked()) {
                                    // When three tips are already counted the tap is ignored and
                                    // the chip stays unchecked; for example, with the preselected
                                    // tip plus two more, a fourth tap does nothing.
                                    if (response.totalCount < 3) {
                                        tipView.setChecked(true);
                                        response.totalCount = response.totalCount + 1;
                                    }
                                } else {
                                    tipView.setChecked(false);
                                    // The count is floored at zero so it cannot go negative.
                                    if (response.totalCount > 0) {
                                        response.totalCount = response.totalCount - 1;
                                    }
                                }
                                activityItem.selected = tipView.isChecked();
                            }
                        });
                        // -2 is WRAP_CONTENT for both width and height.
                        RealScenePhotoPublishFragment.this.tipContainer.addView(checkedTextView, new ViewGroup.LayoutParams(-2, -2));
                    }
                }
            }
        }

        public final void onError(String str) {
            // The error text is ignored; a generic network error toast is shown.
            ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_net_error));
        }
    };
    private TextView sendView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.real_scene_publish_photo, (ViewGroup) null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the page's entry event.
        LogManager.actionLogV2("P00135", "B001", null);
        this.cancelView = (TextView) view.findViewById(R.id.cancel_tv);
        this.sendView = (TextView) view.findViewById(R.id.send_tv);
        this.contentEdit = (EditText) view.findViewById(R.id.content_edit);
        this.countView = (TextView) view.findViewById(R.id.count_tv);
        this.countView.setText(getString(R.string.real_scene__publish_content_limit, new Object[]{"0"}));
        this.photoGrid = (LinearLayout) view.findViewById(R.id.photo_grid);
        this.tipContainer = (WrapViewGroup) view.findViewById(R.id.tip_container);
        NodeFragmentBundle args = getNodeFragmentArguments();
        // Without arguments the fragment finishes, yet the listeners below are still attached.
        if (args == null) {
            finishFragment();
        } else {
            this.activityTip = (ActivityItem2) args.getObject("ACTIVITY_TIP");
            this.photoPath = (String) args.getObject("real_scene_photo_path");
            // The current position is sent with the tips request; submitPhoto reads it again
            // before uploading.
            GeoPoint position = CC.getLatestPosition();
            this.uploadLongitude = "" + position.getLongitude();
            this.uploadLatitude = "" + position.getLatitude();
            RealSceneUploadPhotoTipsWrapper.Builder builder = new RealSceneUploadPhotoTipsWrapper.Builder();
            if (this.activityTip != null) {
                builder.wrapper.pre_id = this.activityTip.id;
            }
            builder.wrapper.x = this.uploadLongitude;
            builder.wrapper.y = this.uploadLatitude;
            this.tipsWrapper = builder.wrapper;
            // The response body is parsed by GetTipsCallBack and handed to tipsCallback.
            CC.post(new GetTipsCallBack(this.tipsCallback), this.tipsWrapper);
        }
        this.cancelView.setOnClickListener(this);
        this.sendView.setOnClickListener(this);
        this.contentEdit.addTextChangedListener(this.contentWatcher);
        // The EXIF location and time and the thumbnail are loaded only when a photo path was
        // passed.
        if (this.photoPath != null && !TextUtils.isEmpty(this.photoPath)) {
            // submitPhoto passes this array's two elements to PhotoUtils.toGeoPoint in swapped
            // order.
            this.location = PhotoUtils.getLatLong(this.photoPath);
            this.photoTime = PhotoUtils.getExifDateTime(this.photoPath);
            Logs.i("lz", "location:" + this.location[0]);
            Logs.i("lz", "location:" + this.location[1]);
            Logs.i("lz", "picDate:" + this.photoTime);
            final ImageView photoView = new ImageView(getContext());
            photoView.setLayoutParams(new LinearLayout.LayoutParams(PhotoUtils.getDefaultIconSize(getContext()), PhotoUtils.getDefaultIconSize(getContext())));
            this.photoGrid.addView(photoView);
            // The callback supplies outputFilePath, which is what gets uploaded in place of
            // photoPath.
            PhotoUtils.loadScaledBitmap(this.photoPath, new PhotoUtils.PhotoCallback() {
                public final void onImageReady(Bitmap bitmap, String outputFilePath) {
                	com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment.this.photoFilePath = outputFilePath;
                	photoView.setImageDrawable(PhotoUtils.toDrawable(bitmap));
                    Logs.i("lz", "path:" + outputFilePath);
                }
            });
        }
    }

    /**
     * Parses the tips body in prepare; on a JSON error it shows a toast and returns null, which
     * callback still forwards to onSuccess, where null is ignored. Transport errors become
     * onError(null).
     */
    static class GetTipsCallBack implements Callback.PrepareCallback<String, ActivityListResponse> {
        private ResultListener2<ActivityListResponse> mOnFinished;

        public GetTipsCallBack(ResultListener2<ActivityListResponse> onFinished) {
            this.mOnFinished = onFinished;
        }

        public ActivityListResponse prepare(String o) {
            ActivityListResponse response = new ActivityListResponse();
            try {
                response.parseJson(new JSONObject(o));
            } catch (JSONException e) {
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_no_result_error));
                response = null;
            }
            return response;
        }

        public void callback(ActivityListResponse response) {
            this.mOnFinished.onSuccess(response);
        }

        public void error(Throwable ex, boolean isCallbackError) {
            this.mOnFinished.onError(null);
        }
    }

    /**
     * Holds the progress dialog through a WeakReference so this callback does not keep the dialog
     * alive; the login callback is reused when the server asks for a new login.
     */
    static class UploadPhotoCallBack implements Callback.PrepareCallback<String, ImageInfoResponse> {
        private Callback<Boolean> realSceneLoginCallback;
        private WeakReference<ProgressDlg> mDlgRef;

        public UploadPhotoCallBack(ProgressDlg dlg, Callback<Boolean> callback) {
            mDlgRef = new WeakReference(dlg);
            this.realSceneLoginCallback = callback;
        }

        public ImageInfoResponse prepare(String o) {
            ImageInfoResponse cr = new ImageInfoResponse();
            try {
                cr.parseJson(new JSONObject(o));
            } catch (JSONException e) {
                // A null result makes callback return right after dismissing the dialog, so no
                // result dialog appears.
                cr = null;
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_no_result_error));
            }
            return cr;
        }

        public void callback(ImageInfoResponse response) {
            ProgressDlg dlg = this.mDlgRef.get();
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
            if (response == null) {
                return;
            }
            // On success the static flag is set before the result dialog opens on the topmost
            // fragment; its answer comes back to onFragmentResult under 1024.
            if (response.success) {
                RealScenePhotoPublishFragment.photoPublished = true;
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putBoolean("is_publish_photo_success", true);
                bundle.putString("publish_photo_count", response.imgCount);
                if (CC.getLastFragment() != null) {
                    CC.getLastFragment().startFragmentForResult(RealScenePublishPhotoResultDialog.class, bundle, 1024);
                }
                return;
            }
            // Clearing the flag makes an OK from the failure dialog resubmit instead of closing.
            RealScenePhotoPublishFragment.photoPublished = false;
            // Return code 14: log in again
            if (14 == response.getReturnCode()) {
                PhotoUtils.hideKeyboard(CC.getTopActivity());
                // On a successful login the login callback calls submitPhoto again.
                CC.getAccount().login(this.realSceneLoginCallback);
                return;
            }
            // Any other failure opens the result dialog in failure mode.
            NodeFragmentBundle bundle2 = new NodeFragmentBundle();
            bundle2.putBoolean("is_publish_photo_success", false);
            bundle2.putString("publish_photo_count", response.imgCount);
            if (CC.getLastFragment() != null) {
                CC.getLastFragment().startFragmentForResult(RealScenePublishPhotoResultDialog.class, bundle2, 1024);
            }
        }

        /**
         * Transport errors only show a toast; no result dialog opens and photoPublished keeps the
         * false set by submitPhoto.
         */
        public void error(Throwable ex, boolean isCallbackError) {
            ProgressDlg dlg = this.mDlgRef.get();
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
            ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_net_error));
        }
    }

    public void onResume() {
        requestScreenOrientation(1);
        super.onResume();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Cancel asks for confirmation before leaving.
        if (id == R.id.cancel_tv) {
            LogManager.actionLogV2("P00135", "B002", null);
            PhotoUtils.hideKeyboard(getActivity());
            showCancelDialog();
        } else if (id == R.id.send_tv) {
            LogManager.actionLogV2("P00135", "B003", null);
            // When logged in, the photo is sent at once; otherwise login starts and loginCallback
            // sends on success.
            if (CC.getAccount().isLogin()) {
                submitPhoto();
                return;
            }
            PhotoUtils.hideKeyboard(getActivity());
            CC.getAccount().login(this.loginCallback);
        }
    }

    /**
     * Builds the upload from the current screen state and posts it; it runs from Send, after login
     * and on retry, so each call rereads the tags, text and position.
     */
    public final void submitPhoto() {
        if (!TextUtils.isEmpty(this.photoFilePath)) {
            StringBuilder sb = new StringBuilder();
            // Ids are joined with a trailing comma that is then dropped; for example ids 5 and 9
            // give "5,9," and then "5,9".
            if (this.tips != null) {
                for (ActivityItem2 item : this.tips) {
                    if (item.selected) {
                        sb.append(item.id + ",");
                    }
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.deleteCharAt(sb.length() - 1);
                    this.activityIds = sb.toString();
                } else {
                    this.activityIds = null;
                }
            }
            this.description = this.contentEdit.getText().toString();
            GeoPoint position = CC.getLatestPosition();
            // With no current position the upload is skipped with no message.
            if (position != null) {
                this.uploadLongitude = "" + position.getLongitude();
                this.uploadLatitude = "" + position.getLatitude();
                // Prefer the photo's own location, else the current one
                if (this.location.length == 2 && this.location[0] != 0.0f && this.location[1] != 0.0f) {
                    GeoPoint photoPosition = PhotoUtils.toGeoPoint(this.location[1], this.location[0]);
                    this.photoLongitude = "" + photoPosition.getLongitude();
                    this.photoLatitude = "" + photoPosition.getLatitude();
                } else {
                    this.photoLongitude = this.uploadLongitude;
                    this.photoLatitude = this.uploadLatitude;
                }
                Logs.i("lz", "uploadPhotoPath:" + this.photoFilePath);
                Logs.i("lz", "description:" + this.description);
                Logs.i("lz", "picDate:" + this.photoTime);
                Logs.i("lz", "photo_x:" + this.photoLongitude);
                Logs.i("lz", "photo_y:" + this.photoLatitude);
                Logs.i("lz", "upload_x:" + this.uploadLongitude);
                Logs.i("lz", "upload_y:" + this.uploadLatitude);
                Logs.i("lz", "act_ids:" + this.activityIds);
                // The keyboard is hidden before the progress dialog appears.
                PhotoUtils.hideKeyboard(getActivity());
                RealSceneUploadPhotoWrapper.Builder builder = new RealSceneUploadPhotoWrapper.Builder();
                builder.wrapper.description = this.description;
                builder.wrapper.photo = new File(this.photoFilePath);
                builder.wrapper.photo_time = this.photoTime;
                builder.wrapper.photo_x = this.photoLongitude;
                builder.wrapper.photo_y = this.photoLatitude;
                builder.wrapper.upload_x = this.uploadLongitude;
                builder.wrapper.upload_y = this.uploadLatitude;
                builder.wrapper.act_ids = this.activityIds;
                this.uploadWrapper = builder.wrapper;
                Activity topActivity = CC.getTopActivity();
                ProgressDlg dlg;
                // With no top activity there is no progress dialog; the callback's weak reference
                // then yields null and the dismiss steps are skipped.
                if (topActivity == null) {
                    dlg = null;
                } else {
                    dlg = new ProgressDlg(topActivity, PluginManager.getApplication().getString(R.string.real_scene__publish_uploading), "");
                    // Being cancelable lets Back dismiss it, which triggers the cancel listener
                    // below.
                    dlg.setCancelable(true);
                    dlg.show();
                    // Dismissing the dialog cancels the upload
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public final void onDismiss(DialogInterface dialog) {
                            if (com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment.this.uploadRequest != null && !com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment.this.uploadRequest.isCancelled()) {
                                com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment.this.uploadRequest.cancel();
                                // Clearing the handle stops a later dismissal from cancelling the
                                // same request again.
                                com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment.this.uploadRequest = null;
                                Logs.i("lz", "---cancelRequest---");
                            }
                        }
                    });
                }
                // Reset before each attempt so an earlier success cannot turn a later OK into a
                // close.
                photoPublished = false;
                // loginCallback is passed on so a re-login requested by the server resubmits.
                this.uploadRequest = CC.post(new UploadPhotoCallBack(dlg, this.loginCallback), this.uploadWrapper);
            }
        }
    }

    public void onDestroy() {
        PhotoUtils.hideKeyboard(getActivity());
        super.onDestroy();
    }

    public void onFragmentResult(Class<? extends NodeFragment> clazz, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle params) {
        super.onFragmentResult(clazz, requestCode, resultType, params);
        // 1024 is the result dialog's request code. OK with no successful publish resubmits (the
        // retry button); OK after success, or CANCEL, closes this screen with OK; other result
        // types are ignored.
        switch (requestCode) {
            case 1024:
                if (ResultType.OK.equals(resultType)) {
                    if (!photoPublished) {
                        submitPhoto();
                        return;
                    }
                    setResult(ResultType.OK);
                    finishFragment();
                    return;
                } else if (ResultType.CANCEL.equals(resultType)) {
                    setResult(ResultType.OK);
                    finishFragment();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // The confirmation dialog decides whether to leave; TYPE_IGNORE is returned for the back
        // press itself.
        showCancelDialog();
        return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
    }

    private void showCancelDialog() {
        // The positive button closes this screen; the negative one closes only the dialog.
        CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(getActivity()).setTitle(R.string.real_scene_cancel_edit_content).setPositiveButton(R.string.real_scene_cancel_edit_positive, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            public void onClick(NodeAlertDialogFragment dialog) {
                com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment.this.finishFragment();
            }
        }).setNegativeButton(R.string.cancle, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            public void onClick(NodeAlertDialogFragment dialog) {
                dialog.finishFragment();
            }
        }));
    }

}
