/*
 * Builds and draws an indoor map: it turns building, floor and model data into render objects,
 * indexes each one in a fixed 85-cell quadtree, and sorts them into buckets by render type. It
 * also keeps the map-to-screen matrix for pan, zoom and rotation, places labels without overlap,
 * and hit-tests taps. Call initSize first, which allocates the grid, buckets and layers; then
 * loadBuilding, which sets the scale factors, stylesheet and quadtree links; then loadFloor.
 * Gesture methods and the public rotation and scale fields only record pending changes, and
 * computeMatrix folds them into the matrix as increments. Brand icons load in the background and
 * come back through onBitmapLoaded, which asks the view to redraw.
 */
package com.autonavi.indoor2d.sdk.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorModelPolygon;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BrandIconLoader;
import unnamed.BuildingCache;
import unnamed.Bounds;
import unnamed.BitmapLoader;
import unnamed.CacheCleaner;
import unnamed.GeoPoint2;
import unnamed.GridCell;
import unnamed.KeyboardUtil;
import unnamed.ModelGroup;
import unnamed.StorageConfig;

@SuppressLint("UseSparseArrays")
public final class IndoorRenderer implements BrandIconLoader.Listener
{
  /**
   * Transform applied before the y flip. Its input is map coordinates with y negated, which is why
   * every y translation built on it is multiplied by -1.
   */
  private Matrix mapMatrix;
  public IndoorRenderObj buildingObj;
  public IndoorMapView mapView;
  public IndoorRenderObj selectedObj;
  public String label;
  public PointF screenCenter;
  public float rotation;
  /**
   * Map units per screen pixel. fitToView sets it to fit the floor, so a larger value means zoomed
   * further out.
   */
  public float scale = 0.0F;
  public float[] screenPoint;
  /**
   * Quadtree cells for levels 0 to 3, stored level by level and row-major within each level: index
   * 0 is the root, 1 to 4 are level 1, 5 to 20 are level 2, and 21 to 84 are level 3.
   */
  public GridCell[] nodes;
  /**
   * Five groups of three RenderLayers, with types 2, 1 and 3 in that order, created by initSize.
   */
  public ArrayList<ArrayList<RenderLayer>> layerGroups;
  /**
   * Icon cache keyed by type code, created the first time loadBitmap runs. When a type has no icon
   * of its own, the fallback icon is cached under that type's code.
   */
  public Map<Integer, Bitmap> typeBitmaps;
  float lastScale;
  public Map<String, Bitmap> nameBitmaps = null;
  public float minZoom;
  public float maxZoom;
  public Matrix viewMatrix;
  public PointF mapCenter;
  /**
   * Five object lists indexed by render type. addToBucket merges types 4, 5 and 6 into index 4.
   */
  public ArrayList<ArrayList<IndoorRenderObj>> renderBuckets;
  public BrandIconLoader brandIconLoader = null;

  /**
   * Rotation already applied to mapMatrix. computeMatrix rotates only by the difference rotation -
   * lastRotation.
   */
  private float lastRotation;
  private Context context;
  private int nodeCount = 0;
  public EventType gestureState;

  public IndoorStylesheet stylesheet;
  public Bounds floorBounds = new Bounds();
  /**
   * Axis-aligned map-space box covering the four screen corners, as mapped by the inverse view
   * matrix.
   */
  public Bounds viewBounds = new Bounds();
  private PointF boundsCenter;
  private PointF centerOffset;
  /**
   * Pending drag in map axes, set by dragBy. computeMatrix consumes it and resets it to zero.
   */
  private PointF dragDelta;
  private Matrix inverseViewMatrix;
  public PointF anchorPoint;
  public int modelIndex = -1;
  // model button mode of IndoorMapView.setRenderMode (-1: none), and the last frame's counts
  public int renderMode = -1;
  public int layerCount;
  public int renderedCount;
  public float rotationDelta;
  public float metersPerDegX;
  public float metersPerDegY;
  public Path floorPath;
  /**
   * Screen rectangles already accepted by tryPlaceLabel. Nothing in this class empties the list.
   */
  public List<RectF> occupiedRects = new ArrayList<RectF>();
  /**
   * Candidates searched by findObjectAt, in list order. Nothing in this class fills the list.
   */
  public List<IndoorRenderObj>  clickableObjs = new ArrayList<IndoorRenderObj>();  
  private Paint labelPaint;

  private int viewWidth;
  private int viewHeight;
  private int floorNo = 1;
  /**
   * scaleRatio holds 1/scale as of the last matrix build. scaleFactor is therefore the zoom change
   * since then; for example, scale going from 2 to 1 gives (1/1)/(1/2) = 2.
   */
  private float scaleFactor = 0, scaleRatio = 0;

  /**
   * Set true only at the end of a successful loadFloor. The first floor-outline floor after it is
   * cleared resets both rotation and zoom.
   */
  public volatile boolean floorLoaded = false;
  public int pendingX = 0, pendingY = 0;

  public enum EventType {
    NOOP, DRGGING, MOVETO, ROTATING, ZOOMMING, ATMOVING, PINCH
  }

  /**
   * The view must be an IndoorMapView, because it is cast without a check. The paint is the one
   * passed to setZhNameAndBoundsize to measure names.
   */
  public IndoorRenderer(View view, Paint paint)
  {
    this.boundsCenter = new PointF();
    this.centerOffset = new PointF();
    this.dragDelta = new PointF();
    this.anchorPoint = new PointF();
    this.mapCenter = new PointF();
    this.screenPoint = new float[2];
    this.inverseViewMatrix = new Matrix();

    this.context = view.getContext();
    this.mapView = ((IndoorMapView)view);
    this.labelPaint = paint;
  }

