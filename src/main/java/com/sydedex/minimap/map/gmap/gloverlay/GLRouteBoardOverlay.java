/*
 * Collects road boards of four kinds and draws them on the GL map, hiding any that overlap each
 * other or other map elements. The four kinds are a single path board, a single congestion board,
 * named boards keyed by road name, and a list of edog boards. Named boards arrive as packed byte
 * records from the map view's listener; the overlay filters them, asks a RouteBoardListener to
 * build items for new names, receives those items back through addOverlayItem, and drops names
 * missing from the latest batch. Each draw first checks every board against the view bounds and
 * the optional valid rect, then runs the overlap passes, then draws what is still visible. Most
 * mutating methods lock the overlay, while the source-id list has its own lock so generateSrcId
 * need not take the overlay's.
 */
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Rect;
import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Convert;
import com.autonavi.minimap.map.FPoint;
import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GLRouteBoardOverlay extends GLOverlay<GLRouteBoardOverlayItem> {
    
    /**
     * Upper limit on named boards drawn per frame; boards of type 5 are drawn but do not count
     * toward it.
     */
    public static final int SHOW_COUNT = 3;
    /**
     * Current and next road names from setPathNames; incoming boards whose name is contained in
     * either are skipped, and a named board equal to the next name is hidden.
     */
    protected String mCurName;
    protected String mNextName;
    
    /** 方向箭头位置*/
    protected int mCarPx;
    /**
     * Map coordinates passed to p20ToScreenPoint when checkOverlayCovered builds the arrow and
     * end-point rects.
     */
    protected int mCarPy;
    /** 终点位置*/
    protected int mEndPx;
    protected int mEndPy;
    
    /**
     * Set by the first draw so that recalc runs from draw only once.
     */
    protected boolean hasRecaled = false;

    protected boolean isPerspective = false;
    
    private int mMapLevel = 16;
    private int mEdogMapLevel = 16;
    
    protected GLOverlayTexture mNaviDirectionTexture;
    protected GLOverlayTexture mEndTexture;
    
    protected Rect mNaviDirectRect = new Rect();
    protected Rect mEndPointRect = new Rect();
    
    /** 有效区域*/
    private Rect mValidRect = null;
    
    /**
     * Names of the named boards added so far; removeLastItems compares it with each new batch.
     */
    private Set<String> mLastKeys = new HashSet<String>();
    /**
     * Source ids of the named boards in mRouteBoardMap, kept unique; generateSrcId reads it to
     * pick a free id.
     */
    private List<Integer> mSrcIds = new ArrayList<Integer>();
    
    /**
     * Rebuilt every frame with the bound rects of the named boards that passed the bounds check,
     * for board-to-board overlap tests.
     */
    private List<Rect> mRectList = new ArrayList<Rect>();
    
    /** 小路牌*/
    private GLRouteBoardOverlayItem mPathOverlayItem = null;
    /** 拥堵路牌*/
    private GLRouteBoardOverlayItem mCongestionOverlayItem = null;
    /** 普通路牌*/
    private Map<String, GLRouteBoardOverlayItem> mRouteBoardMap = new HashMap<String, GLRouteBoardOverlayItem>();
    /** 电子眼*/
    private List<GLRouteBoardOverlayItem> mEdogItemList = new ArrayList<GLRouteBoardOverlayItem>();
    
    //碰撞检测
    private List<GLPointOverlay> mCheckedOverlayList = new ArrayList<GLPointOverlay>();
    
    /**
     * Receives the records for names not yet in mRouteBoardMap; while it is null, incoming data is
     * ignored.
     */
    private RouteBoardListener mBoardListener; 
    
    public GLRouteBoardOverlay(GLMapView pMapView, int pLayer) {
        super(pMapView, pLayer);
        this.mType = 2;
        this.mSubType = 0;
        this.mAnimatorType = 0;
        
        mGLMapView.setNaviRouteBoardListener(new RouteBoardDataListener() {
            
            @Override
            public void setRouteBoardData(byte[] data) {
                // Nothing is parsed, and no board is removed, when the camera degree is 0 or the
                // zoom is below 17.
                if (data == null || mBoardListener == null || mGLMapView.getCameraDegree() == 0
                        || mGLMapView.getZoomLevel() < 17) {
                    return;
                }
                
                Set<String> keys = new HashSet<String>();
                
                // The record count is the int at offset 0, so records start at byte 4.
                int offset = 4;
                
                int num = Convert.getInt(data, 0);
                for (int i = 0; i < num; i++) {
                    // Each record is a one-byte char count, that many 2-byte chars, then six
                    // 4-byte ints. For a 3-char name that is 1 + 6 + 24 = 31 bytes.
                    int len = data[offset];
                    StringBuffer sb = new StringBuffer();
                    offset++;
                    for (int j = 0; j < len; j++) {
                        sb.append((char)Convert.getShort(data, offset));
                        offset += 2;
                    }
                    
                    String name = sb.toString();
                    
                    int tx = Convert.getInt(data, offset);
                    offset += 4;
                    int ty = Convert.getInt(data, offset);
                    offset += 4;
                    
                    int dist = Convert.getInt(data, offset);
                    offset += 4;
                    int edge = Convert.getInt(data, offset);
                    offset += 4;
                    int style = Convert.getInt(data, offset);
                    offset += 4;
                    // unused trailing field of the record
                    Convert.getInt(data, offset);
                    offset += 4;
                    
                    // Since && binds tighter than ||, this skips a name contained in either a
                    // non-empty current name or a non-empty next name.
                    if(!TextUtils.isEmpty(mCurName) && mCurName.contains(name) || 
                            !TextUtils.isEmpty(mNextName) && mNextName.contains(name)) {
                        continue;
                    }
                    if (mValidRect != null) {
                        // If the point maps to the screen outside the valid rect, the record is
                        // skipped; if the conversion gives null, the record is kept.
                        FPoint fp = mGLMapView.getP20ToScreenPoint(tx, ty);
                        if (fp != null && !mValidRect.contains((int)fp.x, (int)fp.y)) {
                            continue;
                        }
                    }
                    GeoPoint point = new GeoPoint(tx, ty);
                    // Only names that pass both filters are kept, so a board filtered out in this
                    // batch is removed by removeLastItems below.
                    keys.add(name);
                    boolean hasItem = hasOverlayItem(name);
                    if (!hasItem) {
                        // The last argument is the record's index within the batch. Names already
                        // present are neither re-added nor updated.
                        mBoardListener.addRouteBoardItem(point, dist, name, edge, style, i);
                    }
                }
                // Drops every previously added name that is not in this batch.
                removeLastItems(keys);
            }
        });
    }
    
    public void setRouteBoardListener(RouteBoardListener boardListener) {
        this.mBoardListener = boardListener;
    }
    
    /**
     * Routes the item by mRouteBoardType: 1 replaces the path board, 2 and 5 go into the name map
     * (replacing any board with the same name), 3 replaces the congestion board, and 4 is appended
     * to the edog list without a duplicate check. Items of any other type are only prepared and
     * trigger a redraw.
     */
    public synchronized void addOverlayItem(GLRouteBoardOverlayItem routeBoardItem) {
        routeBoardItem.mTextureItem = mGLMapView.getOverlayBundle().getOverlayTextureItem(routeBoardItem.mSrcId);
        routeBoardItem.clearAnimator();
        routeBoardItem.mAnimatorType = 6;
        
        if (routeBoardItem.mRouteBoardType == 1) {
            
            mPathOverlayItem = routeBoardItem;
            
        } else if(routeBoardItem.mRouteBoardType == 2 
                || routeBoardItem.mRouteBoardType == 5) {
            
            String routeName = routeBoardItem.mRouteName;
            // Recording the name lets removeLastItems delete this board when a later batch omits
            // it.
            mLastKeys.add(routeName);
            mRouteBoardMap.put(routeName, routeBoardItem);
            
            synchronized (mSrcIds) {
                if (!mSrcIds.contains(routeBoardItem.mSrcId)) {
                    mSrcIds.add(routeBoardItem.mSrcId);
                }
            }
            
        } else if(routeBoardItem.mRouteBoardType == 3) {
            
            mCongestionOverlayItem = routeBoardItem;
            
        } else if(routeBoardItem.mRouteBoardType == 4) {
            
            mEdogItemList.add(routeBoardItem);
        }
        refreshRender();
    }
    
    @Override
    protected synchronized void draw(GLMapState pMapState) {
        if(pMapState == null) {
            return;
        }
        try {
            if(!hasRecaled) {
                hasRecaled = true;
                recalc(pMapState);
            }
            // Order matters here. checkOverlayItemInBound rebuilds mRectList and resets the hide
            // flags from the bounds, and checkOverlayCovered then only adds hiding on top of those
            // results.
            checkOverlayItemInBound(pMapState);
            checkOverlayCovered(pMapState);
            if (mEdogItemList != null && mGLMapView.getZoomLevel() >= mEdogMapLevel) {
                for (GLRouteBoardOverlayItem item : mEdogItemList) {
                    item.draw(pMapState, isPerspective);
                }
            }
            if (mCongestionOverlayItem != null && mGLMapView.getTrafficState() 
                    && mGLMapView.getCameraDegree() != 0 && mGLMapView.getZoomLevel() >= mMapLevel) {
                mCongestionOverlayItem.draw(pMapState, isPerspective);
            }
            if (mPathOverlayItem != null && mGLMapView.getCameraDegree() != 0 
                    && mGLMapView.getZoomLevel() >= mMapLevel) {
                mPathOverlayItem.draw(pMapState,isPerspective);
            }
            if (mRouteBoardMap != null && mGLMapView.getCameraDegree() != 0
                    && mGLMapView.getZoomLevel() >= mMapLevel) {
                int size = mRouteBoardMap.size();
                if(size == 0){
                    // Returning here skips only the named boards, which come last.
                    return;
                }
                // For example, with 5 named boards where the first one iterated has type 5, the
                // loop draws 4 boards before count reaches 3.
                int num = size > SHOW_COUNT ? SHOW_COUNT : size;
                int count = 0;
                Iterator<Map.Entry<String, GLRouteBoardOverlayItem>> it = mRouteBoardMap.entrySet().iterator();
                while(count < num && it.hasNext()){
                    GLRouteBoardOverlayItem value = it.next().getValue();
                    if (value != null) {
                        value.draw(pMapState,isPerspective);
                        if (value.mRouteBoardType != 5) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
  
    }

    @Override
    protected synchronized void recalc(GLMapState pMapState) {
        if(pMapState == null) {
            return;
        }
        try {
            if (mPathOverlayItem != null && mGLMapView.getCameraDegree() != 0 
                    && mGLMapView.getZoomLevel() >= mMapLevel) {
                mPathOverlayItem.recalc(pMapState);
            }
            if (mRouteBoardMap != null && mRouteBoardMap.size() > 0 && mGLMapView.getCameraDegree() != 0 
                    && mGLMapView.getZoomLevel() >= mMapLevel) {
                for (Map.Entry<String, GLRouteBoardOverlayItem> entry : mRouteBoardMap.entrySet()) {
                    GLRouteBoardOverlayItem value = entry.getValue();
                    if (value != null) {
                        value.recalc(pMapState);
                    }
                }
            }
            if (mCongestionOverlayItem != null && mGLMapView.getTrafficState() 
                    && mGLMapView.getCameraDegree() != 0 && mGLMapView.getZoomLevel() >= mMapLevel) {
                mCongestionOverlayItem.recalc(pMapState);
            }
            if (mEdogItemList != null && mGLMapView.getZoomLevel() >= mEdogMapLevel) {
                for (GLRouteBoardOverlayItem item : mEdogItemList) {
                    item.recalc(pMapState);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean onSingleTap(GLMapState pMapState, int pX, int pY, Object extraInfo) {
        //路牌不响应点击
        return false;
    }

    /**
     * Recomputes every item's bound rect for the current map state and sets its hide flags from
     * isInValidBound. Only named boards that pass go into mRectList.
     */
    protected void checkOverlayItemInBound(GLMapState pMapState) {
        mRectList.clear();
        if (mPathOverlayItem != null) {
            mPathOverlayItem.recalcBounds(pMapState);
            isInValidBound(mPathOverlayItem, pMapState);
        }
        for (Map.Entry<String, GLRouteBoardOverlayItem> entry : mRouteBoardMap.entrySet()) {
            GLRouteBoardOverlayItem value = entry.getValue();
            if (value != null) {
                value.recalcBounds(pMapState);
                boolean isExist = isInValidBound(value, pMapState);
                if (isExist) {
                    Rect rect = value.mBoundRect;
                    mRectList.add(rect);
                }
            }
        }
        if (mCongestionOverlayItem != null) {
            mCongestionOverlayItem.recalcBounds(pMapState);
            isInValidBound(mCongestionOverlayItem, pMapState);
        }
        if (mEdogItemList != null) {
            for (GLRouteBoardOverlayItem item : mEdogItemList) {
                if (item != null) {
                    item.recalcBounds(pMapState);
                    isInValidBound(item, pMapState);
                }
            }
        }
    }
    
    /**
     * Returns true and clears both hide flags only when the bound rect lies wholly inside the map
     * view bound and, if a valid rect is set, wholly inside that too. Otherwise it sets both
     * flags. A null state or item returns false and leaves the flags as they are.
     */
    private boolean isInValidBound(GLRouteBoardOverlayItem item, GLMapState state) {
        boolean insideBound = false;
        if (state == null || item == null) {
            return insideBound;
        }
        Rect mapRect = state.getMapViewBound();
        Rect rect = item.mBoundRect;
        if(mapRect.contains(rect)) {
            if (mValidRect != null) {
                if (mValidRect.contains(rect)) {
                    insideBound = true;
                    //路牌自己不相互覆盖
                    item.mHideIcon = false;
                    item.mHideBG = false;
                } else {
                    item.mHideIcon = true;
                    item.mHideBG = true;
                }
            } else {
                insideBound = true;
                //路牌自己不相互覆盖
                item.mHideIcon = false;
                item.mHideBG = false;
            }
        } else {
            item.mHideIcon = true;
            item.mHideBG = true;
        }
        return insideBound;
    }

    /**
     * Hides items in a fixed order of priority. Point-overlay items can hide the path board; shown
     * edog boards can hide the path and congestion boards and later edog boards; the congestion
     * board can hide the path board; finally each named board is tested against the others and
     * against every item above.
     */
    private void checkOverlayCovered(GLMapState pMapState) {
        
        if (mNaviDirectionTexture != null) {
            mNaviDirectRect = recalcTextureBounds(pMapState, mNaviDirectionTexture, 
                    mCarPx, mCarPy, 4);
        }
        
        if (mEndTexture != null) {
            mEndPointRect = recalcTextureBounds(pMapState, mEndTexture, 
                    mEndPx, mEndPy, 5);
        }
        
        // Point items are not hidden by overlapping a board. Each one's icon flag is set fresh
        // each frame, and only the end-point rect hides it.
        if (mCheckedOverlayList != null && mCheckedOverlayList.size() > 0) {
            for (GLPointOverlay overlay : mCheckedOverlayList) {
                if (overlay != null) {
                    List<GLPointOverlayItem> inWinBoundList = overlay.mInWinBoundlist;
                    for (GLPointOverlayItem item : inWinBoundList) {
                        if (item == null) {
                            continue;
                        }
                        if (mPathOverlayItem != null && !mPathOverlayItem.mHideIcon) {
                            Rect bound = item.mBoundRect;
                            boolean interset = mPathOverlayItem.mBoundRect.intersect(bound);
                            if (interset) {
                                mPathOverlayItem.mHideIcon = true;
                                mPathOverlayItem.mHideBG = true;
                            }
                        }
                        if (mEndPointRect != null && Rect.intersects(mEndPointRect, item.mBoundRect)) {
                            item.mHideIcon = true;
                        } else {
                            item.mHideIcon = false;
                        }
                    }
                }
            }
        }
        
        if (mEdogItemList != null) {
            for (int i = 0; i < mEdogItemList.size(); i++) {
                GLRouteBoardOverlayItem item1 = mEdogItemList.get(i);
                if (item1 != null && !item1.mHideIcon) {
                    if (mPathOverlayItem != null && !mPathOverlayItem.mHideIcon) {
                        boolean intersect = mPathOverlayItem.mBoundRect.intersect(item1.mBoundRect);
                        if (intersect) {
                            mPathOverlayItem.mHideIcon = true;
                            mPathOverlayItem.mHideBG = true;
                        }
                    }
                    if (mCongestionOverlayItem != null && !mCongestionOverlayItem.mHideIcon) {
                        boolean intersect = mCongestionOverlayItem.mBoundRect.intersect(item1.mBoundRect);
                        if (intersect) {
                            mCongestionOverlayItem.mHideIcon = true;
                            mCongestionOverlayItem.mHideBG = true;
                        }
                    }
                }
                // Between edog boards, a shown one earlier in the list hides any later one it overlaps.
                for (int j = i + 1; j < mEdogItemList.size(); j++) {
                    GLRouteBoardOverlayItem item2 = mEdogItemList.get(j);
                    if (item1 != null && !item1.mHideIcon && item2 != null && !item2.mHideIcon) {
                        boolean intersect = Rect.intersects(item1.mBoundRect, item2.mBoundRect);
                        if (intersect) {
                            item2.mHideIcon = true;
                            item2.mHideBG = true;
                        }
                    }
                }
            }
        }
        
        if (mCongestionOverlayItem != null && !mCongestionOverlayItem.mHideIcon) {
            if (mPathOverlayItem != null && !mPathOverlayItem.mHideIcon) {
                boolean intersect = mPathOverlayItem.mBoundRect.intersect(mCongestionOverlayItem.mBoundRect);
                if (intersect) {
                    mPathOverlayItem.mHideIcon = true;
                    mPathOverlayItem.mHideBG = true;
                }
            }
        }
        
        // A named board is hidden only if it is still fully shown after the bounds pass.
        for (Map.Entry<String, GLRouteBoardOverlayItem> entry : mRouteBoardMap.entrySet()) {
            GLRouteBoardOverlayItem value = entry.getValue();
            if (value != null && !value.mHideIcon && !value.mHideBG) {
                // Once a board is checked, its own rect is removed from mRectList, so each board
                // is tested only against rects not yet checked. Of two overlapping boards, the one
                // iterated first is hidden, and the HashMap iteration order decides which one that
                // is.
                mRectList.remove(value.mBoundRect);
                for (Rect rect : mRectList) {
                    boolean intersect = Rect.intersects(rect, value.mBoundRect);
                    if (intersect) {
                        // 相交，隐藏
                        value.mHideIcon = true;
                        value.mHideBG = true;
                        break;
                    }
                }
                //处理遮挡
                //1.与小路牌覆盖不显示
                if (mPathOverlayItem != null && (value.mBoundRect.intersect(mPathOverlayItem.mBoundRect) || 
                        value.mRouteName.equals(mPathOverlayItem.mRouteName) || (
                        !TextUtils.isEmpty(mNextName) && mNextName.equals(value.mRouteName)))) {
                    value.mHideIcon = true;
                    value.mHideBG = true;
                    // continue skips the later tests once the board is hidden.
                    continue;
                }
                //与方向箭头覆盖不显示
                if (mNaviDirectionTexture != null && value.mBoundRect.intersect(mNaviDirectRect)) {
                    value.mHideIcon = true;
                    value.mHideBG = true;
                    continue;
                }
                //与终点覆盖不显示
                if (mEndTexture != null && value.mBoundRect.intersect(mEndPointRect)) {
                    value.mHideIcon = true;
                    value.mHideBG = true;
                    continue;
                }
                // 2.与电子眼覆盖不显示
                if (mEdogItemList != null) {
                    Iterator<GLRouteBoardOverlayItem> iterator = mEdogItemList.iterator();
                    while (iterator.hasNext()) {
                        GLRouteBoardOverlayItem item = iterator.next();
                        // Stops at the first shown edog board that overlaps, so at most one hit is
                        // needed.
                        if (item != null && !item.mHideIcon && value != null && !value.mHideIcon) {
                            boolean intersect = value.mBoundRect.intersect(item.mBoundRect);
                            if (intersect) {
                                value.mHideIcon = true;
                                value.mHideBG = true;
                                break;
                            }
                        }
                    }
                }
                if (!value.mHideIcon) {
                    //3.与拥堵覆盖不显示
                    if (mCongestionOverlayItem != null) {
                        boolean flag = Rect.intersects(mCongestionOverlayItem.mBoundRect, value.mBoundRect);
                        if (flag) {
                            value.mHideIcon = true;
                            value.mHideBG = true;
                            continue;
                        }
                    }
                    //4.与小路牌覆盖不显示
                    if (mPathOverlayItem != null) {
                        boolean flag = mPathOverlayItem.mBoundRect.intersect(value.mBoundRect);
                        if (flag) {
                            value.mHideIcon = true;
                            value.mHideBG = true;
                            continue;
                        }
                    }
                    
                }
            }
        }
    }
    
    /**
     * Iterates a copy of mLastKeys because mLastKeys is changed inside the loop. Each key missing
     * from latestKeys is removed from mLastKeys and mRouteBoardMap, and its source id is removed
     * from mSrcIds.
     */
    private synchronized void removeLastItems(Set<String> latestKeys) {
        Set<String> deleteKeys = new HashSet<String>();
        deleteKeys.addAll(mLastKeys);
        for (String key : deleteKeys) {
            if (!latestKeys.contains(key)) {
                mLastKeys.remove(key);
                GLRouteBoardOverlayItem item = mRouteBoardMap.remove(key);
                synchronized (mSrcIds) {
                    mSrcIds.remove(Integer.valueOf(item.mSrcId));
                }
            }
        } 
    }
    
    /**
     * Returns srcId if no named board uses it; otherwise returns the largest id in use plus one.
     * For example, with ids {3, 7}, asking for 3 gives 8 and asking for 5 gives 5.
     */
    public int generateSrcId(int srcId) {
        synchronized (mSrcIds) {
            if (mSrcIds.contains(srcId)) {
                int max = Collections.max(mSrcIds);
                return max + 1;
            } else {
                return srcId;
            }
        }
    }
    
    //是否处于透视模式
    public void setPerspective(boolean isPerspective) {
        this.isPerspective = isPerspective;
    }
    
    /**
     * The rect is kept by reference and used both to filter incoming records and in
     * isInValidBound; passing null turns both checks off.
     */
    public void setValidRect(Rect rect) {
        this.mValidRect = rect;
    }
    
    /**
     * Minimum zoom for the path, congestion and named boards; setEdogMapLevel sets the separate
     * minimum for edog boards.
     */
    public void setMapLevel(int level) {
        mMapLevel = level;
    }
    
    public void setEdogMapLevel(int level) {
        this.mEdogMapLevel = level;
    }
    
    public void setCarPosition(int x, int y) {
        mCarPx = x;
        mCarPy = y;
    }
    
    public void setEndPosition(int x, int y) {
        mEndPx = x;
        mEndPy = y;
    }
    
    public void setPathNames(String curName, String nextName) {
        mCurName = curName;
        mNextName = nextName;
    }
    
    /**
     * @param endTextureId 终点艺术字图片Id
     * @param carTextureId 车标艺术字图片Id
     */
    public void setNaviTexture(int width, int height, int endTextureId, int carTextureId) {
        // These textures size the arrow and end-point rects in checkOverlayCovered; while either
        // is null, that overlap test is skipped.
        mNaviDirectionTexture = mGLMapView.getOverlayBundle().getOverlayTextureItem(carTextureId);
        mEndTexture = mGLMapView.getOverlayBundle().getOverlayTextureItem(endTextureId);
    }

    /**
     * Overlays registered here have their visible items tested in checkOverlayCovered; each
     * overlay is added at most once.
     */
    public synchronized void addCheckedOverlay(GLPointOverlay overlay) {
        if (!mCheckedOverlayList.contains(overlay)) {
            mCheckedOverlayList.add(overlay);
        }
    }
    
    public synchronized void removeCheckedOverlay(GLPointOverlay overlay) {
        if (mCheckedOverlayList.contains(overlay)) {
            mCheckedOverlayList.remove(overlay);
        }
    }
    /** 
     * 清除路径路况路牌
     */
    public synchronized void clearPathRouteBoard() {
        if (mPathOverlayItem != null) {
            mPathOverlayItem = null;
        }
    }
    
    /**
     * 清除周边路况路牌
     */
    public synchronized void clearOtherRouteBoards() {
        // All three structures are cleared together so that the name set, source ids and map stay
        // in step.
        mLastKeys.clear();
        synchronized (mSrcIds) {
            mSrcIds.clear();
        }
        mRouteBoardMap.clear();
    }
    
    /**
     * 清除拥堵路牌
     */
    public synchronized void clearCongestionItem() {
        if (mCongestionOverlayItem != null) {
            mCongestionOverlayItem = null;
        }
    }
    
    /**
     * 清除指定电子眼
     */
    public synchronized void clearEdogItem(GeoPoint point) {
        if (mEdogItemList != null && point != null) {
            Iterator<GLRouteBoardOverlayItem> iterator = mEdogItemList.iterator();
            while (iterator.hasNext()) {
                GLRouteBoardOverlayItem item = iterator.next();
                // The list is changed directly, so the loop must break right after the remove to
                // avoid a ConcurrentModificationException on the next iterator call.
                if (item != null && item.mGeoPoint.equals(point)) {
                    mEdogItemList.remove(item);
                    refreshRender();
                    break;
                }
            }
        }
    }
    
    /**
     * 清除所有电子眼
     */
    public synchronized void clearAllEdogItem() {
        if (mEdogItemList != null) {
            mEdogItemList.clear();
        }
    }
    
    /**
     * Not synchronized; the incoming-data listener uses it to skip names that already have a
     * board.
     */
    public boolean hasOverlayItem(String routeName) {
        return mRouteBoardMap.containsKey(routeName);
    }
    
    public void refreshRender() {
        // 界面发生改变
        if (mGLMapView != null) {
            mGLMapView.refreshRender();
        }
    }
    
    /**
     * 获取纹理对应区域
     */
    protected Rect recalcTextureBounds(GLMapState pMapState, GLOverlayTexture textureItem, int x, int y,
            int pAlign) {
        // Converts the map coordinates to a screen point, then GLMarker.setTextureBound fills a
        // rect the size of the texture, placed around that point according to pAlign.
        FPoint fp = new FPoint();
        pMapState.p20ToScreenPoint(x, y, fp);

        Rect textureRect = new Rect();
        GLMarker.setTextureBound(textureRect, (int) fp.x, (int) fp.y, textureItem, pAlign);
        return textureRect;
    }
    
    public enum BoardType {
        BOARD_TYPE_PATH,
        /** 周边路况*/
        BOARD_TYPE_BISIDE,
        /** 路径拥堵*/
        BOARD_TYPE_CONGESTION,
        /** 电子眼*/
        BOARD_TYPE_EDOG,
        BOARD_TYPE_MARK_BUILD
    }
    
    /**
     * 用来给gllayer层传递从native层取出的周边路况数据
     *
     */
    public interface RouteBoardDataListener {
        public void setRouteBoardData(byte[] boardData);
    }
    
    /**
     * Called once for each accepted record whose name has no board yet; the implementation is
     * expected to build an item and hand it back through addOverlayItem.
     */
    public interface RouteBoardListener {
        public void addRouteBoardItem(GeoPoint point, final float dist, final String name, 
                final int edge, final int style, final int value);
    }
}
