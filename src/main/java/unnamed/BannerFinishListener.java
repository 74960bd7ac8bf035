/*
 * Listens for a DBanner finishing and, only when it succeeded, tells the presenter's
 * TravelGuideView to hide the banner.
 */
package unnamed;

import com.autonavi.minimap.util.banner.DBanner;

public final class BannerFinishListener implements DBanner.BannerListener {
    final TravelGuidePresenter presenter;

    public BannerFinishListener(TravelGuidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFinish(boolean success) {
        if (success) {
            this.presenter.view.hideBanner();
        }
    }
}
