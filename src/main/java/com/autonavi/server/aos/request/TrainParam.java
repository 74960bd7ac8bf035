package com.autonavi.server.aos.request;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * The trains from one station to another by station id, a page at a time, in an order (1/2 start
 * time up/down, 3/4 end time up/down, 5/6 travel time up/down).
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = { "sstid", "tstid" }, url = "ws/valueadded/train/list?")
public class TrainParam implements ParamEntity {
	public String sstid;
	public String tstid;
	public String pagenum;
	public String pagesize;
	public String order;
}
