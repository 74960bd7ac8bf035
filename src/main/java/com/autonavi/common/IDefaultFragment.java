package com.autonavi.common;

/**
 * Marks the home page (the map's root page); CC.isDefaultFragment() tests for it.
 */
public interface IDefaultFragment {
}
