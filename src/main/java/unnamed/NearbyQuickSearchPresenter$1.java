package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.life.nearby.NearbyUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class NearbyQuickSearchPresenter$1 implements ResultListener2 {
    final NearbyQuickSearchPresenter presenter;

    /**
     * Every callback writes to the view held by this presenter.
     */
    public NearbyQuickSearchPresenter$1(NearbyQuickSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        WordBucketResponse more = (WordBucketResponse) obj;
        if (more != null && more.groups != null) {
            if (Collections.unmodifiableList(more.groups).size() > 0) {
                ArrayList<NearbyContentList> groups = new ArrayList<>();
                for (int i = 0; i < Collections.unmodifiableList(more.groups).size(); i++) {
                    WordGroup group = (WordGroup) Collections.unmodifiableList(more.groups).get(i);
                    // Groups with a missing type or no words are dropped entirely.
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
                        // The count field carries the icon drawable id, not a number of items.
                        nearbyContentList.count = iconRes;
                        for (int j = 0; j < group.words.length; j++) {
                            SearchWord searchWord = group.words[j];
                            // Null words are skipped. A group whose words are all null is still
                            // added, with no items.
                            if (searchWord != null) {
                                NearbyContentItem nearbyContentItem = new NearbyContentItem();
                                nearbyContentItem.title = searchWord.name;
                                nearbyContentItem.description = searchWord.queryKeyword;
                                nearbyContentItem.id = group.type;
                                nearbyContentItem.subtitle = searchWord.url;
                                // Only an exact "1" selects the first status value. Null or any
                                // other text gets the second.
                                if (TextUtils.equals(searchWord.highlight, "1")) {
                                    nearbyContentItem.status = -65536;
                                } else {
                                    nearbyContentItem.status = -13421773;
                                }
                                // Only "jump" marks a schema item. Any other type, including null,
                                // is treated as a search.
                                if (TextUtils.equals(searchWord.type, "jump")) {
                                    nearbyContentItem.contentType = NearbyUtils.ContentType.Schema;
                                } else {
                                    nearbyContentItem.contentType = NearbyUtils.ContentType.Search;
                                }
                                nearbyContentList.addItem(nearbyContentItem);
                            }
                        }
                        // Output keeps the response order of the surviving groups.
                        groups.add(nearbyContentList);
                    }
                }
                // If nothing survives, the view is left untouched rather than given an empty list.
                if (groups.size() > 0) {
                    this.presenter.view.showGroups(groups);
                }
            }
        }
    }

    @Override
    public final void onPartial(Object obj) {
    }

    @Override
    public final void onError(String str) {
        // The count is updated before the message is shown.
        this.presenter.view.showCount(8);
        this.presenter.view.showMessage(str);
    }
}
