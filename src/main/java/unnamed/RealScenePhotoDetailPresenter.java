package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.life.realscene.model.RealSceneDetailService;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneDetailWrapper;

/**
 * Loads one photo's detail for the view. The view is held strongly, and detachView leaves it set.
 */
public final class RealScenePhotoDetailPresenter implements MvpPresenter {
    RealSceneEditView view;


    @Override
    public final void attachView(BaseView baseView) {
        this.view = (RealSceneEditView) baseView;
    }

    @Override
    public final void detachView(boolean retain) {
    }

    /**
     * str is the image id. The request handle is stored on a service created inside this call, so
     * it goes out of scope when the call returns. A result is cast to RealScenePhotoDetail and
     * handed to setListener, and error text goes to showTitle.
     */
    public final void loadDetail(String str) {
        RealSceneDetailService realSceneDetailService = new RealSceneDetailService();
        RealSceneDetailWrapper.Builder builder = new RealSceneDetailWrapper.Builder();
        builder.wrapper.img_id = str;
        RealSceneDetailWrapper realSceneDetailWrapper = builder.wrapper;
        ResultListener2 listener = new ResultListener2() {
            @Override
            public final void onSuccess(Object obj) {
                RealScenePhotoDetail realScenePhotoDetail = (RealScenePhotoDetail) obj;
                RealScenePhotoDetailPresenter.this.view.setListener(realScenePhotoDetail);
            }

            @Override
            public final void onPartial(Object obj) {
            }

            @Override
            public final void onError(String str) {
                RealScenePhotoDetailPresenter.this.view.showTitle(str);
            }
        };
        realSceneDetailService.request = CC.get(new RealSceneDetailService.NetJsonCallback(listener), realSceneDetailWrapper);
    }
}
