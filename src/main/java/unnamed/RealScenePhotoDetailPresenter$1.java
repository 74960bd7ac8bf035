package unnamed;

/**
 * onSuccess casts to PhotoPageResponse, so any other result type throws ClassCastException. Error
 * text is shown through showTitle.
 */
public final class RealScenePhotoDetailPresenter$1 implements ResultListener2 {
    final RealScenePhotoDetailPresenter presenter;

    public RealScenePhotoDetailPresenter$1(RealScenePhotoDetailPresenter realScenePhotoDetailPresenter) {
        this.presenter = realScenePhotoDetailPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        PhotoPageResponse photoPageResponse = (PhotoPageResponse) obj;
        this.presenter.view.setAdapter(photoPageResponse);
    }

    @Override
    final public void onPartial(Object obj) {
    }

    @Override
    final public void onError(String str) {
        this.presenter.view.showTitle(str);
    }
}
