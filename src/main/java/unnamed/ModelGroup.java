/*
 * Holds one floor's model points, lines and polygons under an id and a name, and serializes as a
 * whole.
 */
package unnamed;

import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorModelPolygon;

import java.io.Serializable;
import java.util.ArrayList;

/** A named group of a floor's model points, lines and polygons. */
public class ModelGroup implements Serializable {
    /**
     * The fixed version number keeps serialized groups readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public int id;
    public String name = "";
    public ArrayList<IndoorModelPoint> points = new ArrayList<IndoorModelPoint>();
    public ArrayList<IndoorModelLine> lines = new ArrayList<IndoorModelLine>();
    public ArrayList<IndoorModelPolygon> polygons = new ArrayList<IndoorModelPolygon>();
}
