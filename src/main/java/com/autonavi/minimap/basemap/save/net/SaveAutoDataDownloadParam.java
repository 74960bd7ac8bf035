/*
 * Holds the query parameters for a paged download of saved navigation favorites; the
 * URLBuilder.Path annotation names the builder class, host key and path, and lists navi_id under
 * sign.
 */
package com.autonavi.minimap.basemap.save.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

// 下载数据
@URLBuilder.Path(
		builder = AosURLBuilder.class, 
		host = "aos_sns_url",
        url = "/ws/archive/favorites/download_navi_favorites/?", sign = "navi_id")
public class SaveAutoDataDownloadParam implements ParamEntity {
    public String navi_id;
    public int page_num;
    public int page_size;
}
