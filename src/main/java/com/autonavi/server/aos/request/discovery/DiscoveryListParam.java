/*
 * Holds adcode, tagid, paging and Srversion for the explore article-list call.
 */
package com.autonavi.server.aos.request.discovery;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * Empty sign list: none of the fields is signed.
 */
@URLBuilder.Path(host = "aes_url", builder = AosURLBuilder.class, url = "aes/explore/articlelist?", sign = {})
public class DiscoveryListParam implements ParamEntity {

	public String adcode;
	public String tagid;
	public String pagenum;
	public String pagesize;
	public String Srversion;

}
