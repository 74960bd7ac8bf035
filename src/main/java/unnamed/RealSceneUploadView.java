/*
 * Declares what an upload screen shows: a view mode, one or many area items, photos with a
 * selection, messages, empty and loading states, plus retry and refresh hooks.
 */
package unnamed;

import java.util.List;

public interface RealSceneUploadView extends BaseView {
    void setViewMode(int viewMode);

    void showItem(AreaItem myPage);

    void showPhotos(List<ListItem> photoItemList, int realSceneDetailId, int selected);

    void showItems(List<AreaItem> resultlist);

    void showMessage(String msg);

    void onRetry();

    void onRefresh();

    void showEmpty();

    void hideLoading();

    void showLoading();
}