  /**
   * Must run before loadBuilding, which indexes into nodes, and before any addToBucket call, which
   * needs renderBuckets.
   */
  public final void initSize(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
    this.minZoom = 0.01F;
    this.maxZoom = 1.5F;
    // 1 + 4 + 16 + 64 = 85 cells for quadtree levels 0 to 3.
    this.nodeCount = totalNodes(3);
    this.nodes = new GridCell[this.nodeCount];
    for (int cell = 0; cell < this.nodeCount; cell = cell + 1) {
      this.nodes[cell] = new GridCell();
    }
    this.renderBuckets = new ArrayList();
    for (int bucket = 0; bucket < 5; bucket = bucket + 1)
    {
      ArrayList objects = new ArrayList();
      this.renderBuckets.add(objects);
    }
    this.layerGroups = new ArrayList();
    for (int group = 0; group < 5; group = group + 1)
    {
      ArrayList layers = new ArrayList();
      RenderLayer layer = new RenderLayer();
      layer.type = 2;
      layers.add(layer);
      layer = new RenderLayer();
      layer.type = 1;
      layers.add(layer);
      layer = new RenderLayer();
      layer.type = 3;
      layers.add(layer);
      this.layerGroups.add(layers);
    }
  }

  /**
   * Must follow initSize. It rebuilds all cell links, so any earlier floor objects are dropped
   * from the grid.
   */
  public final void loadBuilding(IndoorBuilding building)
  {
    // The X factor is the Y factor times the cosine of the building latitude, so east-west spacing
    // shrinks away from the equator. At 60° latitude, X is half of Y.
    this.metersPerDegX = ((float)(0.11119492F * Math.cos(building.mLat / 180.0D * 3.1415926535897931D)));
    this.metersPerDegY = 0.11119492F;
    this.floorNo = building.mDefaultFloor;
    if (this.stylesheet == null)
    {
      this.stylesheet = new IndoorStylesheet("indoor/legend_shop.txt");
    }
    IndoorRenderObj renderObj = new IndoorRenderObj(building, this.stylesheet);
    renderObj.generatePathWithXmetersPerDeg6(this.metersPerDegX, this.metersPerDegY);
    this.buildingObj = renderObj;
    // The root cell holds this Bounds object by reference rather than a copy.
    Bounds rootBounds = renderObj.mIndoorObj.mMinBoundRect;
    // The quadtree nodes are stored level by level; levelEnd is the index just past the current level.
    int level = 0;
    int levelEnd = 0;
    // Level order guarantees that a parent's bounds are set before the parent is split. Each child
    // gets its bounds only while its parent is being processed.
    for (int k = 0; k < this.nodeCount; k++)
    {
      this.nodes[k].childIndices[0] = 0;
      this.nodes[k].childIndices[1] = 0;
      this.nodes[k].childIndices[2] = 0;
      this.nodes[k].childIndices[3] = 0;
      this.nodes[k].children[0] = null;
      this.nodes[k].children[1] = null;
      this.nodes[k].children[2] = null;
      this.nodes[k].children[3] = null;
      if (this.nodes[k].objects != null)
        this.nodes[k].objects.clear();
      this.nodes[k].index = k;
      // levelEnd advances by 4^level whenever k passes the end of the current level, giving the
      // sequence 1, 5, 21, 85.
      if (k == 0)
      {
        levelEnd = 1;
        this.nodes[k].bounds = rootBounds;
      }
      else if (k > levelEnd - 1)
      {
        level++;
        levelEnd = (int)(levelEnd + Math.pow(4.0D, level));
      }
      this.nodes[k].level = level;
      GridCell cell = this.nodes[k];
      // Level-3 cells are leaves and have no children.
      if (4 == 1 + cell.level) {
        cell.childIndices[0] = 0;
        cell.childIndices[1] = 0;
        cell.childIndices[2] = 0;
        cell.childIndices[3] = 0;
        cell.children[0] = null;
        cell.children[1] = null;
        cell.children[2] = null;
        cell.children[3] = null;
      }
      else {
        // offset is the cell's position within its own level. For example, cell 2 (level 1) gives
        // 2 - (5 - 4) = 1.
        int offset = (int)(cell.index - (levelEnd - Math.pow(4.0D, cell.level)));
        if (cell.index == 0) {
          offset = 0;
        }
        // modeLevel is the width of the child level's grid (2^(level+1)) and modeHalf is this
        // level's width. k1 is this cell's row, and offset - k1*modeHalf is its column.
        int modeLevel = (int)Math.pow(2.0D, 1 + cell.level);
        int modeHalf = (int)(0.5D * modeLevel);
        int k1 = offset / modeHalf;
        // The children form the 2x2 block at twice this cell's row and column in the next level's
        // grid. Cell 2 (row 0, col 1) gets children 7, 8, 11 and 12; cell 3 (row 1, col 0) gets
        // 13, 14, 17 and 18.
        cell.childIndices[0] = (levelEnd + (offset - k1 * modeHalf) * 2 + k1 * modeHalf * 4);
        cell.childIndices[1] = (1 + cell.childIndices[0]);
        cell.childIndices[2] = (modeLevel + cell.childIndices[0]);
        cell.childIndices[3] = (1 + cell.childIndices[2]);
        cell.children[0] = this.nodes[cell.childIndices[0]];
        cell.children[1] = this.nodes[cell.childIndices[1]];
        cell.children[2] = this.nodes[cell.childIndices[2]];
        cell.children[3] = this.nodes[cell.childIndices[3]];
        cell.children[0].index = cell.childIndices[0];
        cell.children[1].index = cell.childIndices[1];
        cell.children[2].index = cell.childIndices[2];
        cell.children[3].index = cell.childIndices[3];
        float left = cell.bounds.left;
        float right = cell.bounds.right;
        float top = cell.bounds.top;
        float bottom = cell.bounds.bottom;
        float midX = left + cell.bounds.width() * 0.5F;
        float midY = top + cell.bounds.height() * 0.5F;
        // Child 0 is the top-left quarter, 1 top-right, 2 bottom-left and 3 bottom-right. The
        // children's existing Bounds objects are overwritten in place.
        cell.children[0].bounds.set(left, top, midX, midY);
        cell.children[1].bounds.set(midX, top, right, midY);
        cell.children[2].bounds.set(left, midY, midX, bottom);
        cell.children[3].bounds.set(midX, midY, right, bottom);
      }
    }
    // The building object goes into the grid and the buckets first, ahead of any floor content.
    this.nodes[0].insert(renderObj);
    renderObj.setZhNameAndBoundsize(this.labelPaint);
    addToBucket(renderObj);
  }

