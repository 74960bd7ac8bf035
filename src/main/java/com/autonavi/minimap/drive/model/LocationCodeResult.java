package com.autonavi.minimap.drive.model;

import java.util.HashMap;

/**
 * The traffic of a path's sections, keyed by section index.
 */
public class LocationCodeResult {
    public HashMap<String, SegLocationCodeStatus> res_hash = new HashMap<String, SegLocationCodeStatus>();
}
