package com.autonavi.offlinepoisearchengine;

public class PoiBase {
	// poi类别 -1巴士 0地铁
	public int m_nType;
}
