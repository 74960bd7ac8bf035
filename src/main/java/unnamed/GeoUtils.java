/*
 * Holds one labelled map point with a direction code, plus static helpers on direction codes 0 to
 * 3 and on bounding rectangles of points. quadrant classifies one point against another, reverse
 * gives the opposite code, and linkDirection applies both to a pair of records.
 * directionFromCenter and expandToInclude work on a Rect of map coordinates.
 */
package unnamed;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;

public final class GeoUtils {
    public GeoPoint position;			// 坐标 
    public int index;
    public String name;                 // 名称
    public String desc;                 // 描述
    /**
     * One of the codes 0 to 3 from quadrant, as set by linkDirection.
     */
    public int direction;               // 相对相邻坐标的方位

    /**
     * Swaps 0 with 2 and 1 with 3; any other value passes through unchanged.
     */
    public static int reverse(int dir) {
        return dir == 0 ? 2 : (dir == 1 ? 3 : (dir == 2 ? 0 : (dir == 3 ? 1 : dir)));
    }
    
    public static void linkDirection(GeoUtils start, GeoUtils end) {
        start.direction = GeoUtils.quadrant(start.position.x, start.position.y, end.position.x, end.position.y);
        end.direction = GeoUtils.reverse(start.direction);
    }
    
    /**
     * Classifies the origin relative to the point: e.g. origin (5,5) and point (0,0) give x=5, y=5
     * and code 0. When x is 0 no branch matches and the result is 0; when y is 0 and x is
     * non-zero, the earlier matching branch wins.
     */
    public static int quadrant(int originX, int originY, int pointX, int pointY) {
        int direction = 0;

        int x = originX - pointX;
        int y = originY - pointY;

        if(x > 0 && y >= 0) {//1象限
            direction = 0;
        } else if(x < 0 && y >= 0) {//2象限
            direction = 1;
        } else if(x < 0 && y <= 0) {//3象限
            direction = 2;
        } else if(x > 0 && y <= 0) {//4象限
            direction = 3;
        }
        
        return direction;
    }
    
    public static int directionFromCenter(Rect bound, GeoPoint p) {
        GeoPoint center = new GeoPoint();
        // Integer division truncates the centre toward zero.
        center.x = (bound.left + bound.right) / 2;
        center.y = (bound.top + bound.bottom) / 2;
        return GeoUtils.quadrant(p.x, p.y, center.x, center.y);
    }
    
    /**
     * Grows the rectangle in place so left and right span the x values seen and top and bottom the
     * y values.
     */
    public static void expandToInclude(Rect bound, GeoPoint p) {
        if(bound.left > p.x) {
            bound.left = p.x;
        }
        if(bound.right < p.x) {
            bound.right = p.x;
        }
        if(bound.top > p.y) {
            bound.top = p.y;
        }
        if(bound.bottom < p.y) {
            bound.bottom = p.y;
        }
    }
    
    /**
     * Uses the step's dominant axis: when |deltaY| exceeds |deltaX| codes pair 0-1 and 2-3,
     * otherwise 0-3 and 1-2; equal deltas take the second case, and unknown codes become 0.
     */
    public static int turnDirection(GeoPoint prevPoint, GeoPoint curPoint, int dir) {
        int newDir = dir;

        int deltaX = curPoint.x - prevPoint.x;
        int deltaY = curPoint.y - prevPoint.y;

        if(Math.abs(deltaY) > Math.abs(deltaX)) {// 南北走向
            switch(newDir) {
                case 0: newDir = 1;
                    break;
                case 1: newDir = 0;
                    break;
                case 2: newDir = 3;
                    break;
                case 3: newDir = 2;
                    break;
                default: newDir = 0;
                    break;
            }    
        } else {// 东西走向
            switch(newDir) {
                case 0: newDir = 3;
                    break;
                case 1: newDir = 2;
                    break;
                case 2: newDir = 1;
                    break;
                case 3: newDir = 0;
                    break;
                default: newDir = 0;
                    break;
            }
        }
        return newDir;
    }
    
    /**
     * Swaps 2 and 3, keeps 0 and 1, and maps any other value to 0.
     */
    public static int mapDirection(int dir) {
        int m = 0;
        switch (dir) {
            case 0:
                m = 0;
                break;
            case 1:
                m = 1;
                break;
            case 2:
                m = 3;
                break;
            case 3:
                m = 2;
                break;
        }
        return m;
    }
}