  /**
   * A null floor changes nothing. The floor object is added first, then public places, then
   * functional areas, then model groups. floorNo must be set before addFloorModels, which stamps
   * it on model points.
   */
  public final void loadFloor(IndoorFloor floor)
  {
    Object element;
    
    if (floor != null)
    {
      this.floorNo = floor.mFloorNo;
      element = new IndoorRenderObj(floor, this.stylesheet);
      ((IndoorRenderObj)element).generatePathWithXmetersPerDeg6(this.metersPerDegX, this.metersPerDegY);
    
      // Only a floor-outline object (render type 1) with a building already loaded re-splits the
      // grid and refits the view. Any other floor object clears floorLoaded instead.
      if ((1 == ((IndoorRenderObj)element).getIndoorRenderType()) && (this.buildingObj != null))
      {
        Object path = new Path();
        ((Path)path).addPath(((IndoorRenderObj)element).mTheshapePath);
        this.floorPath = ((Path)path);
        RectF rect = new RectF();
        this.floorPath.computeBounds(rect, true);
        
        this.floorBounds.left = rect.left;
        this.floorBounds.right = (this.floorBounds.left + rect.width());
        this.floorBounds.top = rect.top;
        this.floorBounds.bottom = (this.floorBounds.top + rect.height());
        
        updateNodeBounds(this.floorBounds);
        // The first floor resets rotation and zoom to fit. Later floors refit but keep the current
        // rotation, zoom and map center.
        if (!this.floorLoaded)
        {
          fitToView(this.viewWidth, this.viewHeight, true, true);
        }
        else
        {
          fitToView(this.viewWidth,this.viewHeight, false, false);
        }
      }
      else
      {
        this.floorLoaded = false;
      } 
      this.nodes[0].insert((IndoorRenderObj)element);
      ((IndoorRenderObj)element).setZhNameAndBoundsize(this.labelPaint);
      addToBucket((IndoorRenderObj)element);
      int j=floor.mIndoorPubList.size();
      int i = 0;
      while (i < j)
      {
        IndoorPub pub = floor.mIndoorPubList.get(i);
        element = new IndoorRenderObj(pub, this.stylesheet);
        ((IndoorRenderObj)element).generatePathWithXmetersPerDeg6(this.metersPerDegX, this.metersPerDegY);
        // Only point-shaped public places get an icon.
        if (((IndoorRenderObj)element).isPoint()){
        	loadBitmap((IndoorRenderObj)element);
        }
        this.nodes[0].insert((IndoorRenderObj)element);
        ((IndoorRenderObj)element).setZhNameAndBoundsize(this.labelPaint);
        addToBucket((IndoorRenderObj)element);
        i += 1;
      } 
      j = floor.mIndoorfuncList.size();
      i = 0;
      while (i < j)
      {
        IndoorFunc func = floor.mIndoorfuncList.get(i);
        element = new IndoorRenderObj(func, this.stylesheet);
        ((IndoorRenderObj)element).generatePathWithXmetersPerDeg6(this.metersPerDegX, this.metersPerDegY);
        this.nodes[0].insert((IndoorRenderObj)element);
        ((IndoorRenderObj)element).setZhNameAndBoundsize(this.labelPaint);
        // Functional areas with the EMPTY style, or of null, floor-bound or closed type, get no
        // icon but are still indexed and bucketed.
        if (IndoorStylesheet.TYPE.EMPTY.ordinal() != ((IndoorRenderObj)element).getIndoorStyleType()) {
          if ((!((IndoorRenderObj)element).mIndoorObj.isNullType()) && (!((IndoorRenderObj)element).mIndoorObj.isFloorBoundType()) && (!((IndoorRenderObj)element).mIndoorObj.isClosedType())) {
            loadBitmap((IndoorRenderObj)element);
          }
        }
        addToBucket((IndoorRenderObj)element);
        i += 1;
      } 
      j = floor.mModelList.size();
      i = 0;
      while (i < j)
      {
        element = (ModelGroup)floor.mModelList.get(i);
        addFloorModels((ModelGroup)element);
        i += 1;
      } 
      this.floorLoaded = true;
      return;
    }
  }

  /**
   * Polygons, lines and points are all added through addObject in that order. Points also record
   * the floor number set by the last loadFloor or loadBuilding.
   */
  private void addFloorModels(ModelGroup group)
  {
    int i = 0;
    int j = group.polygons.size();
    while (i < j)
    {
      IndoorModelPolygon polygon = group.polygons.get(i);
      addObject(polygon);
      i += 1;
    }
    i = 0;
    j = group.lines.size();
    while (i < j)
    {
      IndoorModelLine line = group.lines.get(i);
      addObject(line);
      i += 1;
    }
    i = 0;
    j = group.points.size();
    while (i < j)
    {
      IndoorModelPoint point = group.points.get(i);
      point.mFromFloor = floorNo;
      addObject(point);
      i += 1;
    }
  }

