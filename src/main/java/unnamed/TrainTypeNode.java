/*
 * Tree node for grouping train types. It holds a name, a depth, an expanded flag and a child
 * count, along with its train-type items and child nodes. Each list starts empty in the
 * constructor, so callers can add to it without a null check.
 */
package unnamed;

import com.autonavi.minimap.life.train.model.TrainTypeItem;

import java.util.ArrayList;
import java.util.List;

public final class TrainTypeNode {
    public String name;
    public boolean expanded = false;
    public int depth;
    private List<TrainTypeNode> pendingChildren;
    public int childCount = 0;
    public List<TrainTypeItem> trainTypes;
    public List<TrainTypeNode> children;
    
    
    public TrainTypeNode() {
        this.trainTypes = new ArrayList<TrainTypeItem>();
        this.children = new ArrayList<TrainTypeNode>();
        this.pendingChildren = new ArrayList<TrainTypeNode>();
    }
}
