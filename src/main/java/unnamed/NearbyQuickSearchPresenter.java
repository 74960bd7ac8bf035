/*
 * Turns quick-search word groups fetched around a map point into icon-tagged content lists for the
 * view. requestAroundInfo passes the point to an AroundInfoService, together with a
 * WordGroupsListener that holds this presenter. When the service answers, the listener converts
 * the response and calls the view's showGroups; on error it shows the message instead. The view is
 * set only through attachView, so attachView must run before any reply reaches the listener.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.nearby.NearbyUtils;
import com.autonavi.minimap.life.nearby.model.NearbyQuickSearchMoreDataService;

import java.util.ArrayList;
import java.util.Collections;

public final class NearbyQuickSearchPresenter implements MvpPresenter {
    /**
     * Set by attachView and never cleared here; detachView leaves it as it is.
     */
    NearbyQuickSearchView2 view;
    public AroundInfoService dataService;

    /**
     * Drawable ids for the seven recognised group types; the listener reads them to tag each
     * converted group.
     */
    final int iconEat = R.drawable.default_generalsearch_nearby_icon_eat;
    final int iconLive = R.drawable.default_generalsearch_nearby_icon_live;
    final int iconWalk = R.drawable.default_generalsearch_nearby_icon_walk;
    final int iconPlay = R.drawable.default_generalsearch_nearby_icon_play;
    final int iconShopping = R.drawable.default_generalsearch_nearby_icon_shopping;
    final int iconLife = R.drawable.default_generalsearch_nearby_icon_life;
    final int iconTravel = R.drawable.default_generalsearch_nearby_icon_travel;

    /**
     * Uses NearbyQuickSearchMoreDataService as the data source; the private constructor accepts
     * any AroundInfoService.
     */
    public NearbyQuickSearchPresenter() {
        this(new NearbyQuickSearchMoreDataService());
    }

    private NearbyQuickSearchPresenter(AroundInfoService more) {
        this.dataService = more;
    }

    /** Asks for the quick-search word groups around center; they reach the view's showGroups. */
    @SuppressWarnings("unchecked")
    public final void requestAroundInfo(GeoPoint center) {
        dataService.requestAroundInfo(center, new WordGroupsListener(this));
    }

    @Override
    public final void detachView(boolean isFragmentSizeChange) {
    }

    @Override
    public final void attachView(BaseView v) {
        // The cast throws ClassCastException unless the attached view implements
        // NearbyQuickSearchView2.
        this.view = (NearbyQuickSearchView2) v;
    }

    /**
     * Callback for one requestAroundInfo call; it reaches the view only through the presenter it
     * was built with.
     */
    public static final class WordGroupsListener implements ResultListener2 {
        final NearbyQuickSearchPresenter presenter;

        public WordGroupsListener(NearbyQuickSearchPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onSuccess(Object result) {
            WordBucketResponse more = (WordBucketResponse) result;
            if (more != null && more.groups != null) {
                // A null response, null groups or an empty list produce no view call at all.
                if (Collections.unmodifiableList(more.groups).size() > 0) {
                    ArrayList<NearbyContentList> groups = new ArrayList<>();
                    for (int i = 0; i < Collections.unmodifiableList(more.groups).size(); i++) {
                        WordGroup group = Collections.unmodifiableList(more.groups).get(i);
                        // A group needs a non-empty type and at least one word, otherwise it is
                        // skipped.
                        if (group != null && !TextUtils.isEmpty(group.type) && group.words != null && group.words.length > 0) {
                            // Pick the category icon by group type; unknown types are skipped
                            int iconRes = 0;
                            if (TextUtils.equals(group.type, "吃")) {
                                iconRes = this.presenter.iconEat;
                            } else if (TextUtils.equals(group.type, "住")) {
                                iconRes = this.presenter.iconLive;
                            } else if (TextUtils.equals(group.type, "行")) {
                                iconRes = this.presenter.iconWalk;
                            } else if (TextUtils.equals(group.type, "玩")) {
                                iconRes = this.presenter.iconPlay;
                            } else if (TextUtils.equals(group.type, "购")) {
                                iconRes = this.presenter.iconShopping;
                            } else if (TextUtils.equals(group.type, "生活")) {
                                iconRes = this.presenter.iconLife;
                            } else if (TextUtils.equals(group.type, "游")) {
                                iconRes = this.presenter.iconTravel;
                            } else {
                                continue;
                            }
                            NearbyContentList nearbyContentList = new NearbyContentList();
                            // The chosen icon resource id is carried in the list's count field
                            // rather than in a dedicated field.
                            nearbyContentList.count = iconRes;
                            // Null words are skipped, so a group whose words are all null still
                            // adds an empty list. For example, three words with one null give a
                            // list of two items.
                            for (int j = 0; j < group.words.length; j++) {
                                SearchWord searchWord = group.words[j];
                                if (searchWord != null) {
                                    NearbyContentItem nearbyContentItem = new NearbyContentItem();
                                    nearbyContentItem.title = searchWord.name;
                                    nearbyContentItem.description = searchWord.queryKeyword;
                                    nearbyContentItem.id = group.type;
                                    nearbyContentItem.subtitle = searchWord.url;
                                    // Only a highlight value of exactly "1" gets the first status
                                    // value; any other value, null included, gets the second.
                                    if (TextUtils.equals(searchWord.highlight, "1")) {
                                        nearbyContentItem.status = -65536;
                                    } else {
                                        nearbyContentItem.status = -13421773;
                                    }
                                    // A word typed "jump" is opened as a Schema link; every other
                                    // type, null included, runs as a Search.
                                    if (TextUtils.equals(searchWord.type, "jump")) {
                                        nearbyContentItem.contentType = NearbyUtils.ContentType.Schema;
                                    } else {
                                        nearbyContentItem.contentType = NearbyUtils.ContentType.Search;
                                    }
                                    nearbyContentList.addItem(nearbyContentItem);
                                }
                            }
                            groups.add(nearbyContentList);
                        }
                    }
                    // showGroups is called only when at least one group had a recognised type and
                    // passed the checks above.
                    if (groups.size() > 0) {
                        this.presenter.view.showGroups(groups);
                    }
                }
            }
        }

        @Override
        public final void onPartial(Object result) {
        }

        @Override
        public final void onError(String errorMessage) {
            // Unlike onSuccess, the failure path always updates the view: it passes 8 to showCount
            // and then shows the error text.
            this.presenter.view.showCount(8);
            this.presenter.view.showMessage(errorMessage);
        }
    }
}
