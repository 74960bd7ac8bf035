package unnamed;

import com.autonavi.minimap.util.banner.DBanner;

/** Tells the travel channel page whether its banner has anything to show. */
public class TravelChannelPresenter$1 implements DBanner.BannerListener {
    private final TravelChannelPresenter presenter;

    public TravelChannelPresenter$1(TravelChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinish(boolean shown) {
        if (presenter.view != null) {
            presenter.view.setBannerAvailable(shown);
        }
    }
}
