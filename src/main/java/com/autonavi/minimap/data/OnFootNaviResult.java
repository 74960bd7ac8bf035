package com.autonavi.minimap.data;

import java.io.Serializable;

/**
 * The walking result of the older route pages: the plan's end points (level-20 pixels) and its
 * paths.
 */
public class OnFootNaviResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public int mstartX;
    public int mstartY;
    public int mendX;
    public int mendY;
    public int mPathNum;
    public OnFootNaviPath[] mOnFootNaviPath;
}
