/*
 * Fetches traffic data over the network through CC.get and reports results to one TrafficCallback.
 * requestTrafficIndex sends a city and coordinates and forwards the returned state string.
 * requestTrafficVector sends an adcode and turns the raw bytes into a Bitmap. Each request runs on
 * its own, and both forward to the same callback field, which must be set before a response
 * arrives.
 */
package unnamed;

import android.graphics.Bitmap;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.life.trafficvector.net.TrafficIndexCallback;
import com.autonavi.minimap.life.trafficvector.net.TrafficIndexParam;
import com.autonavi.server.aos.request.TrafficVectorParam;

import java.io.UnsupportedEncodingException;

/**
 * 请求路况网络数据的类
 */
public final class TrafficRequester {

    /**
     * 请求路况网络数据回调
     */
    public TrafficCallback callback;

    /**
     * 构造函数
     * @param callback
     */
    public TrafficRequester(TrafficCallback callback) {
        this.callback = callback;
    }

    /**
     * 获得路况指数请求数据
     * @param city 城市
     * @param latitude 纬度
     * @param longtitude 经度
     */
    public final void requestTrafficIndex(String city, String latitude, String longtitude) {
        TrafficIndexParam trafficIndexParam = new TrafficIndexParam();
        trafficIndexParam.city = city;
        trafficIndexParam.latitude = latitude;
        trafficIndexParam.longitude = longtitude;
        // The anonymous callback reads the callback field when the response comes in, so
        // reassigning the field redirects results that are still pending.
        CC.get(
                new TrafficIndexCallback() {

                    public void trafficIndexCallback(String state) {
                        callback.onIndexLoaded(state);
                    }

                    // The throwable and flag are dropped, and the listener gets only a bare error
                    // signal.
                    public void trafficIndexError(Throwable ex, boolean isCallbackError) {
                        callback.onIndexError();
                    }

                }, trafficIndexParam);
    }

    /**
     * 请求放大图整件
     */
    public final void requestTrafficVector(String adcode) {
        TrafficVectorParam trafficVectorParam = new TrafficVectorParam();
        trafficVectorParam.adcode = adcode;
        // panelid is sent with the same value as adcode.
        trafficVectorParam.panelid = adcode;
        CC.get(
                new Callback<byte[]>() {

                    public void callback(byte[] bytes) {
                        // A null body calls neither onImageLoaded nor onImageError, so the
                        // listener hears nothing.
                        if (bytes != null) {
                            String string = null;
                            try {
                                // The bytes are decoded as GBK text only to check for an XML
                                // prefix. If the charset is unsupported, string stays null and the
                                // bytes go straight to the image decoder.
                                string = new String(bytes, "gbk");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // 返回xml而非图片数据时按失败处理
                            if (string != null && string.startsWith("<?xml")) {
                                callback.onImageError();
                                return;
                            }
                            BitmapDecoder decoder = new BitmapDecoder();
                            Bitmap bitmap = decoder.decode(bytes);

                            // The decoded bitmap is passed on as the decoder returns it, with no
                            // null check here.
                            callback.onImageLoaded(bitmap);
                        }
                    }

                    public void error(Throwable ex, boolean isCallbackError) {
                        callback.onImageError();
                    }
        }, trafficVectorParam);
    }
}
