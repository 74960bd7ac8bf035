/*
 * Drives a user profile screen with a photo grid, pushing state to a weakly held view. refresh
 * hides every section, shows loading, clears paging state and requests the profile. The profile
 * reply sets the userId field through showUserInfo, and loadPhotos then uses it to fetch photos
 * twenty at a time. photoList holds the grid's rows, and loadingItem at its tail marks that
 * another page may be requested, so loadPhotos only sends a request while it is present. Each
 * reply updates the view through small wrappers that do nothing once the view has been collected.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.life.realscene.model.RealSceneUserInfoService;
import com.autonavi.minimap.life.realscene.model.RealSceneUserPhotosService;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneUserInfoWrapper;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneUserPhotosWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserProfilePresenter implements MvpPresenter {
    private final RealSceneUserInfoService userInfoService = new RealSceneUserInfoService();
    private final RealSceneUserPhotosService userPhotosService = new RealSceneUserPhotosService();
    /**
     * Held weakly so the presenter does not keep the view alive; it is null until attachView runs,
     * so attachView must be called before any of the view wrappers below.
     */
    private WeakReference<RealSceneListView> viewRef;
    /**
     * Sentinel row kept at the end of photoList while more pages may exist; loadPhotos sends a
     * request only while it is in the list, and the view receives it as an ordinary row.
     */
    final TipItem2 loadingItem = new TipItem2();
    /**
     * Rows handed to the view in display order; the same list object is passed to showPhotos each
     * time, along with the range that changed.
     */
    final List<ListItem> photoList = new ArrayList<>();
    /**
     * Set by showUserInfo from the shown profile's uid and sent as the photo owner in each page
     * request; it is null after the login prompt.
     */
    String userId;

    @Override
    public final void attachView(BaseView view) {
        viewRef = new WeakReference<>((RealSceneListView) view);
    }

    @Override
    public final void detachView(boolean retainInstance) {
    }

    /**
     * Number of the last photo page requested; 0 means none, so the next request asks for page 1.
     */
    int page;

    /**
     * Leaves only the loading state visible, drops all loaded photos and the page count, then
     * loads the profile; a null id requests the signed-in account's own profile.
     */
    public final void refresh(String userId) {
        setEmptyVisibility(View.GONE);
        setLoginVisibility(View.GONE);
        setPhotosVisibility(View.GONE);
        setUserVisibility(View.GONE);
        setLoadingVisibility(View.VISIBLE);
        reset();
        loadUserInfo(userId);
    }

    /**
     * Requests the next page for userId; thumbnailHeight fixes the row height and scales each
     * thumbnail's width. On the first call, or after reset, it adds loadingItem and tells the view
     * about that one row, so a loading row shows before data arrives.
     */
    public final void loadPhotos(final int thumbnailHeight) {
        final RealSceneUserPhotosWrapper.Builder param = new RealSceneUserPhotosWrapper.Builder();
        if (page <= 0) {
            photoList.add(loadingItem);
            showPhotos(photoList, 0, 1);
            page = 0;
        }
        // The sentinel is absent when the previous page was empty, all total rows are loaded, or
        // the last request failed, and then no request is sent.
        if (photoList.lastIndexOf(loadingItem) != -1) {
            param.setPageSize(20)
                    .setPage(++page)
                    .setUserId(userId);
            userPhotosService.loadUserPhotos(param.wrapper, new ResultListener2() {
                @Override
                public final void onPartial(Object response) {
                }

                @Override
                public final void onSuccess(Object result) {
                    CategoryResponse response = (CategoryResponse) result;
                    // The sentinel is taken out before new rows are appended so the entries stay
                    // contiguous; offset is then the index of the first new row.
                    photoList.remove(loadingItem);
                    // With no photos at all, the view is told about one row at 0, which covers the
                    // removed sentinel, and setLoginVisibility is called with VISIBLE.
                    if (response.total == 0) {
                        showPhotos(photoList, 0, 1);
                        setLoginVisibility(View.VISIBLE);
                    } else {
                        int offset = photoList.size();
                        int inset = offset;
                        for (int i = 0; i < Collections.unmodifiableList(response.items).size(); i++) {
                            PhotoItem item = (PhotoItem) Collections.unmodifiableList(response.items).get(i);
                            // Width defaults to the row height for portrait images; landscape or
                            // square ones keep their aspect ratio, e.g. 400x300 at height 200
                            // gives 400*200/300 = 266 with integer division.
                            int width = thumbnailHeight;
                            if (item.height <= item.width) {
                                width = item.width * thumbnailHeight / item.height;
                            }
                            String url = item.url;
                            if (!TextUtils.isEmpty(url)) {
                                int index = url.indexOf('?');
                                // no query string: the size suffix goes at the end
                                if (index < 0) {
                                    index = url.length();
                                }
                                // The size suffix goes before any query string, e.g. a.jpg?x=1 at
                                // height 200 and width 266 becomes a.jpg@200h_266w_1e_1c?x=1; the
                                // unsized url is kept in entry.url.
                                String url1 = url.substring(0, index) + "@" + thumbnailHeight + "h_" + width + "w_1e_1c";
                                String url2 = url.substring(index);
                                url = url1 + url2;
                            }
                            PhotoEntry entry = new PhotoEntry();
                            entry.userId = userId;
                            entry.imgId = item.imgId;
                            entry.url = item.url;
                            entry.imageUrl = url;
                            entry.poiName = item.poiName;
                            // startIndex and endIndex span this page's rows in photoList, e.g.
                            // offset 20 with 20 items gives 20 to 40, while index is the position
                            // within the page.
                            entry.startIndex = inset;
                            entry.endIndex = Collections.unmodifiableList(response.items).size() + inset;
                            entry.index = i;
                            entry.pageNumber = page;// page index
                            entry.pageSize = 20;// page size
                            entry.totalCount = response.total;
                            entry.width = width;
                            entry.height = thumbnailHeight;
                            entry.adcode = item.adcode;
                            photoList.add(entry);
                        }
                        // The sentinel returns only if this page had items and fewer rows than
                        // total are loaded, so an empty page or a reached count stops paging.
                        if (Collections.unmodifiableList(response.items).size() > 0 && photoList.size() < response.total) {
                            photoList.add(loadingItem);
                        }
                        // The notified range is the new items plus one for the sentinel slot,
                        // whether or not the sentinel was re-added.
                        showPhotos(photoList, offset, Collections.unmodifiableList(response.items).size() + 1);
                    }
                }

                @Override
                public final void onError(String message) {
                    // page is stepped back so the next call asks for the same page again; it never
                    // goes below 0.
                    if (page <= 0) {
                        page = 0;
                    } else {
                        page--;
                    }
                    ToastHelper.showToast(message);
                    // The sentinel sits at the end, so start - 1 is its index once removed, and
                    // the view is told about that single row.
                    int start = photoList.size();
                    if (photoList.lastIndexOf(loadingItem) != -1) {
                        photoList.remove(loadingItem);
                        showPhotos(photoList, --start, 1);
                    }
                }
            });
        }
    }

    /**
     * Requests a profile and updates every section from the reply. An id equal to the signed-in
     * uid is cleared, so the request is sent with a null user_id, as refresh(null) does; with
     * neither an id nor a signed-in uid, the login prompt is shown and no request is sent.
     */
    public final void loadUserInfo(String userId) {
        final Account account = CC.getAccount();

        String uid = null;
        if (account != null) {
            uid = account.getUid();
            if (TextUtils.equals(userId, uid)) {
                userId = null;
            }
        }

        if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(uid)) {
            RealSceneUserInfoWrapper.Builder param = new RealSceneUserInfoWrapper.Builder();
            param.wrapper.user_id = userId;
            final String requestedUserId = userId;
            // The handle returned by CC.get is kept in userInfoService.request.
            userInfoService.request = CC.get(new RealSceneUserInfoService.NetJsonCallback(new ResultListener2() {
                @Override
                public final void onPartial(Object userProfileResponse) {
                }

                @Override
                public final void onSuccess(Object result) {
                    UserProfileResponse response = (UserProfileResponse) result;
                    setLoadingVisibility(View.GONE);
                    // Return code 14 gets the login prompt; otherwise a profile is shown, and the
                    // photo section stays visible only when its uid matches the account's. A null
                    // profile with any other code leaves only the loading state hidden.
                    if (response.getReturnCode() == 14) {
                        showLoginPrompt();
                    } else if (response.userProfile != null) {
                        UserProfile2 userProfile = response.userProfile;
                        showUserInfo(userProfile);
                        setPhotosVisibility(View.GONE);
                        if (account != null && TextUtils.equals(account.getUid(), userProfile.uid)) {
                            setPhotosVisibility(View.VISIBLE);
                        }
                        setLoginVisibility(View.GONE);
                        setEmptyVisibility(View.VISIBLE);
                        setUserVisibility(View.VISIBLE);
                    }
                }

                @Override
                public final void onError(String message) {
                    ToastHelper.showToast(message);
                    setLoadingVisibility(View.GONE);
                    // A failed request for another user, or with no account, falls back to the
                    // login prompt; a failed own-profile request shows the account's nickname and
                    // avatar with zero counts, plus the photo section.
                    if (!TextUtils.isEmpty(requestedUserId) || account == null) {
                        showLoginPrompt();
                    } else {
                        UserProfile2 userProfile = new UserProfile2();
                        userProfile.uid = account.getUid();
                        userProfile.avatar = account.getAvatar();
                        userProfile.nickname = account.getNickname();
                        userProfile.cityCount = "0";
                        userProfile.imgCount = "0";
                        userProfile.likeCount = "0";
                        showUserInfo(userProfile);
                        setPhotosVisibility(View.GONE);
                        setPhotosVisibility(View.VISIBLE);
                        setLoginVisibility(View.GONE);
                        setEmptyVisibility(View.VISIBLE);
                        setUserVisibility(View.VISIBLE);
                    }
                }
            }), param.wrapper);
        } else {
            // if user can not recognized (maybe not logged in)
            setLoadingVisibility(View.GONE);
            showLoginPrompt();
        }
    }

    /**
     * 用户未登录，显示登录提示
     */
    final void showLoginPrompt() {
        // The placeholder profile has no uid, so userId becomes null and later photo requests
        // carry no owner; the login and photos sections are shown and the empty section is hidden.
        UserProfile2 userProfile = new UserProfile2();
        userProfile.nickname = "登陆/注册";
        userProfile.imgCount = "0";
        userProfile.likeCount = "0";
        userProfile.cityCount = "0";
        showUserInfo(userProfile);
        setEmptyVisibility(View.GONE);
        setLoginVisibility(View.VISIBLE);
        setPhotosVisibility(View.VISIBLE);
        setUserVisibility(View.VISIBLE);
    }

    /**
     * Clearing restores the state with page 0 and no sentinel, so the next loadPhotos starts over
     * from page 1.
     */
    public final void reset() {
        page = 0;
        photoList.clear();
    }

    /**
     * Each wrapper forwards one value to the view and does nothing once the weak reference is
     * cleared; this one passes the loading visibility to setCount.
     */
    final void setLoadingVisibility(int visibility) {
        RealSceneListView view = viewRef.get();
        if (view != null) {
            view.setCount(visibility);
        }
    }

    final void setUserVisibility(int visibility) {
        RealSceneListView view = viewRef.get();
        if (view != null) {
            view.onItemSelected(visibility);
        }
    }

    /**
     * Besides passing the profile to the view, records its uid as the owner that loadPhotos
     * requests photos for.
     */
    final void showUserInfo(UserProfile2 userProfile) {
        userId = userProfile.uid;
        RealSceneListView view = viewRef.get();
        if (view != null) {
            view.setPresenter(userProfile);
        }
    }

    final void setLoginVisibility(int visibility) {
        RealSceneListView view = viewRef.get();
        if (view != null) {
            view.onItemRemoved(visibility);
        }
    }

    final void showPhotos(List<ListItem> photoList, int start, int itemCount) {
        RealSceneListView view = viewRef.get();
        if (view != null) {
            view.showPage(photoList, start, itemCount);
        }
    }

    final void setEmptyVisibility(int visibility) {
        RealSceneListView view = viewRef.get();
        if (view != null) {
            view.onItemMoved(visibility);
        }
    }

    final void setPhotosVisibility(int visibility) {
        RealSceneListView view = viewRef.get();
        if (view != null) {
            view.onItemChanged(visibility);
        }
    }
}
