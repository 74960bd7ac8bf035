/*
 * Request parameters for uploading a real-scene photo with its description, the image File and the
 * shooting and upload coordinates, signed over photo_time. Every field is public, so the caller
 * fills them directly on the Builder's wrapper.
 */
package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.io.File;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/upload/?", sign = "photo_time")
public class RealSceneUploadPhotoWrapper implements ParamEntity {
    public String act_ids;
    /** 图片描述 string */
    public String description;
    /** 图片文件 file */
    public File photo;
    /** 时间戳 */
    public String photo_time;
    /** 图片拍摄地点的经度 */
    public String photo_x;
    /** 图片拍摄地点的纬度 */
    public String photo_y;
    /** 图片上传地点的经度 */
    public String upload_x;
    /** 图片上传地点的纬度 */
    public String upload_y;

    public static final class Builder {
        public final RealSceneUploadPhotoWrapper wrapper = new RealSceneUploadPhotoWrapper();
    }
}