  /**
   * Unlike floor and public objects, every model object goes through loadBitmap. Whether it
   * actually gets an icon depends on its render type.
   */
  private void addObject(IndoorObject object)
  {
    IndoorRenderObj renderObj = new IndoorRenderObj(object, this.stylesheet);
    renderObj.generatePathWithXmetersPerDeg6(this.metersPerDegX, this.metersPerDegY);
    this.nodes[0].insert(renderObj);
    renderObj.setZhNameAndBoundsize(this.labelPaint);
    loadBitmap(renderObj);
    addToBucket(renderObj);
  }

  /**
   * Re-splits the grid to new root bounds. It uses the level and child links set by loadBuilding,
   * so loadBuilding must have run first. The root keeps a reference to rootBounds, so later edits
   * to floorBounds also change the root cell. Children get fresh Bounds objects.
   */
  private void updateNodeBounds(Bounds rootBounds)
  {
    int level = 0;
    int levelEnd = 0;
    for (int k = 0; k < this.nodeCount; k++)
    {
      if (k == 0)
      {
        levelEnd = 1;
        this.nodes[k].bounds = rootBounds;
      }
      else if (k > levelEnd - 1)
      {
        level++;
        levelEnd = (int)(levelEnd + Math.pow(4.0D, level));
      }
      int childLevel = 1 + this.nodes[k].level;
      if (4 != childLevel)
      {
        float left = this.nodes[k].bounds.left;
        float right = this.nodes[k].bounds.right;
        float top = this.nodes[k].bounds.top;
        float bottom = this.nodes[k].bounds.bottom;
        float midX = left + this.nodes[k].bounds.width() * 0.5F;
        float midY = top + this.nodes[k].bounds.height() * 0.5F;
        this.nodes[k].children[0].bounds = new Bounds(left, top, midX, midY);
        this.nodes[k].children[1].bounds = new Bounds(midX, top, right, midY);
        this.nodes[k].children[2].bounds = new Bounds(left, midY, midX, bottom);
        this.nodes[k].children[3].bounds = new Bounds(midX, midY, right, bottom);
      }
    }
  }

  /**
   * Picks an icon by render type. Type 2 only starts a brand-icon lookup and gets no bitmap
   * directly. Type 3 uses the type-code icon cache. Type 6 builds a tip bitmap on every call. When
   * no bitmap is found, the object's existing render bitmap is left as it is.
   */
  private void loadBitmap(IndoorRenderObj renderObj)
  {
    // The default icon is cached under key 88888 only if it loads.
    if (this.typeBitmaps == null)
    {
      this.typeBitmaps = new HashMap();
      Bitmap defaultIcon = BitmapLoader.load("88888" + ".png");
      if (defaultIcon != null)
        this.typeBitmaps.put(Integer.valueOf(88888), defaultIcon);
    }
    Bitmap bitmap;
    if (2 == renderObj.getIndoorRenderType())
    {
      String iconId = ((IndoorFunc)renderObj.mIndoorObj).mStrBrandIconID;
      if ((!TextUtils.isEmpty(iconId)) && (BuildingCache.enabled))
      {
        String iconPath = StorageConfig.dirPath + File.separator + iconId + "@2x.png";
        if (this.brandIconLoader == null) {
          this.brandIconLoader = new BrandIconLoader(this);
        }
        BrandIconLoader loader = this.brandIconLoader;
        Bitmap brandBitmap;
        // The loader's memory cache is checked before BuildingCache. A hit is delivered through
        // the loader's listener on the calling thread.
        if (loader.getCached(iconId) != null) {
          brandBitmap = loader.getCached(iconId);
        } else {
          brandBitmap = BuildingCache.get(iconId);
        }
        if (brandBitmap != null) {
          loader.listener.onBitmapLoaded(iconId, brandBitmap);
        } else {
          // not cached yet, load it in the background
          CacheCleaner.getInstance().execute(new BrandIconLoader.IconReadTask(loader, iconPath, iconId));
        }
      }
      // Brand icons are never set on the object here. Delivery only stores the bitmap and requests
      // a redraw.
      bitmap = null;
    }
    else if (3 == renderObj.getIndoorRenderType())
    {
      int i = renderObj.mIndoorObj.mTypeCode;
      bitmap = this.typeBitmaps.get(Integer.valueOf(i));
      if (bitmap == null)
      {
        bitmap = BitmapLoader.load(String.valueOf(i) + ".png");
        if (bitmap == null) {
          // If the type's own file is missing, "0.png" is tried, and the result is cached under
          // the original type code. If both fail, nothing is cached and the next object of that
          // type retries.
          bitmap = BitmapLoader.load("0.png");
        }
        if (bitmap != null)
        {
          this.typeBitmaps.put(Integer.valueOf(i), bitmap);
        }
      }
    }
    else if ((4 != renderObj.getIndoorRenderType()) && (6 == renderObj.getIndoorRenderType()))
    {
      // This branch is reached only for render type 6, because the 4 != check adds nothing once
      // type equals 6.
      bitmap = ((IndoorModelPoint)renderObj.mIndoorObj).generateTips(this.context);
    }
    else
    {
      bitmap = null;
    }
    if (bitmap != null) {
      renderObj.setRenderBitmap(bitmap);
    }
  }

