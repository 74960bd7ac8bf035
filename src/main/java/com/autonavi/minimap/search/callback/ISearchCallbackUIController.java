package com.autonavi.minimap.search.callback;

/**
 * Runs a "pick a POI" search for a caller page and hands the chosen POI back to it.
 */
public interface ISearchCallbackUIController {
}
