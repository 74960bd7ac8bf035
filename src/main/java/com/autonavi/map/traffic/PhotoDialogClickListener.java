/*
 * Handles taps inside the bottom photo dialog built by TrafficBaseFragment.showPhotoDialog. It
 * dispatches on the tapped view's id and calls back into the owning fragment to take a photo, pick
 * one from the gallery, clear the current photo or open a PhotoActionDialog to replace it. Each
 * handled branch dismisses the dialog the listener was created with; an id that matches no branch
 * leaves that dialog open.
 */
package com.autonavi.map.traffic;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

import unnamed.PhotoActionDialog;

final class PhotoDialogClickListener
    implements View.OnClickListener
{
    final AlertDialog dlg;
    final TrafficBaseFragment owner;

    PhotoDialogClickListener(TrafficBaseFragment fragment, AlertDialog dialog)
    {
        owner = fragment;
        dlg = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        int viewId = view.getId();
        if (viewId == R.id.take_photo)
        {
            // Camera capture writes to external storage, so without a mounted card only a tip is
            // shown; the dialog is dismissed either way.
            if (Environment.getExternalStorageState().equals("mounted"))
            {
                owner.takePhoto();
            } else
            {
                CC.showTips(owner.getResources().getString(R.string.publish_sd_notexist));
            }
            dlg.dismiss();
        } else if (viewId == R.id.from_files)
        {
            owner.pickImageFromGallery();
            dlg.dismiss();
        } else if (viewId == R.id.photo_cancle)
        {
            dlg.dismiss();
        } else if (viewId != R.id.layout_delete_files && viewId != R.id.delete_files)
        {
            if (viewId == R.id.layout_edit_files || viewId == R.id.edit_files)
            {
                // Edit opens a second dialog that previews outPhotoPath, the compressed copy, and
                // offers the same take and pick actions.
                final PhotoActionDialog photoDialog = new PhotoActionDialog(owner.getActivity());
                photoDialog.setImagePath(owner.outPhotoPath);
                photoDialog.takePhotoListener = new View.OnClickListener() {

                    @Override
                    public final void onClick(View view1)
                    {
                        if (Environment.getExternalStorageState().equals("mounted"))
                        {
                            owner.takePhoto();
                        } else
                        {
                            CC.showTips(owner.getResources().getString(R.string.publish_sd_notexist));
                        }
                        photoDialog.dismiss();
                    }
                };
                photoDialog.pickPhotoListener = new View.OnClickListener() {

                    @Override
                    public final void onClick(View view1)
                    {
                        owner.pickImageFromGallery();
                        photoDialog.dismiss();
                    }
                };
                photoDialog.show();
                dlg.dismiss();
            }
        } else
        {
            // Clearing the path makes a later showPhotoDialog offer the take/pick layout again.
            owner.photoPath = "";
            owner.photoView.setImageResource(R.drawable.bg_btn_tmc_photo);
            owner.deletePhotoButton.setVisibility(View.INVISIBLE);
            dlg.dismiss();
        }
    }
}