  /**
   * Objects from another model index are dropped. An object with model index -1 is always kept.
   * While modelIndex is -1, only objects with index -1 pass.
   */
  public final void addToBucket(IndoorRenderObj renderObj)
  {
    if ((this.modelIndex == renderObj.mIndoorObj.mModelIndex) || (-1 == renderObj.mIndoorObj.mModelIndex))
    {
      int i = renderObj.getIndoorRenderType();
      // Types 4, 5 and 6 share bucket 4, so a tip (type 6) lands beside type-4 objects.
      if ((5 == i) || (6 == i) || (4 == i)) {
        i = 4;
      }
      // Any type above 6 is only logged and added to no bucket.
      if (i > 4)
        System.out.println(String.format("_strName_zh = %s 数据异常 m_eType = %d,疑被访问修改", new Object[] { renderObj.mStrName_zh, Integer.valueOf(i) }));
      else if (i < this.renderBuckets.size())
        this.renderBuckets.get(i).add(renderObj);
    }
  }
  
  /**
   * Rebuilds mapMatrix so the floor bounds fill the view, then optionally restores the previous
   * rotation, zoom and center. Restored values take effect on the next computeMatrix, because
   * lastRotation is 0 and scaleRatio still holds the fitted scale.
   */
  public final void fitToView(int newWidth, int newHeight, boolean resetRotation, boolean resetScale)
  {
    this.viewWidth = newWidth;
    this.viewHeight = newHeight;
    float savedRotation = 0.0F;
    float savedScale = 0.0F;
    if (!resetRotation)
      savedRotation = this.rotation;
    if (!resetScale)
      savedScale = this.scale;
    this.gestureState = EventType.NOOP;
    this.dragDelta.x = 0.0F;
    this.dragDelta.y = 0.0F;
    this.rotation = 0.0F;
    this.lastRotation = 0.0F;
    this.rotationDelta = 0.0F;
    float width = this.floorBounds.width();
    float height = this.floorBounds.height();
    // The floor must fit both horizontally and vertically, with 50dp reserved top and bottom. For
    // example, a floor 2000x1000 in a 1000x1000 view at 150px per 50dp gives max(2, 1000/700) = 2.
    this.scale = Math.max(width / this.viewWidth, height / (this.viewHeight - KeyboardUtil.dpToPx(this.context, 50.0F) * 2));
    // Allows zooming out to three times the fitted scale.
    this.maxZoom = (3.0F * this.scale);
    this.lastScale = this.scale;
    this.scaleRatio = 1.0F;
    this.boundsCenter.x = (this.floorBounds.left + 0.5F * width);
    this.boundsCenter.y = (this.floorBounds.top + 0.5F * height);
    // y uses the negated bounds center because mapMatrix works in flipped-y coordinates.
    this.centerOffset.x = (width * 0.5F - this.boundsCenter.x);
    this.centerOffset.y = (height * 0.5F - (this.boundsCenter.y * -1.0F));
    this.mapMatrix = new Matrix();
    // scaleRatio is 1 at this point, so the factor is simply pixels per map unit.
    this.scaleFactor = (1.0F / this.scale / this.scaleRatio);
    this.mapMatrix.preScale(this.scaleFactor, this.scaleFactor);
    this.mapMatrix.preTranslate(this.centerOffset.x, this.centerOffset.y);
    // Records the fitted scale so that computeMatrix later scales by fitted/current. After a
    // restored savedScale of 1 with a fitted scale of 2, the next frame zooms by 2.
    this.scaleRatio = (1.0F / this.scale);
    this.lastRotation = this.rotation;
    // The inverse is taken before the centering translation below and is used to find which map
    // point sits at the screen center.
    this.viewMatrix = new Matrix(this.mapMatrix);
    this.viewMatrix.preScale(1.0F, -1.0F);
    this.viewMatrix.invert(this.inverseViewMatrix);
    this.screenPoint[0] = (newWidth * 0.5F);
    this.screenPoint[1] = (newHeight * 0.5F);
    float[] centerPoint = new float[2];
    this.inverseViewMatrix.mapPoints(centerPoint, this.screenPoint);
    float dx = centerPoint[0] - this.boundsCenter.x;
    float dy = this.boundsCenter.y - centerPoint[1];
    // Shifts the map so that the bounds center lands on the screen center. dy is reversed for the
    // flipped y axis.
    this.mapMatrix.preTranslate(dx, dy);
    if (!resetRotation)
      this.rotation = savedRotation;
    if (!resetScale)
    {
      // keep the previous map center and scale
      dx = this.boundsCenter.x - this.mapCenter.x;
      dy = this.mapCenter.y - this.boundsCenter.y;
      this.mapMatrix.preTranslate(dx, dy);
      this.scale = savedScale;
    }
    else
    {
      // mapCenter becomes the same PointF as boundsCenter, so later moves in computeMatrix also
      // change boundsCenter.
      this.mapCenter = this.boundsCenter;
    }
    // Uses inverseViewMatrix as last inverted in this method.
    updateBounds();
    this.screenCenter = this.mapCenter;
  }

  /**
   * Maps the four screen corners to the map and takes their min and max, so a rotated view yields
   * the box that encloses it.
   */
  public final void updateBounds()
  {
    float[] bottomLeft = { 0.0F, this.viewHeight };
    this.inverseViewMatrix.mapPoints(bottomLeft, bottomLeft);
    float[] bottomRight = { this.viewWidth, this.viewHeight };
    this.inverseViewMatrix.mapPoints(bottomRight, bottomRight);
    float[] topRight = { this.viewWidth, 0.0F };
    this.inverseViewMatrix.mapPoints(topRight, topRight);
    float[] topLeft = { 0.0F, 0.0F };
    this.inverseViewMatrix.mapPoints(topLeft, topLeft);
    this.viewBounds.left = Math.min(Math.min(bottomLeft[0], bottomRight[0]), Math.min(topRight[0], topLeft[0]));
    this.viewBounds.top = Math.min(Math.min(bottomLeft[1], bottomRight[1]), Math.min(topRight[1], topLeft[1]));
    this.viewBounds.right = Math.max(Math.max(bottomLeft[0], bottomRight[0]), Math.max(topRight[0], topLeft[0]));
    this.viewBounds.bottom = Math.max(Math.max(bottomLeft[1], bottomRight[1]), Math.max(topRight[1], topLeft[1]));
  }

