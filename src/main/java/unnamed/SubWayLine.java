package unnamed;

import java.io.Serializable;

/** A subway line as the subway web page hands it to the subway search page. */
public class SubWayLine implements Serializable {
    public String lineId;
    public String lineName;
    public String kindName;
    public String color;
    public int status;
}
