/*
 * Accepts every result callback and does nothing with it.
 */
package unnamed;

public final class NoopCallback implements ResultListener2 {
    final WeekendDetailPresenter presenter;

    public NoopCallback(WeekendDetailPresenter weekendDetailPresenter) {
        this.presenter = weekendDetailPresenter;
    }

    @Override
    public final void onPartial(Object result) {
    }

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onError(String errorMessage) {
    }
}
