package unnamed;

import com.autonavi.minimap.util.banner.DBanner;

/**
 * Shows the banner area (0) when loading finished with true, otherwise sets it to 8.
 */
public final class NearbyListPresenter$1 implements DBanner.BannerListener {
    final NearbyListPresenter this$0;

    public NearbyListPresenter$1(final NearbyListPresenter this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public final void onFinish(final boolean b) {
        if (b) {
            this.this$0.view.setSearchRadius(0);
            return;
        }
        this.this$0.view.setSearchRadius(8);
    }
}
