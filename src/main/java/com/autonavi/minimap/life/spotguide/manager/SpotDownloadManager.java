package com.autonavi.minimap.life.spotguide.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

import unnamed.PhotoUtils;
import unnamed.RealSceneDirs;

/**
 * Files of the scenic-spot guide pages: saves a picture that a page has downloaded into the
 * gallery (JS openResourceByPath).
 */
public final class SpotDownloadManager {
    private static SpotDownloadManager instance;

    private SpotDownloadManager() {
    }

    public static synchronized SpotDownloadManager getInstance() {
        if (instance == null) {
            instance = new SpotDownloadManager();
        }
        return instance;
    }

    /** Copies the picture at path into the gallery and says where; a file that is no picture is left. */
    public static void savePicture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        String saved = PhotoUtils.saveToGallery(CC.getApplication(), bitmap);
        if (!TextUtils.isEmpty(saved)) {
            ToastHelper.showToast(CC.getApplication().getString(R.string.real_scene_image_save_path, RealSceneDirs.SAVED_SUBDIR));
        }
    }
}
