package unnamed;

/**
 * Traffic-camera query settings of one city.
 */
public class RdCameraCityInfo {
    public String cityName;
    public String data;

    public RdCameraCityInfo() {
    }
}
