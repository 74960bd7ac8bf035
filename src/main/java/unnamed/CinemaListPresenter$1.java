package unnamed;

import com.autonavi.common.Callback;

/**
 * Callback for keyword search results. Loading is hidden on both outcomes, and on success the
 * response must be non-null because its searchResult is read directly.
 */
public class CinemaListPresenter$1 implements Callback<CinemaSearchResponser> {
    final CinemaListPresenter presenter;

    public CinemaListPresenter$1(CinemaListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
	public void callback(CinemaSearchResponser cinemaSearchResponser) {
        this.presenter.view.hideLoading();
        this.presenter.applyResult(cinemaSearchResponser.searchResult);
    }

    @Override
	public void error(Throwable throwable, boolean z) {
        this.presenter.view.hideLoading();
        this.presenter.view.showLoadError();
    }
}
