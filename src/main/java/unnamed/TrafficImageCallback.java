package unnamed;

import android.graphics.Bitmap;

/**
 * 定义路况图片加载的回调接口
 */
public interface TrafficImageCallback {
    
    /**
     * 路况图片载入成功
     * @param bitmap 路况图片位图
     */
    void onImageLoaded(Bitmap bitmap);
    
    /**
     * 路况图片异常处理
     */
    void onImageError();

}
