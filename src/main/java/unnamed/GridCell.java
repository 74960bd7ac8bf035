package unnamed;

import com.autonavi.indoor2d.sdk.render.IndoorRenderObj;

import java.util.ArrayList;

/**
 * A cell of the renderer's quadtree over the building (level 0 is the building, level 3 the
 * leaves). An object is kept in the deepest cell whose bounds hold its bounding box.
 */
public class GridCell {
    public int index;
    public int level;
    public Bounds bounds = new Bounds();
    public int[] childIndices = new int[4];
    public GridCell[] children = new GridCell[4];
    public ArrayList<IndoorRenderObj> objects = new ArrayList<IndoorRenderObj>();

    public void insert(IndoorRenderObj obj) {
        Bounds box = obj.mIndoorObj.mMinBoundRect;
        for (GridCell child : children) {
            if (child != null && child.bounds.contains(box)) {
                child.insert(obj);
                return;
            }
        }
        objects.add(obj);
    }
}
