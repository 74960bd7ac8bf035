package com.autonavi.minimap.life.realscene.fragment;

import com.autonavi.map.fragment.ExtendWebViewFragment;

/**
 * The web page of the real-scene photos (the photo home and activity pages): an
 * ExtendWebViewFragment that takes the same "url" and flag arguments.
 */
public class RealSceneExtendWebViewFragment extends ExtendWebViewFragment {
}
