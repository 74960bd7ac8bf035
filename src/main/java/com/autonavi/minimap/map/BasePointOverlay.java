package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlay;

import java.util.List;

/**
 * An overlay of point items: adding, focusing (with a focus marker and a bubble from the listener),
 * tapping and clearing them.
 */
public class BasePointOverlay extends BaseMapOverlay<GLPointOverlay, BasePointOverlayItem> {
    private static final long serialVersionUID = 1L;

    /** Told when an item of the overlay is tapped. */
    public interface OnTabItemListener {
        void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item);
    }

    /** Gives the marker the focused item shows, and its bubble; null keeps the item's own marker. */
    public interface OnShowFocusedItemListener {
        default AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
            return null;
        }

        default AMarker onGetBubbleMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
            return null;
        }

        default AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
            return null;
        }
    }

    /** Told which item was focused. */
    public interface OnShowFocusItemListener {
        void onShow(BasePointOverlayItem focusItem);
    }

    /** Told when the focus moves to another item. */
    public interface OnFocusChangedListener {
        void onFocusChanged(BasePointOverlay overlay, BasePointOverlayItem item);
    }

    protected AMarker mDefaultMarker;
    protected int mLastFocusedIndex = -1;
    protected BasePointOverlayItem mFocusItem;
    private int mFocusItemMarkerId;
    private int mFocusItemBgMarkerId;
    private boolean mMoveToFocus = true;
    private boolean mClearWhenLoseFocus;
    private boolean mHideIconWhenCovered = true;
    private boolean mCheckCover;
    protected OnTabItemListener mOnTabItemListener;
    private OnShowFocusedItemListener mOnShowFocusedItemListener;
    private OnShowFocusItemListener mOnShowFocusItemListener;
    private OnFocusChangedListener mOnFocusChangedListener;

    public BasePointOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView);
        mDefaultMarker = defaultMarker;
    }

    @Override
    protected void iniGLOverlay() {
        mGLOverlay = new GLPointOverlay(mMapView, hashCode());
    }

    @Override
    public synchronized void addItem(BasePointOverlayItem item) {
        if (item == null) {
            return;
        }
        if (item.getMarker() == null && mDefaultMarker != null) {
            item.mMarker = mDefaultMarker;
            item.setMarkerId(mDefaultMarker.getMarkerID());
        }
        item.setIndex(mItemList.size());
        mItemList.add(item);
        mGLOverlay.addItem(item);
    }

    /** Puts the item in place of all others. */
    public synchronized void setItem(BasePointOverlayItem item) {
        clear();
        addItem(item);
    }

    public void setItem(int x, int y, AMarker marker) {
        setItem(new BasePointOverlayItem(new GeoPoint(x, y), marker));
    }

    /** The first item, or null. */
    public BasePointOverlayItem getItem() {
        return getItem(0);
    }

    public List<BasePointOverlayItem> getAllItem() {
        return getItems();
    }

    @Override
    public void resumeMarker() {
        mMapView.refreshRender();
    }

    @Override
    public synchronized void clear() {
        restoreFocusMarker();
        mFocusItem = null;
        mLastFocusedIndex = -1;
        mGLOverlay.setFocus(-1);
        super.clear();
    }

    @Override
    public synchronized void removeItem(int index) {
        if (mFocusItem != null && mFocusItem == getItem(index)) {
            clearFocus();
        }
        super.removeItem(index);
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setIndex(i);
        }
        if (mFocusItem != null) {
            mLastFocusedIndex = mItemList.indexOf(mFocusItem);
            mGLOverlay.setFocus(mLastFocusedIndex);
        }
    }

    public AMarker getDefaultMarker() {
        return mDefaultMarker;
    }

    public void setDefaultMarker(AMarker marker) {
        mDefaultMarker = marker;
    }

    public BasePointOverlayItem getFocus() {
        return mFocusItem;
    }

    public int getLastFocusedIndex() {
        return mLastFocusedIndex;
    }

    public void setFocus(int index) {
        setFocus(index, mMoveToFocus, true);
    }

    public void setFocus(BasePointOverlayItem item) {
        setFocus(item, mMoveToFocus, true);
    }

    public void setFocus(BasePointOverlayItem item, boolean moveToFocus, boolean showFocus) {
        setFocus(mItemList.indexOf(item), moveToFocus, showFocus);
    }

    /**
     * Focuses the item at index: the map moves to it when moveToFocus is set, and with showFocus the focus
     * and bubble markers are asked for and the focus listeners told.
     */
    public synchronized void setFocus(int index, boolean moveToFocus, boolean showFocus) {
        BasePointOverlayItem item = getItem(index);
        if (item == null) {
            return;
        }
        boolean changed = item != mFocusItem;
        restoreFocusMarker();
        mFocusItem = item;
        mLastFocusedIndex = index;
        mFocusItemMarkerId = item.getMarkerId();
        mFocusItemBgMarkerId = item.getBgMarkerId();
        mGLOverlay.setFocus(index);
        if (moveToFocus && item.getPoint() != null) {
            mMapView.animateTo(item.getPoint());
        }
        if (!showFocus) {
            return;
        }
        if (mOnShowFocusedItemListener != null) {
            AMarker focusMarker = mOnShowFocusedItemListener.onGetFocusMarker(this, item);
            if (focusMarker != null) {
                item.setMarkerId(focusMarker.getMarkerID());
            }
            // The bubble shows as the item's background, under its marker, while it has the focus.
            AMarker bubbleMarker = mOnShowFocusedItemListener.onGetBubbleMarker(this, item);
            if (bubbleMarker != null) {
                item.setBgMarkerId(bubbleMarker.getMarkerID());
            }
            AMarker bgMarker = mOnShowFocusedItemListener.onGetFocusBgMarker(this, item);
            if (bgMarker != null) {
                item.setBgMarker(bgMarker);
            }
        }
        if (mOnShowFocusItemListener != null) {
            mOnShowFocusItemListener.onShow(item);
        }
        if (changed && mOnFocusChangedListener != null) {
            mOnFocusChangedListener.onFocusChanged(this, item);
        }
        mMapView.refreshRender();
    }

    private void restoreFocusMarker() {
        if (mFocusItem != null) {
            mFocusItem.setMarkerId(mFocusItemMarkerId);
            mFocusItem.setBgMarkerId(mFocusItemBgMarkerId);
        }
    }

    /** Takes the focus away; an overlay set to clear when losing focus empties too. */
    public synchronized void clearFocus() {
        restoreFocusMarker();
        mFocusItem = null;
        mGLOverlay.setFocus(-1);
        if (mClearWhenLoseFocus) {
            clear();
        }
        mMapView.refreshRender();
    }

    /** A tap on the item at index: it takes the focus and the tab listener is told; false when not handled. */
    public boolean onTap(int index) {
        if (!mGLOverlay.isVisible() || !mGLOverlay.isClickable()) {
            return false;
        }
        BasePointOverlayItem item = getItem(index);
        if (item == null) {
            return false;
        }
        setFocus(index, mMoveToFocus, true);
        if (mOnTabItemListener != null) {
            mOnTabItemListener.onTipItem(mMapView, this, item);
        }
        return true;
    }

    public void setOnTabItemListener(OnTabItemListener listener) {
        mOnTabItemListener = listener;
    }

    public void setOnShowFocusItemListener(OnShowFocusedItemListener listener) {
        mOnShowFocusedItemListener = listener;
    }

    public void setOnShowFocusItemListener(OnShowFocusItemListener listener) {
        mOnShowFocusItemListener = listener;
    }

    public void setFocusChangedItemListener(OnFocusChangedListener listener) {
        mOnFocusChangedListener = listener;
    }

    public void setMoveToFocus(boolean moveToFocus) {
        mMoveToFocus = moveToFocus;
    }

    public boolean isClearWhenLoseFocus() {
        return mClearWhenLoseFocus;
    }

    public void setClearWhenLoseFocus(boolean clearWhenLoseFocus) {
        mClearWhenLoseFocus = clearWhenLoseFocus;
    }

    public void setHideIconWhenCovered(boolean hide) {
        mHideIconWhenCovered = hide;
        mGLOverlay.setCheckCover(mCheckCover && hide);
    }

    /** Items covered by others are left out (unless covered icons are set to stay). */
    public void checkCover(boolean check) {
        mCheckCover = check;
        mGLOverlay.setCheckCover(check && mHideIconWhenCovered);
    }

    /** The focused item is drawn over the others. */
    public void setShowFocusTop(boolean top) {
        mGLOverlay.setShowFocusTop(top);
    }

    /** Later items are drawn under earlier ones. */
    public void showReversed(boolean reversed) {
        mGLOverlay.setReversed(reversed);
    }

    public void setMinDisplayLevel(int level) {
        mGLOverlay.setMinDisplayLevel(level);
    }

    public void setAnimatorType(int type) {
        mGLOverlay.setAnimatorType(type);
    }

    /** Whether the items lean with a tilted map; the renderer stand-in draws every item upright. */
    public void setPerspective(boolean perspective) {
        mPerspective = perspective;
    }

    private boolean mPerspective = true;
}
