package com.autonavi.map.fragmentcontainer;

/**
 * A map page that can show the map alone (full screen) without its own top and bottom views.
 */
public class MapSupportFullScreenFragment extends MapInteractiveFragment {
}
