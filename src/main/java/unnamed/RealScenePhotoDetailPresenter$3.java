package unnamed;

/**
 * The result is unboxed to boolean, so a null result throws. Errors are ignored and the submit
 * state stays as it was.
 */
public final class RealScenePhotoDetailPresenter$3 implements ResultListener2 {
    final RealScenePhotoDetailPresenter presenter;

    public RealScenePhotoDetailPresenter$3(final RealScenePhotoDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(final Object o) {
        this.presenter.view.setSubmitEnabled((boolean) o);
    }

    @Override
    public final void onPartial(final Object o) {
    }

    @Override
    public final void onError(final String s) {
    }
}
