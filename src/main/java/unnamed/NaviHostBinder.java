package unnamed;

import com.autonavi.navi.AutoNaviFragment;

/** Something bound to the navigation screen, unbound when the screen is destroyed. */
public interface NaviHostBinder {
    void setFragment(AutoNaviFragment fragment);
}
