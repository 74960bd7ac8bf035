/*
 * Holds the article id for the explore article-details call on the aes_url host, with id as the
 * only signed field.
 */
package com.autonavi.server.aos.request.discovery;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "aes_url", sign = "id", url = "aes/explore/articleDetails?")
public class DiscoveryDetailArticleParam implements ParamEntity {
	public String id;
}
