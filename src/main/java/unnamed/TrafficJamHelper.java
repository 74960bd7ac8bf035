package unnamed;

import com.autonavi.navi.AutoNaviFragment;

import java.util.List;

/**
 * Traffic prompts of the navigation screen: the recent GPS track that goes with a traffic event
 * report, and the avoid-jam prompt's fragment.
 */
public class TrafficJamHelper {
    public final AutoNaviFragment fragment;
    /** Comma separated longitudes and latitudes of the recent track. */
    public String longitudes;
    public String latitudes;
    public String times;
    public String speeds;
    public String bearings;

    public TrafficJamHelper(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    public void setTimes(List<Long> values) {
        times = join(values);
    }

    public void setSpeeds(List<Float> values) {
        speeds = join(values);
    }

    public void setBearings(List<Float> values) {
        bearings = join(values);
    }

    private static String join(List<?> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(values.get(i));
            }
        }
        return sb.toString();
    }
}
