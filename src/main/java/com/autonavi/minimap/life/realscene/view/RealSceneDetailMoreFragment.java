/*
 * A dialog fragment offering actions on one real-scene photo, set up from node arguments: image
 * id, POI name, owner id, image URL and the ImageView showing the photo. onViewCreated reads these
 * and offers delete when the signed-in account's uid equals the owner id, otherwise report, and
 * routes clicks to onClick. Report and share close the dialog and hand off to RealSceneHelper.
 * Save copies the shown drawable to the gallery. Delete opens a confirmation whose OK result,
 * arriving in onFragmentResult, is passed back to this dialog's opener before it closes.
 */
package com.autonavi.minimap.life.realscene.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.DialogFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import unnamed.PhotoUtils;
import unnamed.RealSceneHelper;
import unnamed.RealSceneDirs;
import unnamed.ResultListener2;

public class RealSceneDetailMoreFragment extends DialogFragment implements View.OnClickListener, ResultListener2 {
    private String imageId;
    private String poiName;
    private String imageUrl;
    private String userId;
    /**
     * Held only when the image_view argument is an ImageView; its current drawable is what the
     * save action copies.
     */
    private ImageView imageView;

    @Override public final void onSuccess(Object object) {
    }

    @Override
    public final void onPartial(Object partial) {

    }

    @Override
    public final void onError(String error) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root's layout params resolve
        // while the framework adds the view itself.
        View contentView = inflater.inflate(R.layout.real_scene_detail_more_fragment, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle nodeFragmentBundle = getNodeFragmentArguments();
        if (nodeFragmentBundle != null) {
            imageId = nodeFragmentBundle.getString("image_id");
            poiName = nodeFragmentBundle.getString("poi_name");
            userId = nodeFragmentBundle.getString("user_id");
            // Read under the key exactly as written here, with an empty default, so share gets an
            // empty string rather than null when the argument is missing.
            imageUrl = nodeFragmentBundle.getString("iamge_url", "");
            Object object = nodeFragmentBundle.getObject("image_view");
            // instanceof is also false for null, so a missing argument leaves imageView null.
            if (object instanceof ImageView) {
                imageView = (ImageView) object;
            }
        }
        // The owner of the photo may delete it; everyone else may only report it
        if (!TextUtils.isEmpty(userId) && userId.equals(CC.getAccount().getUid())) {
            getView().findViewById(R.id.scene_detail_more_report).setVisibility(View.GONE);
            getView().findViewById(R.id.scene_detail_more_delete).setOnClickListener(this);
        } else {
            getView().findViewById(R.id.scene_detail_more_delete).setVisibility(View.GONE);
            getView().findViewById(R.id.scene_detail_more_report).setOnClickListener(this);
        }
        // Cancel, save and share are wired for both owner and non-owner; whichever of delete or
        // report is hidden never gets a listener.
        getView().findViewById(R.id.scene_detail_more_cancel).setOnClickListener(this);
        getView().findViewById(R.id.scene_detail_more_save_image).setOnClickListener(this);
        getView().findViewById(R.id.scene_detail_more_share).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scene_detail_more_cancel) {
            finishFragment();
        } else if (id == R.id.scene_detail_more_report) {
            // Each action logs under page P00132 with its own button code before doing anything
            // else.
            LogManager.actionLogV2("P00132", "B006");
            finishFragment();
            // The dialog is finished first, and the report is started from CC.getLastFragment()
            // rather than from this dialog.
            RealSceneHelper.reportScene(CC.getLastFragment(), imageId);
        } else if (id == R.id.scene_detail_more_save_image) {
            LogManager.actionLogV2("P00132", "B005");

            Bitmap bitmap = null;
            if (imageView != null && imageView.getDrawable() != null) {
                Drawable drawable = imageView.getDrawable();
                // Example: a 400x300 drawable that isn't opaque gets a 400x300 ARGB_8888 bitmap at
                // 4 bytes per pixel (480,000 bytes); an opaque one uses RGB_565 at 2 bytes per
                // pixel (240,000 bytes).
                bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must match the new bitmap before drawing; otherwise the drawable paints
                // at the bounds the ImageView last gave it.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);

                String saveFileName = PhotoUtils.saveToGallery(getContext(), bitmap);
                // The toast shows the saved subfolder, not the returned file name, and appears
                // only when saveToGallery returns a non-empty name.
                if (!TextUtils.isEmpty(saveFileName)) {
                    ToastHelper.showToast(getString(R.string.real_scene_image_save_path, RealSceneDirs.SAVED_SUBDIR));
                }
                // Only the copied bitmap is recycled; the ImageView's drawable keeps its own
                // pixels.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The sheet closes after saving only when an image view with a drawable was passed in.
                finishFragment();
            }
        } else if (id == R.id.scene_detail_more_share) {
            LogManager.actionLogV2("P00132", "B004");
            finishFragment();
            // The dialog is already closing, so with no connection only the toast remains and no
            // share starts.
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                ToastHelper.showToast(getString(R.string.error_check_network_and_retry));
            } else {
                RealSceneHelper.shareScene(CC.getLastFragment(), imageId, poiName, imageUrl);
            }
        } else if (id == R.id.scene_detail_more_delete) {
            // Delete doesn't close this dialog itself; it opens a confirmation dialog for result
            // with request code 1.
            final NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(getActivity());
            builder.setMessage(R.string.real_scene_image_delete_alert);
            builder.setNegativeButton(R.string.cancel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment dialog) {
                    // CANCEL is ignored by onFragmentResult, so this dialog stays open.
                    dialog.setResult(ResultType.CANCEL);
                }
            });
            // OK sits on the neutral button and reports OK, which drives the OK branch in
            // onFragmentResult.
            builder.setNeutralButton(R.string.Ok, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment dialog) {
                    dialog.setResult(ResultType.OK);
                }
            });
            CC.startAlertDialogFragmentForResult(builder, 1);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> clazz, int requestCode,
                                 ResultType resultType, NodeFragmentBundle page) {
        super.onFragmentResult(clazz, requestCode, resultType, page);
        // Any OK result is acted on without checking the request code: this dialog reports OK to
        // its opener and closes, and no delete request is made here.
        if (resultType == ResultType.OK) {
            setResult(ResultType.OK);
            finishFragment();
        }
    }
}
