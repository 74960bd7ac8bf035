package com.autonavi.map.train;

import java.io.Serializable;

/**
 * One stop of a train: arrival and departure times and the fares from the first stop, and how
 * the stop list shows it.
 */
public class StationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String station;
	public String ddtime;
	public String cftime;
	public String yingzuo;
	public String ruanzuo;
	public String yingwo_s;
	public String ruanwo_s;
	public boolean isShowPrice;
	public boolean isAnimShow;
}
