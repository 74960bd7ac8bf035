/*
 * Declares what an editing screen accepts: submit toggling, a title, an adapter, a callback and a
 * listener.
 */
package unnamed;

public interface RealSceneEditView extends BaseView {

    void setSubmitEnabled(boolean enable);

    void setAdapter(PhotoPageResponse mAdapter);

    void showTitle(String realsceneTitle);

    void setCallback(CategoryResponse mCallback);

    void setListener(RealScenePhotoDetail listener);
}
