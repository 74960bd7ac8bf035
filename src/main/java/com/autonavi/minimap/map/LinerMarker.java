/*
 * Places route label markers for one to three route overlays lying between two screen points.
 * genLinerMarkerAnchor stores the from and to points in fields that every helper reads, then
 * dispatches on the line count. Each helper builds a cross segment through a point on the from–to
 * line, perpendicular to it and sized from the overlays' combined bounds. Where each overlay meets
 * that segment becomes its label anchor, with a quadrant direction. For two or three lines, the
 * anchors are sorted along one axis; if they sit too close together, the helpers retry at other
 * points along the from–to line before adding car line markers.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.map.mapinterface.MapView;

import java.util.ArrayList;

public class LinerMarker {

	Context mContext;
	MapView mMapView;
	
	/**
	 * Set by genLinerMarkerAnchor and read by every placement helper; a public helper called
	 * directly uses whatever values were stored last, which are zero before the first call.
	 */
	private int fromX, fromY; 
	private int toX, toY;
	
	public LinerMarker(Context context, MapView mapView) {
		this.mContext = context;
		this.mMapView = mapView;
	}
	

	/**
	 * lineSize picks the strategy and bounds how many entries of linerArray are read; values other
	 * than 1, 2 or 3 store the points and do nothing else. Any exception thrown while placing is
	 * printed and swallowed, so anchors and markers set before it stay as they are.
	 */
	public void genLinerMarkerAnchor(int fromX, int fromY, int toX, int toY,
			LinerOverlay[] linerArray, int lineSize, LinerOverlay activeLiner) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
		try {
			if (lineSize == 1) {
				genLinerMarkerAnchor1Line(linerArray, lineSize);
			} else if (lineSize == 2) {
				genLinerMarkerAnchor2Line(linerArray, lineSize, activeLiner);
			} else if (lineSize == 3){
				 genLinerMarkerAnchor3Line(linerArray, lineSize, activeLiner);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Small mutable 2D vector for the screen geometry; minus and add return new vectors, while the
	 * setLength methods change this one in place.
	 */
	class MapVector {

		public float x;
		public float y;

		public MapVector(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public MapVector minus(MapVector v) {
			return new MapVector(x - v.x, y - v.y);
		}

		public MapVector add(MapVector v) {
			return new MapVector(x + v.x, y + v.y);
		}

		public void setLength(int s) {
			setLength(x, y, s);
		}

		/**
		 * Scales (tx, ty) to length s and keeps its direction; e.g. (3, 4) with s = 10 becomes (6,
		 * 8). A zero input divides by zero and gives NaN components.
		 */
		public void setLength(float tx, float ty, int s) {
			float ls = (float) ((float) s / (float) Math.sqrt(tx * tx + ty * ty));
			x = tx * ls;
			y = ty * ls;
		}

		public void normalize() {
			setLength(x, y, 1);
		}

	}

	/**
	 * Result of a hit test: iPt is the label point, and sPt and ePt are the ends of the piece of
	 * line it sits on, which give the direction.
	 */
	class LineIntersection {

		public GeoPoint sPt;
		public GeoPoint iPt;
		public GeoPoint ePt;

		/**
		 * Sorts the direction from sPt to ePt into quadrant 1 to 4 by coordinate signs; e.g. s
		 * (0,0) with e (5,-3) gives 1, e (-2,4) gives 3, and equal points fall through to 4.
		 */
		public int calcDirection() {

			int sX = sPt.x;
			int sY = sPt.y;
			int eX = ePt.x;
			int eY = ePt.y;
			if (eX > sX && eY <= sY) {
				return 1;
			} else if (eX <= sX && eY < sY) {
				return 2;
			} else if (eX < sX && eY >= sY) {
				return 3;
			} else {
				return 4;
			}
		}

	}
	
	/**
	 * Single-route case: the cross segment runs through the from/to midpoint and reaches half the
	 * larger side of the bounds union on each side. E.g. from (0,0), to (200,100) and a 400x300
	 * bound give center (100,50), unit normal about (-0.447, 0.894), and segment ends near (10.6,
	 * 228.9) and (189.4, -128.9).
	 */
	void genLinerMarkerAnchor1Line(LinerOverlay[] linerArray, int lineSize) {
		Rect rect = null;
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			if (rect == null) {
				// Rect.union grows this rect in place to cover each further bound.
				rect = liner.getBound();
			} else {
				Rect temp = liner.getBound();
				rect.union(temp);
			}
		}
		int centerX = (int) ((fromX + toX) / 2);
		int centerY = (int) ((fromY + toY) / 2);
		MapVector center = new MapVector(centerX, centerY);
		MapVector v1 = new MapVector(toX, toY);
		v1 = v1.minus(center);
		// Rotating v1 a quarter turn gives the direction of the cross segment.
		MapVector v2 = new MapVector(-v1.y, v1.x);
		v2.normalize();
		MapVector v2pos = new MapVector(v2.x, v2.y);
		MapVector v2neg = new MapVector(v2.x, v2.y);
		int distance = Math.max(rect.width() / 2, rect.height() / 2);
		v2pos.setLength(distance);
		v2neg.setLength(distance);
		MapVector posPt = center.add(v2pos);
		MapVector negPt = center.minus(v2neg);
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			LineIntersection iPt = LineOverlayIntersection(liner, posPt, negPt);
			if(iPt == null)
				continue;
			else
				liner.setLabelAnchor(iPt.iPt,
						iPt.calcDirection());
		}

		// Only the first overlay gets a marker here, always as active and with the clockwise label
		// side, and only if it has an anchor.
		if (linerArray[0].getLabelAnchor() != null) {
			linerArray[0].addCarLineMarker( linerArray[0].getLabelAnchor(),
					calcLineLabelDirection(
							linerArray[0].getLabelDirection(), true), true);
		}
	}
	
	/**
	 * One placement attempt for two routes around (angleX, angleY). It first adds markers at
	 * anchors the overlays already hold, then recomputes every anchor from the cross segment
	 * there. Returns false without adding new markers when compute is true and the two anchors are
	 * under 320 apart on the compare axis; with compute false it always adds them.
	 */
	private boolean genLinerMarkerAnchor2Line_(int angleX, int angleY, int width,
			int height, LinerOverlay[] linerArray, int lineSize,
			LinerOverlay activeLiner, boolean compute) {
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			if (liner.getLabelAnchor() != null) {
				liner.addCarLineMarker(liner.getLabelAnchor(),
						calcLineLabelDirection(liner.getLabelDirection(), true), activeLiner == liner);
			}
		}
		MapVector center = new MapVector(angleX, angleY);
		MapVector v1 = new MapVector(toX, toY);
		v1 = v1.minus(center);
		MapVector v2 = new MapVector(-v1.y, v1.x);
		v2.normalize();
		MapVector v2pos = new MapVector(v2.x, v2.y);
		MapVector v2neg = new MapVector(v2.x, v2.y);
		v2pos.setLength(Math.max(width / 2, height / 2));
		v2neg.setLength(Math.max(height / 2, width / 2));
		MapVector posPt = center.add(v2pos);
		MapVector negPt = center.minus(v2neg);
		
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			LineIntersection iPt = LineOverlayIntersection(liner, posPt, negPt);
			if(iPt == null){
				// No crossing found: the overlay's middle line item stands in, e.g. item 2 of 5,
				// with its middle point as anchor and its first and last points giving the
				// direction.
				iPt = new LineIntersection();
				int num = liner.getSize();
				iPt.sPt = liner.getLineItem(num / 2).points[0];
				iPt.ePt = liner.getLineItem(num / 2).points[liner.getLineItem(num / 2).points.length - 1];
				iPt.iPt = liner.getLineItem(num / 2).points[liner.getLineItem(num / 2).points.length / 2];
				
			}
			liner.setLabelAnchor(iPt.iPt, iPt.calcDirection());
		}
		
		
		// When the route spans more horizontally than vertically (|dx| > |dy|) the anchors are
		// compared by y, otherwise by x; e.g. from (0,0) to (500,100) compares y.
		int distox = Math.abs(fromX - toX);
		int distoy = Math.abs(fromY - toY);
		boolean preferHorizontal = true;
		if (distox > distoy) {
			preferHorizontal = false;
		}
		// Sorting a two-element copy leaves the caller's array order untouched.
		LinerOverlay[] linerA = new LinerOverlay[2];
		for (int i = 0; i < 2; i++) {
			linerA[i] = linerArray[i];
		}
		sortLine(linerA, preferHorizontal);
		int dis = 0;
		if (preferHorizontal)
			dis = Math.abs(linerA[0].getLabelAnchor().x
					- linerA[1].getLabelAnchor().x);
		else
			dis = Math.abs(linerA[0].getLabelAnchor().y
					- linerA[1].getLabelAnchor().y);
		// Example: anchors at x 100 and 380 are 280 apart, under 320, so a computing attempt is
		// rejected and the caller tries another point.
		if (dis < 320 && compute == true)
			return false;
		
		// The lower anchor on the compare axis uses the clockwise mapping of
		// calcLineLabelDirection and the higher one the counter-clockwise mapping.
		if (linerA[0].getLabelAnchor() != null) {
			if (activeLiner == linerA[0])
				linerA[0].addCarLineMarker(linerA[0].getLabelAnchor(),
						calcLineLabelDirection(linerA[0].getLabelDirection(),
								true), true);
			else
				linerA[0].addCarLineMarker(linerA[0].getLabelAnchor(),
						calcLineLabelDirection(linerA[0].getLabelDirection(),
								true), false);
		}
		if (linerA[1].getLabelAnchor() != null) {
			if (activeLiner == linerA[1])
				linerA[1].addCarLineMarker(linerA[1].getLabelAnchor(),
						calcLineLabelDirection(linerA[1].getLabelDirection(),
								false), true);
			else
				linerA[1].addCarLineMarker(linerA[1].getLabelAnchor(),
						calcLineLabelDirection(linerA[1].getLabelDirection(),
								false), false);
		}
		return true;
	}
	
	/**
	 * Tries the cross segment at the from/to midpoint, then halfway from the midpoint toward from,
	 * then halfway toward to, stopping at the first attempt whose anchors are far enough apart. If
	 * all three fail, it places markers at the midpoint without the distance check. E.g. from
	 * (0,0) to (400,200) tries (200,100), (100,50) and (300,150), then (200,100) again.
	 */
	private void genLinerMarkerAnchor2Line(LinerOverlay[] linerArray,
			int lineSize, LinerOverlay activeLiner) {
		Rect rect = null;
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			if (rect == null) {
				rect = liner.getBound();
			} else {
				Rect temp = liner.getBound();
				rect.union(temp);
			}
		}
		int centerX = (int) ((fromX + toX) / 2);
		int centerY = (int) ((fromY + toY) / 2);
		boolean isIntersection = genLinerMarkerAnchor2Line_(centerX, centerY,
				rect.width(), rect.height(), linerArray, lineSize, activeLiner,
				true);
		if (!isIntersection) {
			isIntersection = genLinerMarkerAnchor2Line_(
					(int) ((fromX + centerX) / 2),
					(int) ((fromY + centerY) / 2), rect.width(),
					rect.height(), linerArray, lineSize, activeLiner, true);
			if (!isIntersection) {
				isIntersection = genLinerMarkerAnchor2Line_(
						(int) ((toX + centerX) / 2),
						(int) ((toY + centerY) / 2), rect.width(),
						rect.height(), linerArray, lineSize, activeLiner, true);
				if (!isIntersection) {
					genLinerMarkerAnchor2Line_(centerX,
							centerY, rect.width(), rect.height(), linerArray,
							lineSize, activeLiner, false);
				}
			}
		}
	}
	
	/**
	 * Adds markers once at anchors the overlays already hold, then tries the same three points as
	 * the two-route case. The third attempt, halfway toward to, runs with compute false, so it
	 * always places markers and no fourth attempt is made.
	 */
	public void genLinerMarkerAnchor3Line(LinerOverlay[] linerArray,
			int lineSize, LinerOverlay activeLiner) {
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			if (liner.getLabelAnchor() != null) {
				liner.addCarLineMarker(liner.getLabelAnchor(),
						calcLineLabelDirection(liner.getLabelDirection(), true), activeLiner == liner);
			}
		}

		Rect rect = null;
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			if (rect == null) {
				rect = liner.getBound();
			} else {
				Rect temp = liner.getBound();
				rect.union(temp);
			}
		}
		int centerX = (int) ((fromX + toX) / 2);
		int centerY = (int) ((fromY + toY) / 2);
		boolean isIntersection = genLinerMarkerAnchor3Line_(centerX, centerY,
				rect.width(), rect.height(), linerArray, lineSize, activeLiner,
				true);
		if (!isIntersection) {
			isIntersection = genLinerMarkerAnchor3Line_(
					(int) ((fromX + centerX) / 2),
					(int) ((fromY + centerY) / 2), rect.width(),
					rect.height(), linerArray, lineSize, activeLiner, true);
			if (!isIntersection) {
				isIntersection = genLinerMarkerAnchor3Line_(
						(int) ((toX + centerX) / 2),
						(int) ((toY + centerY) / 2), rect.width(),
						rect.height(), linerArray, lineSize, activeLiner, false);
			}
		}

	}
	
	/**
	 * One placement attempt for three routes; an overlay whose lookup finds nothing keeps its
	 * previous anchor. The first three overlays are sorted on the compare axis, and the attempt is
	 * rejected only when both neighbour gaps are under 960 and compute is true. E.g. anchors at x
	 * 0, 500 and 1600 give gaps 500 and 1100, so markers are placed.
	 */
	public boolean genLinerMarkerAnchor3Line_(int angleX,
			int angleY, int width, int height, LinerOverlay[] linerArray,
			int lineSize, LinerOverlay activeLiner, boolean compute) {
		MapVector center = new MapVector(angleX, angleY);
		MapVector v1 = new MapVector(toX, toY);
		v1 = v1.minus(center);
		MapVector v2 = new MapVector(-v1.y, v1.x);
		v2.normalize();
		MapVector v2pos = new MapVector(v2.x, v2.y);
		MapVector v2neg = new MapVector(v2.x, v2.y);

		v2pos.setLength(Math.max(width / 2, height / 2));
		v2neg.setLength(Math.max(width / 2, height / 2));
		MapVector posPt = center.add(v2pos);
		MapVector negPt = center.minus(v2neg);
		
		for (int i = 0; i < lineSize; i++) {
			LinerOverlay liner = linerArray[i];
			LineIntersection iPt = LineOverlayIntersection(liner, posPt, negPt);
			if(iPt == null)
				continue;
			else
				liner.setLabelAnchor(iPt.iPt, iPt.calcDirection());
		}
		int distox = Math.abs(fromX - toX);
		int distoy = Math.abs(fromY - toY);
		boolean preferHorizontal = true;
		if (distox > distoy) {
			preferHorizontal = false;
		}
		LinerOverlay[] linerA = new LinerOverlay[3];
		for (int i = 0; i < 3; i++) {
			linerA[i] = linerArray[i];
		}
		sortLine(linerA, preferHorizontal);
		int dis0 = 0, dis2 = 0;
		if (preferHorizontal) {
			dis0 = Math.abs(linerA[0].getLabelAnchor().x - linerA[1].getLabelAnchor().x);
			dis2 = Math.abs(linerA[2].getLabelAnchor().x- linerA[1].getLabelAnchor().x);
		}
		else {
			dis0 = Math.abs(linerA[0].getLabelAnchor().y - linerA[1].getLabelAnchor().y);
			dis2 = Math.abs(linerA[2].getLabelAnchor().y- linerA[1].getLabelAnchor().y);
		}
		if (dis0 < 960 && dis2 < 960 && compute == true)
			return false;
		{
			// The lowest and highest anchors get the clockwise and counter-clockwise mappings; the
			// middle one also uses clockwise.
			LinerOverlay temp = linerA[0];
			if (temp.getLabelAnchor() != null) {
				int direction = calcLineLabelDirection(
						temp.getLabelDirection(), true);
				Logs.e("LinerMarker", "overlay 1:" + temp + " >>" + direction); 
				if (activeLiner == temp)
					temp.addCarLineMarker(
							temp.getLabelAnchor(),
							direction,
							true);
				else
					temp.addCarLineMarker(
							temp.getLabelAnchor(),
							direction,
							false);
			}
			temp = linerA[2];
			if (temp.getLabelAnchor() != null) {
				int direction = calcLineLabelDirection(
						temp.getLabelDirection(), false);
				Logs.e("LinerMarker", "overlay 2:" + temp + " >>" + direction); 
				if (activeLiner == temp)
					temp.addCarLineMarker(
							temp.getLabelAnchor(),
							direction,
							true);
				else
					temp.addCarLineMarker(
							temp.getLabelAnchor(),
							direction,
							false);
			}
			
			temp = linerA[1];
			if (temp.getLabelAnchor() != null) {
				int direction = calcLineLabelDirection(
						temp.getLabelDirection(), true);
				if (activeLiner == temp)
					temp.addCarLineMarker(
							temp.getLabelAnchor(),
							direction,
							true);
				else
					temp.addCarLineMarker(
							temp.getLabelAnchor(),
							direction,
							false);
			}
		}
		return true;
	}

	/**
	 * Maps a quadrant from calcDirection to a label side code: quadrants 1 and 3 give 3 when
	 * clockwise and 0 otherwise, and any other value, including 2 and 4, gives 1 when clockwise
	 * and 2 otherwise.
	 */
	int calcLineLabelDirection(int direction, boolean isClockWise) {

		if (direction == 1
				|| direction == 3) {
			if (isClockWise)
				return 3;
			else
				return 0;
		} else {
			if (isClockWise)
				return 1;
			else
				return 2;
		}
	}

	/**
	 * Bubble-sorts in place by ascending anchor x or y; a pair in which either overlay has no
	 * anchor is never swapped, so an overlay without an anchor never moves.
	 */
	void sortLine(LinerOverlay[] linerArray, boolean preferHorizontal) {
		if (preferHorizontal) {// x
			for (int i = 0; i < linerArray.length - 1; i++) {
				for (int j = 0; j < linerArray.length - 1 - i; j++) {
					if (linerArray[j].getLabelAnchor() != null
							&& linerArray[j + 1].getLabelAnchor() != null
							&& linerArray[j].getLabelAnchor().x > linerArray[j + 1]
									.getLabelAnchor().x) {
						LinerOverlay temp = linerArray[j];
						linerArray[j] = linerArray[j + 1];
						linerArray[j + 1] = temp;
					}
				}
			}
		} else {
			for (int i = 0; i < linerArray.length - 1; i++) {
				for (int j = 0; j < linerArray.length - 1 - i; j++) {
					if (linerArray[j].getLabelAnchor() != null
							&& linerArray[j + 1].getLabelAnchor() != null
							&& linerArray[j].getLabelAnchor().y > linerArray[j + 1]
									.getLabelAnchor().y) {
						LinerOverlay temp = linerArray[j];
						linerArray[j] = linerArray[j + 1];
						linerArray[j + 1] = temp;
					}
				}
			}
		}
	}

	/**
	 * Picks the label point for one overlay. A default comes from its line items, chosen by path
	 * index. If the overlay has navigation path points, three of them replace it: mid is size/2,
	 * or size/3 for path index 0, and sPt, iPt and ePt are the points at mid, mid + mid/8 and mid
	 * + mid/4. E.g. 100 points with path index 0 give indices 33, 37 and 41. The segment pt1–pt2
	 * is used only if that lookup throws.
	 */
	LineIntersection LineOverlayIntersection(LinerOverlay liner, MapVector pt1,
			MapVector pt2) {
		
	    GeoPoint sPt = null, ePt = null, iPt = null;
	    int num = liner.mItemList.size();
	        // The item indices stay within 0..num-1 only when h <= 3. With num
	        // 12: h=1 gives items 2 and 3, h=2 gives 4 and 7, and h=3 gives 6 and 11.
	        int h = (liner.getPathIndex() + 1);
	        LineItem item = liner.getLineItem(num * h / 6);
			LineItem center = liner.getLineItem(Math.max(num * h / 3 - 1, 0));
			// The end of the first chosen item starts the direction; the middle and last points of
			// the second give the anchor and the direction's end.
			sPt = item.points[item.points.length - 1];
			iPt = center.points[center.points.length / 2];
			ePt = center.points[center.points.length-1];
	    LineIntersection iResult = new LineIntersection();
	    iResult.sPt = sPt;
	    iResult.ePt = ePt;
	    iResult.iPt = iPt;
	    
	    // Prefer points taken from the navigation path when it is available
	    try{
	        NavigationPath naviPath = liner.getNavigationPath();
	        // With no navigation path, or no stacked points, the default from the line items
	        // stands.
	        if(naviPath == null || naviPath.mStackGeoPoint == null) {
	            
	        } else {
	            ArrayList<GeoPoint> geoPoints = naviPath.mStackGeoPoint;
	            if(geoPoints.size() > 0){
	                int size = geoPoints.size();
	                int mid = size / 2;
	                if(h == 1) {
	                    mid = size * h / 3;
	                }
	                GeoPoint tarPoint = geoPoints.get(mid);
	                GeoPoint tarPoint1 = geoPoints.get(mid + mid / 8);
	                GeoPoint tarPoint2 = geoPoints.get(mid + mid / 4);
	                iResult.sPt = tarPoint;
	                iResult.iPt = tarPoint1;
	                iResult.ePt = tarPoint2;
	            }
	        }
	    } catch(Exception e){
    		// After an exception, each line item is scanned in order for a crossing with pt1–pt2
    		// and the first hit is returned. If no item crosses, the result left by the last scan
    		// is null, while an empty item list keeps the default.
    		for (int i = 0; i < num; i++) {
    			LineItem tempItem = liner.getLineItem(i);
    			iResult = LineItemIntersection(tempItem, pt1, pt2);
    			if (iResult != null)
    				return iResult;
    		}
    		e.printStackTrace();
    	}
		
		return iResult;
	}
	
	/**
	 * Walks consecutive point pairs and returns the first piece crossed by pt1–pt2, with that
	 * piece's ends as sPt and ePt; an item with fewer than two points, or with no crossing, gives
	 * null.
	 */
	LineIntersection LineItemIntersection(LineItem item, MapVector pt1,
			MapVector pt2) {
		int num = item.points.length;
		for (int i = 0; i < num - 1; i++) {
			GeoPoint tItem1 = item.points[i];
			GeoPoint tItem2 = item.points[i + 1];
			GeoPoint tPoint = LineIntersection_Fast(tItem1.x, tItem1.y,
					tItem2.x, tItem2.y,
					(float) pt1.x, (float) pt1.y, (float) pt2.x,
					(float) pt2.y);
			if (tPoint != null) {
				LineIntersection tempIntersection = new LineIntersection();
				tempIntersection.sPt = tItem1;
				tempIntersection.ePt = tItem2;
				tempIntersection.iPt = tPoint;
				return tempIntersection;
			}
		}

		return null;
	}

	/**
	 * Returns the point where the second segment crosses the first one, or null
	 * if they do not cross or share an endpoint.
	 */
	GeoPoint LineIntersection_Fast(float x1s, float y1s, float x1e, float y1e,
			float x2s, float y2s, float x2e, float y2e) {
		// A zero-length segment has no direction to measure against.
		if ((x1s == x1e && y1s == y1e) || (x2s == x2e && y2s == y2e))
			return null;
		if ((x1s == x2s && y1s == y2s) || (x1e == x2s && y1e == y2s)
				|| (x1s == x2e && y1s == y2e) || (x1e == x2e && y1e == y2e))
			return null;
		// Works in a frame aligned with the first segment: (dx, dy) is its unit direction, c is an
		// endpoint's signed distance off the segment's line, and d is its distance along it.
		float lenX = x1e - x1s;
		float lenY = y1e - y1s;
		double distance = Math.sqrt(lenX * lenX + lenY * lenY);
		double dx = lenX / distance;
		double dy = lenY / distance;
		float a1 = y2s - y1s;
		float b1 = x2s - x1s;
		float c1 = (float) (dx * a1 - dy * b1);
		float d1 = (float) (dx * b1 + dy * a1);
		a1 = y2e - y1s;
		b1 = x2e - x1s;
		float c2 = (float) (dx * a1 - dy * b1);
		float d2 = (float) (dx * b1 + dy * a1);
		// Both ends on the same side means no crossing; a c of exactly zero counts with the
		// non-negative side, so collinear segments (both c zero) are rejected.
		if ((c1 < 0.0f && c2 < 0.0f) || (c1 >= 0.0f && c2 >= 0.0f))
			return null;
		// Interpolates where c reaches zero; e.g. first segment (0,0)-(10,0) and second
		// (5,-5)-(5,5) give c1 -5, c2 5 and d1 = d2 = 5, so the crossing is 5 along, at (5,0).
		double newDistance = (d1 - d2) * c2 / (c2 - c1) + d2;
		if (newDistance < 0.0 || newDistance > distance)
			return null;
		// The coordinates are truncated toward zero to fit the integer GeoPoint.
		int xi = (int) (x1s + newDistance * dx);
		int yi = (int) (dy * newDistance + y1s);
		GeoPoint geoPoint = new GeoPoint(xi, yi);
		return geoPoint;
	}



}
