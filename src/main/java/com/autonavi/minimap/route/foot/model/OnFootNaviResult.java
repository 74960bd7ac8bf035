package com.autonavi.minimap.route.foot.model;

import java.io.Serializable;

/** A walking plan: its start and end in 20-level pixels and its paths. */
public class OnFootNaviResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public int mstartX;
    public int mstartY;
    public int mendX;
    public int mendY;
    public int mPathNum;
    public OnFootNaviPath[] mOnFootNaviPath;
}
