/*
 * Holds a tuan-shop query with merge id, tuan id, source, coordinates and paging.
 */
package com.autonavi.server.aos.request.life;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.io.Serializable;

import unnamed.ParamCloner;

@URLBuilder.Path(builder = AosURLBuilder.class, host = "search_aos_url", sign = { "tuanid", "mergeid", "src" }, url = "/ws/valueadded/cms/tuan-shop/?")
public class ShopParam implements ParamEntity, Serializable, Cloneable {

	public String mergeid = "";
	public String source = "";
	// The only String field without a default, so it starts null.
	public String tuanid;
	public String src = "";
	public String longitude = "";
	public String latitude = "";
	public int pagenum = 1;
	public int pagesize = 20;

	// Delegates to ParamCloner.copy and narrows the return type to ShopParam, so callers need no
	// cast.
	@Override
	public ShopParam clone(){
		return ParamCloner.copy(this);
	}

}
