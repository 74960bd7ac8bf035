package unnamed;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/** Opens the user's speeding records, a page of the "mine" plugin. */
public final class SpeedingRecordHelper {
    private SpeedingRecordHelper() {
    }

    public static void openSpeedingRecord(NodeFragment fragment) {
        if (fragment != null) {
            fragment.startFragment(new NodeFragmentBundle("plugin.mine.SpeedingRecord", "com.autonavi.mine"));
        }
    }
}
