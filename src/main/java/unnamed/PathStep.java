package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One step of an indoor route on one floor: floor number, mode (a number Byte.decode reads: 0
 * walk, 1 lift, 2 stairs, 3 escalator to the next floor), length in metres and points.
 */
public class PathStep implements Serializable {
    private static final long serialVersionUID = 1L;
    public String floorNo = "";
    public String mode = "0";
    public int distance;
    public List<PathPoint> points = new ArrayList<PathPoint>();
}
