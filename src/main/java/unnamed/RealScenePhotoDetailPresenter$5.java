package unnamed;

/**
 * Every callback is empty, so results and errors of the request using it are discarded.
 */
public final class RealScenePhotoDetailPresenter$5 implements ResultListener2 {
    final RealScenePhotoDetailPresenter presenter;

    public RealScenePhotoDetailPresenter$5(final RealScenePhotoDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(final Object o) {
    }

    @Override
    public final void onPartial(final Object o) {
    }

    @Override
    public final void onError(final String s) {
    }
}
