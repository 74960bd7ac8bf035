package unnamed;

import android.os.Handler;

import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;

/**
 * onPartial builds the model on the calling thread. onSuccess only posts the view update, which
 * reads the maps that onPartial filled.
 */
final class CityTagCallback implements ResultListener2 {
    final CityTagPresenter presenter;
    final Handler handler;
    final String cityCode;

    CityTagCallback(CityTagPresenter cityTagPresenter, Handler handler, String str) {
        this.presenter = cityTagPresenter;
        this.handler = handler;
        this.cityCode = str;
    }

    @Override
    public final void onPartial(Object obj) {
        this.presenter.buildCityAndTags((WeekendCityAndTagInfo) obj);
    }

    @Override
    public final void onSuccess(Object obj) {
        this.handler.post(new CityTagRunnable(this, (WeekendCityAndTagInfo) obj));
    }

    @Override
    public final void onError(String str) {
        // Errors update the view directly on the calling thread, not through the handler.
        this.presenter.view.setStatus(8);
        this.presenter.view.showError(str);
    }
}
