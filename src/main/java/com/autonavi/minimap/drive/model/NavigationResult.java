package com.autonavi.minimap.drive.model;

/**
 * The car paths of a route result, with its start and end in map pixels.
 */
public class NavigationResult {
    public int mstartX;
    public int mstartY;
    public int mendX;
    public int mendY;
    public int mPathNum;
    public NavigationPath[] mPaths;
}
