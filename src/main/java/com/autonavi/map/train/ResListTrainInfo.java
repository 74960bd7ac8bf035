/*
 * Holds one train's number, type, start and end stations, and the cftime and ddtime shown next to
 * them in the result list.
 */
package com.autonavi.map.train;

import java.io.Serializable;

/**
 * One train of a station-to-station search.
 */
public class ResListTrainInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String train;
	public String type;
	public String fromStation;
	public String toStation;
	public String cftime;
	public String ddtime;
}
