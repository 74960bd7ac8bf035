package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

/**
 * Callback for the around-cinema request. Success only hides loading and shows the list. Failure
 * hides loading and shows the network error as a toast, not through showLoadError.
 */
public class CinemaListPresenter$2 implements Callback<AroundCinemaResponser> {
    final CinemaListPresenter presenter;

    public CinemaListPresenter$2(CinemaListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
	public void callback(AroundCinemaResponser aroundCinemaResponser) {
        this.presenter.view.hideLoading();
        this.presenter.view.showCinemas();
    }

    @Override
	public void error(Throwable throwable, boolean z) {
        this.presenter.view.hideLoading();
        ToastHelper.showToast(CC.getApplication().getResources().getString(R.string.life_movie_net_error));
    }
}
