package com.autonavi.minimap.search.inter;

/**
 * The search module's start hook; the host looks it up once while starting.
 */
public interface ISearchInit {
}
