package unnamed;

import com.autonavi.common.model.GeoPoint;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.nearby.model.NearbyQuickSearchMoreDataService;

/**
 * Presenter for the nearby quick-search groups. It maps each supported group type to one of the
 * category icons below. The view is null until attachView runs, and the result listener
 * dereferences it.
 */
public final class NearbyQuickSearchPresenter implements MvpPresenter {
    NearbyQuickSearchView2 view;
    public AroundInfoService dataService;

    final int iconEat = R.drawable.default_generalsearch_nearby_icon_eat;
    final int iconLive = R.drawable.default_generalsearch_nearby_icon_live;
    final int iconWalk = R.drawable.default_generalsearch_nearby_icon_walk;
    final int iconPlay = R.drawable.default_generalsearch_nearby_icon_play;
    final int iconShopping = R.drawable.default_generalsearch_nearby_icon_shopping;
    final int iconLife = R.drawable.default_generalsearch_nearby_icon_life;
    final int iconTravel = R.drawable.default_generalsearch_nearby_icon_travel;

    /**
     * Defaults the data source to NearbyQuickSearchMoreDataService.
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
        dataService.requestAroundInfo(center, new NearbyQuickSearchPresenter$1(this));
    }

    @Override
    public final void detachView(boolean isFragmentSizeChange) {
    }

    @Override
    public final void attachView(BaseView v) {
        // Throws ClassCastException unless the view implements NearbyQuickSearchView2.
        this.view = (NearbyQuickSearchView2) v;
    }
}
