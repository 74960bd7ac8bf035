/*
 * Holds the share data for a walking navigation: route points, track points and the from and to
 * POIs, and it answers its base class's share queries. Share pictures live in an
 * autonavi/navishare folder on mounted external storage. saveBitmap() writes a bitmap there as a
 * PNG, and getCompressBitmap() reads a picture back shrunk toward 320 by 480. Most share getters
 * return null; getShareFromPOI() returns a clone of fromPoi, made once on the first request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.AbstractNavigationDataResult;
import com.autonavi.wtbt.NaviStaticInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NaviShareResult extends AbstractNavigationDataResult {
    public GeoPoint centerPos;
    public GeoPoint endPos;
    public boolean hasSegmentInfo;
    public NaviStaticInfo naviInfo;
    public GeoPoint startPos;
    public String shareTitle;
    public ArrayList<GeoPoint> midPoints = null;
    public ArrayList<TrackPoint> trackPoints = null;
    public POI fromPoi = null;
    /**
     * Caches fromPoi.clone() from the first getShareFromPOI() call; later calls return this same
     * object.
     */
    private POI shareFromPoi = null;
    public POI toPoi = null;

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public String getShareSinaWeiboBody() {
        return ResUtil.getString(NaviShareResult.class, R.string.foot_navi_share_weibo_body);
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public Bitmap getThumbnailsBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public Bitmap getCompressBitmap(String pixelsPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the picture's size, so the sample size can be chosen before
        // any pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pixelsPath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        // A picture no taller than 480 and no wider than 320 keeps sample size 1. Otherwise the
        // larger rounded ratio wins. For example, 1280 high and 960 wide gives round(2.67)=3 and
        // round(3.0)=3, so 3; 640 high and 480 wide gives 1 and round(1.5)=2, so 2.
        if (height > 480 || width > 320) {
            int heightRatio = Math.round(height / 480.0f);
            int widthRatio = Math.round(width / 320.0f);
            sampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = sampleSize;
        // The flag must be cleared, or the second decode would again return only the size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pixelsPath, options);
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public String getNaviSharePicPath(String fileName) {
        return getNaviShareFilePath(fileName);
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    protected String getNaviShareFilePath(String fileName) {
        String path = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File picDir = new File(sdcardDir, "autonavi" + File.separator + "navishare");
            if (picDir.exists() || picDir.mkdir()) {
                path = picDir.getAbsolutePath() + "/" + fileName;
            }
        }
        return path;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public GeoPoint getShareStartPos() {
        return null;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public ArrayList<GeoPoint> getShareMidPos() {
        return null;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public GeoPoint getShareEndPos() {
        return null;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public POI getShareFromPOI() {
        // fromPoi must be non-null on the first call, because clone() is called on it directly.
        if (this.shareFromPoi == null) {
            this.shareFromPoi = this.fromPoi.clone();
        }
        return this.shareFromPoi;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public ArrayList<POI> getShareMidPOI() {
        return null;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public POI getShareToPOI() {
        return null;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public String getShareUrl() {
        return null;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public POI getFromPOI() {
        return this.fromPoi;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public ArrayList<POI> getMidPOI() {
        return null;
    }

    @Override // com.autonavi.minimap.drive.model.AbstractNavigationDataResult
    public POI getToPOI() {
        return this.toPoi;
    }

    /**
     * Synchronized, so two saves on this object cannot interleave on the same file. A null bitmap
     * does nothing. Otherwise bm is recycled after the attempt, even when no file was written, so
     * callers must not draw it afterwards.
     */
    public final synchronized void saveBitmap(Bitmap bm, String fileName) {
        if (bm != null) {
            try {
                String filePath = getNaviShareFilePath(fileName);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // An existing file is deleted and created anew. If the delete or
                    // createNewFile() fails, nothing is written, but the bitmap is still recycled.
                    if ((!file.exists() || file.delete()) && file.createNewFile()) {
                        FileOutputStream out = null;
                        boolean nomediaReady = true;
                        try {
                            try {
                                out = new FileOutputStream(filePath);
                                String parentFilePath = file.getParent();
                                // The marker file sits next to the picture, where Android media
                                // scanners see it and skip the folder's pictures.
                                File nomedia = new File(parentFilePath + "/.nomedia");
                                nomediaReady = nomedia.exists() || nomedia.createNewFile();
                            } catch (FileNotFoundException e) {
                                // When the stream cannot be opened, out stays null and the flag is
                                // false, so compress() is skipped and the finally block has
                                // nothing to close.
                                nomediaReady = false;
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                            // Without a .nomedia marker the picture is not written
                            if (nomediaReady) {
                                // PNG is lossless, so the quality value 100 has no effect on the
                                // output.
                                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                                try {
                                    out.flush();
                                } catch (Exception ex) {
                                    CatchExceptionUtil.normalPrintStackTrace(ex);
                                }
                            }
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception ex) {
                                    CatchExceptionUtil.normalPrintStackTrace(ex);
                                }
                            }
                        }
                    }
                }
            } catch (IOException ex2) {
                CatchExceptionUtil.normalPrintStackTrace(ex2);
            }
            bm.recycle();
        }
    }
}
