/*
 * Holds an article id, a like value and a timestamp for the explore isfavorate call.
 */
package com.autonavi.server.aos.request.discovery;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

@URLBuilder.Path(host = "aes_url", builder = AosURLBuilder.class, url = "aes/explore/isfavorate?", sign = { "id",
	"timestamp" })
public class DiscoveryFavorateParam implements ParamEntity {

	public String id;
	// Not in the sign list, unlike id and timestamp.
	public String like;
	public String timestamp;
}
