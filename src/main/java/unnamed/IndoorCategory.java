package unnamed;

import java.io.Serializable;

/** A shop or facility category of a building: its type code and its name. */
public class IndoorCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    public String code;
    public String name;

    public String getType() {
        return code;
    }

    public String getName() {
        return name;
    }
}
