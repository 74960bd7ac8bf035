// Stand-in for the renderer's overlay bundle (com.sydedex.minimap.map.gmap.GLOverlayBundle): the map's
// overlays in drawing order, and the marker textures by id.
package com.sydedex.minimap.map.gmap;

import android.util.SparseArray;

import com.sydedex.minimap.map.gmap.gloverlay.GLOverlayTexture;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds distinct non-null overlays under one lock; out-of-range indexes give null, and adding a
 * texture with a used mResId replaces the old one.
 */
public class GLOverlayBundle {

    private final List<Object> overlays = new ArrayList<Object>();
    private final SparseArray<GLOverlayTexture> textures = new SparseArray<GLOverlayTexture>();

    public synchronized void addOverlay(Object overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public synchronized void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }

    public synchronized boolean cotainsOverlay(Object overlay) {
        return overlays.contains(overlay);
    }

    public synchronized int getOverlayCount() {
        return overlays.size();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getOverlay(int index) {
        return index >= 0 && index < overlays.size() ? (T) overlays.get(index) : null;
    }

    public synchronized void removeAll() {
        overlays.clear();
    }

    public synchronized void addOverlayTextureItem(GLOverlayTexture texture) {
        textures.put(texture.mResId, texture);
    }

    public synchronized GLOverlayTexture getOverlayTextureItem(int id) {
        return textures.get(id);
    }
}
