/*
 * Handles the map screenshot requested for an error report. It writes the bitmap as a JPEG to a
 * time-stamped file under saved_images on external storage and records the path on the manager's
 * current report. It then clears the manager's capture wait and calls tryFinish, so the report
 * completes once the geocode reply is also in.
 */
package com.autonavi.navi.reporterror;

import android.graphics.Bitmap;
import android.os.Environment;

import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.File;
import java.io.FileOutputStream;

/** Saves the map screenshot of a report under /saved_images and hands it to the report. */
public class ReportBitmapCallback implements GLMapView.ICraopMapCallBack {
    private final ReportErrorManager manager;

    public ReportBitmapCallback(ReportErrorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCallBack(Bitmap bitmap) {
        // With a null bitmap or no current report, no file is written, but the wait is still
        // cleared below, so the report finishes without a screenshot.
        if (bitmap != null && manager.reportBean != null) {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/saved_images");
            dir.mkdirs();
            File file = new File(dir, "navi_error_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // The path is set only after compress returns; if opening the file throws,
                // errorImgUrl keeps its earlier value.
                manager.reportBean.errorImgUrl = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This runs on every path, including failures; without it tryFinish would never run the
        // queued callbacks.
        manager.isWaitingCapture = false;
        manager.tryFinish();
    }
}