  /**
   * Applies the pending move, then the zoom change since the last frame, then the rotation change.
   * Both zoom and rotation are centered on mapCenter. It then rebuilds viewMatrix and its inverse
   * for screenToMap and updateBounds.
   */
  public final Matrix computeMatrix()
  {
    this.scaleFactor = (1.0F / this.scale / this.scaleRatio);
    float dx;
    float dy;
    // ATMOVING eases toward anchorPoint: a 100-unit gap moves 25, then about 18.75, and so on.
    // Once both axes are under 0.5, the full remainder is applied and the state returns to NOOP.
    if (EventType.ATMOVING == this.gestureState)
    {
      dx = this.mapCenter.x - this.anchorPoint.x;
      dy = this.anchorPoint.y - this.mapCenter.y;
      // Both axes must be within half a unit before easing stops.
      if ((Math.abs(dx) < 0.5D) && (Math.abs(dy) < 0.5D))
      {
        this.gestureState = EventType.NOOP;
      }
      else
      {
        // move a quarter of the remaining distance per frame
        dx *= 0.25F;
        dy *= 0.25F;
      }
    }
    else if (EventType.MOVETO == this.gestureState)
    {
      dx = this.mapCenter.x - this.anchorPoint.x;
      dy = this.anchorPoint.y - this.mapCenter.y;
      this.gestureState = EventType.NOOP;
    }
    else
    {
      // A drag in screen pixels becomes map units through scale. mapCenter moves opposite to the
      // drag in x and along it in y.
      dx = this.dragDelta.x * this.scale;
      dy = this.dragDelta.y * this.scale;
    }
    this.dragDelta.x = 0.0F;
    this.dragDelta.y = 0.0F;
    this.mapCenter.x -= dx;
    this.mapCenter.y += dy;
    // This pair of translations around the scale makes the zoom pivot on mapCenter, with y negated
    // for mapMatrix's flipped axis.
    this.mapMatrix.preTranslate(this.mapCenter.x, this.mapCenter.y * -1.0F);
    this.mapMatrix.preScale(this.scaleFactor, this.scaleFactor);
    this.mapMatrix.preTranslate(dx, dy);
    this.mapMatrix.preTranslate(-this.mapCenter.x, -this.mapCenter.y * -1.0F);
    this.mapMatrix.preTranslate(this.mapCenter.x, this.mapCenter.y * -1.0F);
    // Rotates only by the change since the last call, pivoting on mapCenter.
    this.mapMatrix.preRotate(this.rotation - this.lastRotation);
    this.mapMatrix.preTranslate(-this.mapCenter.x, -this.mapCenter.y * -1.0F);
    // Saves this frame's scale so that the next scaleFactor is relative to it.
    this.scaleRatio = (1.0F / this.scale);
    this.lastRotation = this.rotation;
    this.viewMatrix = new Matrix(this.mapMatrix);
    this.viewMatrix.preScale(1.0F, -1.0F);
    this.viewMatrix.invert(this.inverseViewMatrix);
    return this.viewMatrix;
  }

  /**
   * Accepts a label rectangle only if it is non-null, touches the view and overlaps no rectangle
   * accepted earlier. Accepted rectangles are recorded, so earlier callers win any overlap.
   */
  public final boolean tryPlaceLabel(RectF labelRect)
  {
	  boolean result = false;
	  if (labelRect != null)
	  {
	      // Rectangles entirely off screen are rejected and not recorded.
	      if (!RectF.intersects(new RectF(0.0F, 0.0F, this.viewWidth, this.viewHeight), labelRect)) {
	    	  result = false;
	      }
	      else 
	      {
		        boolean flag = false;
		        int i = 0;
		        while (i < this.occupiedRects.size())
		        {
		          flag = RectF.intersects(this.occupiedRects.get(i), labelRect);
		         
		          if (flag)
		            break;
		          i += 1;
		        }
		        if (!flag) {
		          // Stores the caller's RectF by reference.
		          this.occupiedRects.add(labelRect);
		        }
		        if (!flag) {
		        	result = true;
		        }
	      }
  
	  }
	  return result;
  }
  
  /**
   * Depth-first search for the cell of level targetLevel containing the point, or -1. targetLevel must lie
   * between the start cell's level and 3. Bounds are inclusive, so a point on a shared edge goes
   * to the child checked first, in order 0 to 3.
   */
  public final int hitTestNode(GeoPoint2 point, GridCell cell, int targetLevel)
  {
    int i = -1;
    if (targetLevel == cell.level)
    {
      Bounds bounds = cell.bounds;
      if ((point.x >= bounds.left) && (point.x <= bounds.right) && (point.y >= bounds.top) && (point.y <= bounds.bottom))
        i = cell.index;
      return i;
    }
    // Children are searched in order 0 to 3, so the top-left quarter is checked first.
    i = hitTestNode(point, cell.children[0], targetLevel);
    if (-1 != i)
      return i;
    i = hitTestNode(point, cell.children[1], targetLevel);
    if (-1 != i)
      return i;
    i = hitTestNode(point, cell.children[2], targetLevel);
    if (-1 != i)
      return i;
    i = hitTestNode(point, cell.children[3], targetLevel);
    if (-1 != i)
      return i;
    return -1;
  }

  /**
   * Number of cells in a quadtree with levels 0 to maxLevel; -1 gives 0.
   */
  public final int totalNodes(int maxLevel)
  {
    if (-1 == maxLevel)
      return 0;
    if (maxLevel == 0)
      return (int)Math.pow(4.0D, maxLevel);
    // For example, totalNodes(3) = totalNodes(2) + 64 = 21 + 64 = 85.
    return totalNodes(maxLevel - 1) + (int)Math.pow(4.0D, maxLevel);
  }

