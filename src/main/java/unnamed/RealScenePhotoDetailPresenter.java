/*
 * Presenter for a photo detail screen that requests the detail of one image and routes results to
 * a RealSceneEditView. attachView must run before any result arrives, because every callback reads
 * the view field. The nested listener classes each hold the presenter and forward area photo
 * pages, user photo categories and delete results to view methods, while the like and unlike
 * listeners ignore every outcome. The detail, area and user listeners show error text through
 * showTitle; the delete listener ignores errors.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.life.realscene.model.RealSceneDetailService;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneDetailWrapper;

public final class RealScenePhotoDetailPresenter implements MvpPresenter {
    /**
     * Set by attachView and never cleared, since detachView does nothing; a result that arrives
     * after the screen goes away still reaches the old view.
     */
    RealSceneEditView view;


    @Override
    public final void attachView(BaseView baseView) {
        // The attached view must be a RealSceneEditView; any other BaseView throws
        // ClassCastException.
        this.view = (RealSceneEditView) baseView;
    }

    @Override
    public final void detachView(boolean retain) {
    }

    /**
     * The request handle is stored on a service created inside this call, so
     * it goes out of scope when the call returns. A result is cast to RealScenePhotoDetail and
     * handed to setListener, and error text goes to showTitle.
     */
    public final void loadDetail(String imageId) {
        RealSceneDetailService realSceneDetailService = new RealSceneDetailService();
        RealSceneDetailWrapper.Builder builder = new RealSceneDetailWrapper.Builder();
        // The image id is written straight into the builder's wrapper, and that same wrapper
        // object is taken as the request parameters without a separate build step.
        builder.wrapper.img_id = imageId;
        RealSceneDetailWrapper realSceneDetailWrapper = builder.wrapper;
        // onPartial ignores partial results, so only a final success or an error reaches the view.
        ResultListener2 listener = new ResultListener2() {
            @Override
            public final void onSuccess(Object result) {
                RealScenePhotoDetail realScenePhotoDetail = (RealScenePhotoDetail) result;
                RealScenePhotoDetailPresenter.this.view.setListener(realScenePhotoDetail);
            }

            @Override
            public final void onPartial(Object result) {
            }

            @Override
            public final void onError(String message) {
                RealScenePhotoDetailPresenter.this.view.showTitle(message);
            }
        };
        realSceneDetailService.request = CC.get(new RealSceneDetailService.NetJsonCallback(listener), realSceneDetailWrapper);
    }

    /**
     * Expects a PhotoPageResponse on success and hands it to setAdapter; any other result type
     * throws ClassCastException.
     */
    public static final class AreaPhotosListener implements ResultListener2 {
        final RealScenePhotoDetailPresenter presenter;

        public AreaPhotosListener(RealScenePhotoDetailPresenter realScenePhotoDetailPresenter) {
            this.presenter = realScenePhotoDetailPresenter;
        }

        @Override
        public final void onSuccess(Object result) {
            PhotoPageResponse photoPageResponse = (PhotoPageResponse) result;
            this.presenter.view.setAdapter(photoPageResponse);
        }

        @Override
        final public void onPartial(Object result) {
        }

        @Override
        final public void onError(String message) {
            this.presenter.view.showTitle(message);
        }
    }

    /**
     * Expects a CategoryResponse on success and passes it to setCallback; errors go to showTitle.
     */
    public static final class UserPhotosListener implements ResultListener2 {
        final RealScenePhotoDetailPresenter presenter;

        public UserPhotosListener(final RealScenePhotoDetailPresenter presenter) {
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

    /**
     * onSuccess unboxes the result as a Boolean to set the submit state, so a null or non-Boolean
     * result throws; errors are ignored.
     */
    public static final class DeleteResultListener implements ResultListener2 {
        final RealScenePhotoDetailPresenter presenter;

        public DeleteResultListener(final RealScenePhotoDetailPresenter presenter) {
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

    /**
     * Holds the presenter but ignores success, partial and error results alike.
     */
    public static final class LikeResultListener implements ResultListener2 {
        final RealScenePhotoDetailPresenter presenter;

        public LikeResultListener(final RealScenePhotoDetailPresenter presenter) {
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

    /**
     * Like the like listener, holds the presenter and ignores every result.
     */
    public static final class UnlikeResultListener implements ResultListener2 {
        final RealScenePhotoDetailPresenter presenter;

        public UnlikeResultListener(final RealScenePhotoDetailPresenter presenter) {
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
}
