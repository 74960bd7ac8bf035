/*
 * Draws a route board on the map: an icon texture plus an optional background texture, both
 * anchored at a point given in p20 coordinates. Each draw makes sure the icon texture exists and
 * reprojects the point when the item is new or the zoom has changed. It then lazily builds an
 * animator chosen by mAnimatorType and applies it to the icon height or the screen y. It draws the
 * background, then fades the icon alpha in or out before drawing the icon. recalcBounds fills the
 * screen rectangles that contains uses for hit testing, while the synchronized methods guard the
 * animator and texture state.
 */
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.FPoint;
import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.glanimation.ADGLAnimation;
import com.sydedex.minimap.map.gmap.glanimation.ADGLAnimation1V;
import com.sydedex.minimap.map.gmap.utils.GLMapPainterUtils;

public class GLRouteBoardOverlayItem extends GLOverlayItem {
    public int mRouteBoardType;
    public GeoPoint mGeoPoint;
    /**
     * Depth passed to both painter calls; stays 0 unless the second constructor supplies it.
     */
    public float mZ;
    public String mRouteName;
    public int mSrcId;
    public int mIconId;
    protected FPoint mGLPoint;
    protected float mZoomer;
    protected int mBgAnchor;
    protected int mAnchor;
    protected GLOverlayTexture mBgTextureItem;
    

    public int mBoardStyle;
    protected Rect mIconRect;
    protected Rect mBgRect;
    protected Rect mBoundRect;
    protected boolean mHideIcon;
    protected boolean mHideBG;
    public int mNameColor;
    public int mRouteType;
    
    /**
     * Copied from the initial point at construction; recalc and recalcBounds read these, so
     * reassigning mGeoPoint later does not move the board.
     */
    protected int mGeoX, mGeoY;
    protected ADGLAnimation mPointAnimator;
    /**
     * Types 1, 2 and 5 animate the drawn icon height and type 3 animates the screen y; the
     * constructors set 6, which matches no branch, so no animation runs by default.
     */
    protected int mAnimatorType;
    private FPoint mTmpWinPoint;
    protected int mMode, mAngle;
    /**
     * Moves by 0.1 per draw toward 0 while the icon is hidden, or toward 1 otherwise.
     */
    protected float mBoardAplha;

    /**
     * initPoint must be non-null because its x and y are read at once; mInited is false so the
     * first draw runs recalc.
     */
    public GLRouteBoardOverlayItem(int userType, GeoPoint initPoint,
            String notifyTitle, int type, int resorceId,
            int anchor, int boardstyle) {
        mGLPoint = new FPoint();
        mTmpWinPoint = null;
        mBgTextureItem = null;
        mIconRect = new Rect();
        mBgRect = new Rect();
        mBoundRect = new Rect();
        mHideIcon = false;
        mHideBG = false;
        mRouteBoardType = 1;
        mZ = 0f;
        mBoardStyle = 1;
        mBoardAplha = 1.0f;
        mRouteBoardType = userType;
        mGeoPoint = initPoint;
        mRouteName = notifyTitle;
        mSrcId = type;
        mIconId = resorceId;
        mBoardStyle = boardstyle;
        mGeoX = initPoint.x;
        mGeoY = initPoint.y;
        mPointAnimator = null;
        mAnimatorType = 6;
        mMode = 0;
        mAngle = 0;
        mAnchor = anchor;
        mInited = false;
    }
    
    /**
     * Same as the first constructor except that the depth z is kept in mZ.
     */
    public GLRouteBoardOverlayItem(int userType, GeoPoint initPoint, float z,
            String notifyTitle, int type, int resorceId, int anchor, int boardstyle) {
        mGLPoint = new FPoint();
        mTmpWinPoint = null;
        mBgTextureItem = null;
        mIconRect = new Rect();
        mBgRect = new Rect();
        mBoundRect = new Rect();
        mHideIcon = false;
        mHideBG = false;
        mRouteBoardType = 1;
        mZ = 0f;
        mBoardStyle = 1;
        mBoardAplha = 1.0f;
        mRouteBoardType = userType;
        mGeoPoint = initPoint;
        mZ = z;
        mRouteName = notifyTitle;
        mSrcId = type;
        mIconId = resorceId;
        mBoardStyle = boardstyle;
        mGeoX = initPoint.x;
        mGeoY = initPoint.y;
        mPointAnimator = null;
        mAnimatorType = 6;
        mMode = 0;
        mAngle = 0;
        mAnchor = anchor;
        mInited = false;
    }

    /**
     * True when at least one layer that is not hidden has a texture.
     */
    public boolean canDraw() {
        return ((!mHideIcon && mTextureItem != null) || (!mHideBG && mBgTextureItem != null));
    }

    @Override
    protected void recalc(GLMapState mapstate) {
        // Without an icon texture nothing is projected and mInited stays false.
        if ((mTextureItem != null)) {
            mapstate.p20ToMapPoint(mGeoX, mGeoY, mGLPoint);
            // Cached so draw can detect a zoom change and reproject.
            mZoomer = mapstate.getMapZoomer();
            mInited= true;
            }
    }

    @Override
    protected synchronized void draw(GLMapState mapstate) {
        draw(mapstate, true);
    }

