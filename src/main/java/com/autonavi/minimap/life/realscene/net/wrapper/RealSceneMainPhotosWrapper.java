package com.autonavi.minimap.life.realscene.net.wrapper;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Parameters for the photos of the map tiles on screen; tile_ids lists the tile ids, each
 * followed by a comma ("1-2-15,1-3-15,").
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_sns_url", url = "/ws/ugc/photo/feed/tiles/?", sign = "tile_ids")
public final class RealSceneMainPhotosWrapper implements ParamEntity {
    public String tile_ids;
}
