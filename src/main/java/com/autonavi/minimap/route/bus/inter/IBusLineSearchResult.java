/*
 * Bus line search result that adds a total and a current count, and carries the request wrapper it
 * came from, set after parsing.
 */
package com.autonavi.minimap.route.bus.inter;

import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.minimap.route.bus.model.IBusLineResult;

public interface IBusLineSearchResult extends IBusLineResult {
	
	public int getBusTotalSize();
	
	public int getBusSize();
	
    public BusLineSearchWrapper getBusReqest();
    
    public void setBusRequest(BusLineSearchWrapper request );
}
