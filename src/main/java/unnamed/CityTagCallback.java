/*
 * Connects the city-and-tag request to CityTagPresenter. Partial results fill the presenter's
 * lists and maps directly, success posts a CityTagRunnable that renders them, and errors update
 * the view at once.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;

final class CityTagCallback implements ResultListener2 {
    final CityTagPresenter presenter;
    final Handler handler;
    /**
     * The requested city code, kept so the runnable can choose which city's districts and tags to
     * show.
     */
    final String cityCode;

    CityTagCallback(CityTagPresenter cityTagPresenter, Handler handler, String cityCode) {
        this.presenter = cityTagPresenter;
        this.handler = handler;
        this.cityCode = cityCode;
    }

    @Override
    public final void onPartial(Object result) {
        this.presenter.buildCityAndTags((WeekendCityAndTagInfo) result);
    }

    @Override
    public final void onSuccess(Object result) {
        this.handler.post(new CityTagRunnable(this, (WeekendCityAndTagInfo) result));
    }

    @Override
    public final void onError(String errorMessage) {
        this.presenter.view.setStatus(8);
        this.presenter.view.showError(errorMessage);
    }
}
