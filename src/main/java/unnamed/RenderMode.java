package unnamed;

import java.io.Serializable;

/**
 * One render mode of an indoor object: in mode {@code mode} (IndoorMapView.setRenderMode) it is
 * drawn with style {@code styleType}; price is the shop's price sign ("-15%", "+5", "0").
 */
public class RenderMode implements Serializable {
    private static final long serialVersionUID = 1L;
    public int mode;
    public int styleType;
    public String price;
}