    public synchronized void draw(GLMapState mapstate, boolean async) {
        if (mTextureItem == null) {
            return;
        }
        // If the icon texture cannot be generated, nothing is drawn this frame, not even the
        // background.
        boolean isGened = mTextureItem.generatedTextureIfNotExist();
        if (!isGened) {
            return;
        }
        if (!mInited || (mZoomer != (float) mapstate.getMapZoomer())) {
            recalc(mapstate);
        }
        int itemHeight = mTextureItem.mHeight;
        // Each animator is built only once, on the first draw with that type. For example, type 1
        // animates from 0 up to the texture height over 500 units.
        if (mAnimatorType == 1) {
            if (mPointAnimator == null) {
                ADGLAnimation1V animator = new ADGLAnimation1V(500);
                animator.setAnimationValue(0F, itemHeight, 4);
                mPointAnimator = animator;
            }
        } else if (mAnimatorType == 2) {
            if (mPointAnimator == null) {
                ADGLAnimation1V animator = new ADGLAnimation1V(300);
                animator.setAnimationValue(0F, itemHeight, 5);
                mPointAnimator = animator;
            }
        } else if (mAnimatorType == 3) {
            if (mPointAnimator == null) {
                ADGLAnimation1V animator = new ADGLAnimation1V(300);
                // Type 3 captures the point's screen position once and animates its y from 0 to
                // that value, so the board slides in from the top edge.
                mTmpWinPoint = new FPoint();
                mapstate.mapToScreenPoint(mGLPoint.x, mGLPoint.y, mTmpWinPoint);
                animator.setAnimationValue(0F, mTmpWinPoint.y, 3);
                mPointAnimator = animator;
            }
        }else if(mAnimatorType == 5) {
            if (mPointAnimator == null) {
                ADGLAnimation1V animator = new ADGLAnimation1V(1000);
                // Grows the icon from its height to 1.5 times it, e.g. 40 to 60.
                animator.setAnimationValue(itemHeight, (float) (itemHeight * 1.5), 6);
                mPointAnimator = animator;
            }
        } 

        // Works on a copy so that animation never alters the cached mGLPoint.
        FPoint pt = new FPoint();
        pt.x = mGLPoint.x;
        pt.y = mGLPoint.y;
        if ((mAnimatorType == 1) || (mAnimatorType == 2) || (mAnimatorType == 5)) {
            if ((mPointAnimator != null) && (!mPointAnimator.isOver())) {
                mPointAnimator.doAnimation(mapstate);
                itemHeight = (int) ((ADGLAnimation1V) mPointAnimator).getCurValue();
            }
        } else if (mAnimatorType == 3) {
            if ((mPointAnimator != null) && (!mPointAnimator.isOver())) {
                mPointAnimator.doAnimation(mapstate);
                // Only y is animated; x stays at the captured screen x before the point is
                // converted back to map coordinates.
                mTmpWinPoint.y = (int) ((ADGLAnimation1V) mPointAnimator).getCurValue();
                mapstate.screenToMapGPoint(mTmpWinPoint.x, mTmpWinPoint.y, pt);
            }
        } 
        // Drawn before the icon so the icon lies on top; it uses the possibly animated point but
        // its own unanimated height.
        if (!mHideBG && mBgTextureItem != null) {
            boolean bgGened = mBgTextureItem.generatedTextureIfNotExist();
            if (bgGened) {
                GLMapPainterUtils.drawTextureMapPoint(mapstate, pt,this.mZ, mBgTextureItem.mWidth, mBgTextureItem.mHeight,
                        mBgTextureItem.getTextureID(), this.mBgAnchor,
                        this.mMode, this.mAngle, async);
            }
    }


        if (mHideIcon) {
            // Starting at 1, a hidden icon fades out over about ten draws; the clamp absorbs float
            // rounding below 0.
            mBoardAplha = ((mBoardAplha - 0.1f) < 0.0f) ? 0 : (mBoardAplha - 0.1f);
        } else {
            mBoardAplha = ((mBoardAplha + 0.1f) > 1.0f) ? 1.0f : (mBoardAplha + 0.1f);
        }
        // A fully faded icon is skipped instead of drawn invisibly.
        if (mBoardAplha != 0f) {
            float ratioX = mTextureItem.mAnchorXRatio;
            float ratioY = mTextureItem.mAnchorYRatio;
            // Type 5 boards use zero anchor ratios instead of the texture's own ratios.
            if(mRouteBoardType == 5)
            {
                ratioX = ratioY = 0.0f;
            }
        
            GLMapPainterUtils.drawRouteBoardTextureMapPoint(mapstate, pt,this.mZ, mTextureItem.mWidth, itemHeight,
                    mTextureItem.getTextureID(), this.mAnchor,
                    this.mMode, this.mAngle, async, ratioX, ratioY, mBoardAplha);
        }        
    }

    /**
     * Uses the unanimated screen position, so hit areas ignore any running animation; mBoundRect
     * becomes the union of the icon and background rectangles.
     */
    protected void recalcBounds(GLMapState mapstate) {
        FPoint pt = new FPoint();
        mapstate.p20ToScreenPoint(this.mGeoX, this.mGeoY, pt);
        GLMarker.setTextureBound(mIconRect, (int)pt.x, (int)pt.y, mTextureItem, mAnchor);
        mBoundRect.set(mIconRect);
        if (mBgTextureItem != null) {
            GLMarker.setTextureBound(mBgRect, (int)pt.x, (int)pt.y, mBgTextureItem, mBgAnchor);
            mBoundRect.union(mBgRect);
        }
    }

    /**
     * Tests against the rectangles from the last recalcBounds call, ignoring hidden layers.
     */
    protected boolean contains(int x, int y) {
        return ((mIconRect != null) && (!mHideIcon) && (mIconRect.contains(x, y)))
                || ((mBgRect != null) && (!mHideBG) && (mBgRect.contains(x, y)));
    }

    /**
     * Type 0 matches no branch in draw, so later draws neither create nor advance an animator.
     */
    public synchronized void clearAnimator() {
        mPointAnimator = null;
        mAnimatorType = 0;
    }

    public synchronized void setItemMarker(GLOverlayTexture texture) {
        // Setting null makes draw return early from then on.
        mTextureItem = texture;

    }

}
