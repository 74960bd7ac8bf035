package com.autonavi.map.taxi;

import java.io.Serializable;

/**
 * One destination the user ordered a taxi to, kept in the order form's history file; the
 * history shows the most recently used first.
 */
public class TaxiOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String startPoiName;
	public String ednPoiName;
	public String phone;
	public String mark;
	public long lastClickTime;
}