  /**
   * Sizes the text to fit both the object's width and height ratios at the current scale, caps it
   * at 36px and skips anything below 9px. It then draws the name centered on the object, rotated
   * with the map and flipped so it stays upright.
   */
  public final void drawLabel(Canvas canvas, Paint paint, IndoorRenderObj indoorRenderObj)
  {
    int letters = 0;
    char[] c = indoorRenderObj.mStrName_zh.toCharArray();
    int slots = 0;
    // Only ASCII letters count as latin; digits, spaces and other characters each take a full
    // slot.
    for (int j = 0; j < c.length; j++)
    {
      if ((((c[j] >= 'A') && (c[j] <= 'Z')) || ((c[j] >= 'a') && (c[j] <= 'z'))))
        letters += 1;
      else
        slots += 1;
    }
    // two latin letters count as one character
    slots = (letters + 1) / 2 + slots;
    // For example, "ABC" plus one other character gives (3+1)/2 + 1 = 3 slots, so each slot gets a
    // third of the width ratio.
    float f2 = indoorRenderObj.mMaxTextWidthRatio / scale / slots;
    float f1 = indoorRenderObj.mMaxTextHeightRatio / scale;
    if (f2<f1)
      f1=f2;
    // A zero height ratio falls back to the width-based size.
    if (f1 ==0)
      f1 = f2;
    if (f1 >= 36.0F)
      f1 =  36.0F ;
    if (f1 < 9.0F)
    {
      return;
    }
    // Keeps the map rotation within ±360 before adding the text's own angle.
    int turns = (int)(this.rotation / 360.0F);
    f2 = this.rotation - turns * 360 + (360 - indoorRenderObj.mTextAngle);
    if (f2 > 360.0F)
    {
      f2 -= 360.0F;
    }
    // flip the text so it never reads upside down
    float angle = f2;
    // For example, rotation 200 with text angle 0 gives 560 - 360 = 200, which falls in 90..270
    // and is turned to 380, reading upright.
    if (((f2 > 90.0D) && (f2 < 270.0D)) || ((f2 < -90.0D) && (f2 > -270.0D)))
    {
      angle = (float)(f2 + 180.0D);
    }
    paint.reset();
    paint.setAntiAlias(true);
    paint.setSubpixelText(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(2.0F * scale);
    paint.setColor(IndoorStylesheet.getInstance().textColor);
    paint.setTextSize(f1);
    // f1 becomes the ratio of the drawn size to the size at which mNameBoundSize was measured, so
    // the measured box scales with it.
    f1 /= indoorRenderObj.mTextSize;
    // The baseline sits half the scaled text height below the center, so the glyphs are roughly
    // centered vertically.
    float textX = indoorRenderObj.mCenterInScreen[0] - indoorRenderObj.mNameBoundSize.width() * 0.5F * f1;
    float textY = indoorRenderObj.mCenterInScreen[1];
    textY += f1 * (indoorRenderObj.mNameBoundSize.height() * 0.5F);
    canvas.save();
    canvas.rotate(angle, indoorRenderObj.mCenterInScreen[0], indoorRenderObj.mCenterInScreen[1]);
    canvas.drawText(indoorRenderObj.mStrName_zh, textX, textY, paint);
    canvas.restore();
  }

  /**
   * Sets the screen hit rectangle from the render bitmap, which findObjectAt tests. An object
   * without a bitmap keeps its previous rectangle, or an empty one.
   */
  public static void updateBoundRect(IndoorRenderObj renderObj)
  {
    if (renderObj.mBoundRect == null)
      renderObj.mBoundRect = new RectF();
    if (renderObj.mRenderBitmap != null)
    {
      if (6 == renderObj.getIndoorRenderType())
      {
        // tips are anchored at their bottom center
        renderObj.mBoundRect.left = (renderObj.mCenterInScreen[0] - renderObj.mRenderBitmap.getWidth() * 0.5F);
        renderObj.mBoundRect.top = (renderObj.mCenterInScreen[1] - renderObj.mRenderBitmap.getHeight());
        renderObj.mBoundRect.right = (renderObj.mCenterInScreen[0] + renderObj.mRenderBitmap.getWidth() * 0.5F);
        renderObj.mBoundRect.bottom = renderObj.mCenterInScreen[1];
      }
      else
      {
        // Every render type except 6 is centered on its screen point.
        renderObj.mBoundRect.left = (renderObj.mCenterInScreen[0] - renderObj.mRenderBitmap.getWidth() * 0.5F);
        renderObj.mBoundRect.top = (renderObj.mCenterInScreen[1] - renderObj.mRenderBitmap.getHeight() * 0.5F);
        renderObj.mBoundRect.right = (renderObj.mCenterInScreen[0] + renderObj.mRenderBitmap.getWidth() * 0.5F);
        renderObj.mBoundRect.bottom = (renderObj.mCenterInScreen[1] + renderObj.mRenderBitmap.getHeight() * 0.5F);
      }
    }
  }
    
  public final void setLabel(String text)
  {
    this.label = text;
  }

  /**
   * Stores the drag for the next computeMatrix.
   */
  public final void dragBy(float x, float y)
  {
    this.dragDelta.x = x;
    this.dragDelta.y = y;
    // Rotates the screen drag vector by the map rotation so that it points along map axes: x' = x
    // cos + y sin and y' = y cos - x sin.
    x = (float)(this.dragDelta.x * Math.cos(this.rotation * 3.141592653589793D / 180.0D));
    y = (float)(-this.dragDelta.x * Math.sin(this.rotation * 3.141592653589793D / 180.0D));
    float x1 = (float)(this.dragDelta.y * Math.sin(this.rotation * 3.141592653589793D / 180.0D));
    float y1 = (float)(this.dragDelta.y * Math.cos(this.rotation * 3.141592653589793D / 180.0D));
    this.dragDelta.x = (x + x1);
    this.dragDelta.y = (y + y1);
    // When the center is inside the floor's bounding box, anchorPoint and screenCenter become the
    // same object as mapCenter.
    if (this.floorPath != null)
    {
      RectF rectF = new RectF();
      this.floorPath.computeBounds(rectF, true);
      if (rectF.contains(this.mapCenter.x, this.mapCenter.y))
      {
        this.anchorPoint = this.mapCenter;
        this.screenCenter = this.mapCenter;
      }
    }
  }


  public final void clearSelection()
  {
    this.selectedObj = null;
  }

  /**
   * Returns the first clickable object of render type 3 or 6 whose screen rectangle contains the
   * point. Earlier list entries win over later ones.
   */
  public final IndoorRenderObj findObjectAt(float x, float y)
  {
    IndoorRenderObj candidate = null;
    if ((this.clickableObjs == null)||(this.clickableObjs.isEmpty())){
    	return candidate;
    }
    try	{
	    for (int i=0;i<this.clickableObjs.size();i++){
	    	if (this.clickableObjs.isEmpty())
					continue;
			
			  candidate = this.clickableObjs.get(i);
	
			  if (((candidate != null) && (3 == candidate.getIndoorRenderType()))
			           ||((candidate != null) && (6 == candidate.getIndoorRenderType())))
			      {
			        // Uses mBoundRect as last set by updateBoundRect.
			        if (candidate.mBoundRect.contains(x, y))
			          return candidate;
			      }
	    }
	    return null;
    }
    catch (Exception e){
    	// Any exception during the scan yields null, the same as a miss.
    	return null;
    }
  }

  /**
   * Expects one x,y pair. It uses the inverse from the latest computeMatrix or fitToView.
   */
  public final float[] screenToMap(float[] point)
  {
    float[] result = new float[2];
    this.inverseViewMatrix.mapPoints(result, point);
    return result;
  }

  /**
   * Uses viewMatrix, which includes the y flip, so larger map y appears higher on screen.
   */
  public final float[] mapToScreen(float[] point)
  {
    float[] result = new float[2];
    this.viewMatrix.mapPoints(result, point);
    return result;
  }

  /**
   * computeMatrix then eases mapCenter toward target over several frames.
   */
  public final void startMoving(PointF target)
  {
    this.gestureState = EventType.ATMOVING;
    this.anchorPoint = target;
  }

  /**
   * Empties every cell's object list from startCell down. When keepBuilding is true, each cell
   * keeps only the last render-type-0 object it held. A cell whose list is null stops the walk for
   * its whole subtree.
   */
  public final void filterNodes(GridCell startCell, boolean keepBuilding)
  {
    // the fourth child is handled by the loop instead of a recursive call
    for (GridCell cell = startCell; (cell != null) && (cell.objects != null); cell = cell.children[3])
    {
      int i = cell.objects.size();
      IndoorRenderObj kept = null;
      int j = 0;
      
      while (j < i)
      {
        IndoorRenderObj candidate = cell.objects.get(j);
        if ((keepBuilding) && (candidate.getIndoorRenderType() == 0))
          kept = candidate;
        j += 1;
      }
      cell.objects.clear();
      if ((keepBuilding) && (kept != null))
        cell.objects.add(kept);
      // Level-3 cells have no children, so returning here also ends the loop.
      if (4 == 1 + cell.level) {
        return;
      }
      filterNodes(cell.children[0], keepBuilding);
      filterNodes(cell.children[1], keepBuilding);
      filterNodes(cell.children[2], keepBuilding);
    }
  }

  /**
   * Empties the path maps but keeps the groups and layers created by initSize.
   */
  public final void clearLayers()
  {
    if (this.layerGroups != null)
    {
      int j = this.layerGroups.size();
      int i = 0;
      while (i < j)
      {
        for (RenderLayer layer : this.layerGroups.get(i)) {
          layer.paths.clear();
        }
        i += 1;
      }
    }
  }

  /**
   * Empties each bucket but keeps the five lists from initSize.
   */
  public final void clearBuckets()
  {
    if (this.renderBuckets != null)
    {
      int j = this.renderBuckets.size();
      int i = 0;
      while (i < j)
      {
        this.renderBuckets.get(i).clear();
        i += 1;
      }
    }
  }

  /**
   * Its type is set to 1, 2 or 3 in initSize.
   */
  public final class RenderLayer
  {
    public int type;
    /**
     * Paths keyed by an integer chosen by whoever fills the map.
     */
    public Map<Integer, Path> paths = new HashMap();

    RenderLayer()
    {
    }
  }
  
  /**
   * Delivery point for brand icons, whether found in a cache by loadBitmap or read in the
   * background. It stores the bitmap rather than attaching it to an object, then asks the view to
   * redraw.
   */
  @Override
  public final void onBitmapLoaded(String url, Bitmap bitmap)
  {
    if ((bitmap == null) || (this.brandIconLoader == null)) {
      return;
    }
    BrandIconLoader loader = this.brandIconLoader;
    // Stores the bitmap in memory only if the loader has a cache and it doesn't already hold this
    // key.
    if ((loader.cache != null) && (loader.getCached(url) == null) && (bitmap != null)) {
      loader.cache.put(url, bitmap);
    }
    // BuildingCache is written after the redraw request, so the redraw may run before this write
    // completes.
    mapView.requestRedraw();
    BuildingCache.put(url, bitmap);
  }
}
