package unnamed;

/**
 * Results must be CategoryResponse instances for the cast to succeed. Error text goes to
 * showTitle.
 */
public final class RealScenePhotoDetailPresenter$2 implements ResultListener2 {
    final RealScenePhotoDetailPresenter presenter;

    public RealScenePhotoDetailPresenter$2(final RealScenePhotoDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(final Object o) {
        this.presenter.view.setCallback((CategoryResponse) o);
    }

    @Override
    public final void onPartial(final Object o) {
    }

    @Override
    public final void onError(final String s) {
        this.presenter.view.showTitle(s);
    }
}
