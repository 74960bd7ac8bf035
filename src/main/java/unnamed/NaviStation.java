package unnamed;

import java.util.ArrayList;

/**
 * A row of a car route's step list: the start (type 2), the end (3), a road group with its steps
 * (4) or a single step (5).
 */
public class NaviStation {
    public int type;
    /** The step number; the start is 0. */
    public int index;
    public String name;
    public String title;
    public String summary;
    public String description;
    public String distance;
    /** The action of the step (the engine's main action, or an assist icon). */
    public int action;
    /** The drawable of the row; -1 until one is chosen. */
    public int iconId = -1;
    public int iconRes;
    public ArrayList<StationSubItem> subItems = new ArrayList<StationSubItem>();

    /** A step inside a road group. */
    public static class StationSubItem {
        public int index;
        public int iconId;
        public int assistIconId;
        public String description;
        public String distance;
    }
}
