/*
 * Builds the display state for a nearby page from server responses and pushes it into an attached
 * NearbyQuickSearchMoreView. Three ResultListener2 callbacks drive the flow. Their onPartial
 * methods call the build methods and updateCards, which fill the shared mainItems, classifyItems,
 * contentData and, through a second request, resultHeader and pageItems. Their onSuccess methods
 * call updateChannel and the other update methods, which read that state and set view visibility.
 * ChannelCallback and FilteredChannelCallback chain a second request through
 * repository.requestAroundServices for the driver, scene, weather, trip and food sections. Most
 * update methods call view directly, so attachView must run before any callback fires.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.nearby.NearbyUtils;
import com.autonavi.minimap.life.nearby.model.NearbyDataService;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class NearbyListPresenter implements MvpPresenter {
    /**
     * Passed to showQuickSearchItems in updateChannel; nothing in this class sets it to true.
     */
    public boolean driverMode;
    /**
     * Icon entries filled by buildCategoryItems and read by updateChannel, which hands the view a
     * copy rather than this list.
     */
    List<AroundIconItem> mainItems;
    /**
     * Flattened quick search rows filled by buildClassifyItems: each group adds a header and then
     * its word cells. updateChannel passes a copy of this list to the view.
     */
    List<ClassifyItem> classifyItems;
    /**
     * Driver section built by updateFeed and shown by updateResultHeader. It is created once in
     * the constructor and then cleared and refilled, never replaced.
     */
    NearbyFeed resultHeader;
    /**
     * Food tag entries built by buildTagItems and passed by updateSuggestions to the view together
     * with the same ZoneResponse.
     */
    List<NearbyContent> pageItems;
    /**
     * Accumulated feed cards. updateCards appends to it and clears it on page 1. updateChannel and
     * refreshPoiList compare its pageIndex with items.size() to choose the pull-to-refresh mode.
     */
    public NearbyPage contentData;
    /**
     * Stored by the constructor. No method shown here calls it.
     */
    public PoiSearchService dataSource;
    /**
     * Source of the second request that ChannelCallback and FilteredChannelCallback send from
     * their onSuccess methods.
     */
    public AroundSceneService repository;
    /**
     * The four scene drawables, given by position in updateNearbyInfo as the status of the first
     * to fourth scene entries.
     */
    static final int sceneFirstRes;
    static final int sceneSecondRes;
    static final int sceneThirdRes;
    static final int sceneForthRes;
    /**
     * Set only by attachView. Update methods call it without a null check.
     */
    public NearbyQuickSearchMoreView view;
    /**
     * Background given to every extended-word child that buildClassifyItems puts under a quick
     * search header.
     */
    static final int quickSearchBgRes;

    static {
        sceneFirstRes = R.drawable.nearby_special_scene_first;
        sceneSecondRes = R.drawable.nearby_special_scene_second;
        sceneThirdRes = R.drawable.nearby_special_scene_third;
        sceneForthRes = R.drawable.nearby_special_scene_forth;
        quickSearchBgRes = R.drawable.quick_search_sub_bg;
    }

    /**
     * Takes the two services so they can be swapped in. Every list and holder is created here
     * once, and later methods only clear and refill them.
     */
    private NearbyListPresenter(final PoiSearchService dataSource, final AroundSceneService repository) {
        super();
        this.driverMode = false;
        this.dataSource = dataSource;
        this.repository = repository;
        this.mainItems = new Vector<AroundIconItem>();
        this.classifyItems = new Vector<ClassifyItem>();
        this.resultHeader = new NearbyFeed();
        this.pageItems = new Vector<NearbyContent>();
        this.contentData = new NearbyPage();
    }

    /**
     * Default wiring used by callers: NearbyDataService as the search source and AroundServiceImpl
     * for the around-services request.
     */
    public NearbyListPresenter() {
        this(new NearbyDataService(), new AroundServiceImpl());
    }

    /**
     * The cast means a view of any other type fails with ClassCastException here, not later inside
     * a callback.
     */
    @Override
    public final void attachView(final BaseView view) {
        this.view = (NearbyQuickSearchMoreView) view;
    }

    /**
     * Does nothing, so view keeps its last reference after detach and callbacks arriving later
     * still call into it.
     */
    @Override
    public final void detachView(final boolean retainInstance) {
    }

    /**
     * Turns icon entries into mainItems, keeping at most maxCount. Null or empty items leave the previous
     * mainItems in place instead of clearing them.
     */
    void buildCategoryItems(final NearbyCategoryItem[] items, final int maxCount) {
        if (items != null && items.length > 0) {
            this.mainItems.clear();
            final List<AroundIconItem> list = new ArrayList<AroundIconItem>();
            for (int i = 0; i < items.length; ++i) {
                final NearbyCategoryItem nearbyCategoryItem = items[i];
                final AroundIconItem iconItem = new AroundIconItem();
                iconItem.actionType = nearbyCategoryItem.actionType;
                iconItem.actionData = nearbyCategoryItem.actionUrl;
                iconItem.name = nearbyCategoryItem.displayName;
                iconItem.iconUrl = nearbyCategoryItem.iconUrl;
                iconItem.id = nearbyCategoryItem.id;
                iconItem.isMarking = nearbyCategoryItem.isMarking;
                iconItem.keyword = nearbyCategoryItem.searchName;
                // Only the exact string "1" selects the marked text color. Null or any other value
                // gets the default.
                if (TextUtils.equals(iconItem.isMarking, "1")) {
                    iconItem.textColor = -36342;
                }
                else {
                    iconItem.textColor = -13421773;
                }
                // the last icon of each row of five has no divider
                if (i % 5 != 4) {
                    iconItem.dividerVisibility = View.VISIBLE;
                }
                else {
                    iconItem.dividerVisibility = View.INVISIBLE;
                }
                // 10 - i > 5 holds only for i < 5, so only the first row of five shows the more
                // marker. For example, i = 4 gives 6 > 5 and is VISIBLE, while i = 5 gives 5 and
                // is GONE.
                if (10 - i > 5) {
                    iconItem.moreVisibility = View.VISIBLE;
                }
                else {
                    iconItem.moreVisibility = View.GONE;
                }
                list.add(iconItem);
            }
            // Example: 12 icons with maxCount = 10 keep indices 0..9. addAll copies the subList view, so
            // mainItems does not depend on list afterwards.
            List<AroundIconItem> subList;
            if (list.size() > maxCount) {
                subList = list.subList(0, maxCount);
            }
            else {
                subList = list;
            }
            this.mainItems.addAll(subList);
        }
    }

    /**
     * Clears classifyItems first, so a null quickSearch, null groups or no groups leave it empty,
     * unlike buildCategoryItems. Each group adds a header holding its padded extended words as
     * children, then four cells taken from words. For example, two groups with words give 2 × (1 +
     * 4) = 10 entries.
     */
    void buildClassifyItems(final QuickSearch quickSearch) {
        this.classifyItems.clear();
        if (quickSearch != null && quickSearch.groups != null && quickSearch.groups.length > 0) {
            final List<ClassifyItem> list = new ArrayList<ClassifyItem>();
            for (int length = quickSearch.groups.length, i = 0; i < length; ++i) {
                final WordGroup wordGroup = quickSearch.groups[i];
                final List<ClassifyItem> children = new ArrayList<ClassifyItem>();
                if (wordGroup.extend != null && wordGroup.extend.length > 0) {
                    // pad the extended words up to a multiple of five
                    int paddedCount;
                    // Example: 7 extended words give paddedCount = 10, and 10 give 10.
                    if (wordGroup.extend.length % 5 == 0) {
                        paddedCount = wordGroup.extend.length / 5 * 5;
                    }
                    else {
                        paddedCount = (wordGroup.extend.length / 5 + 1) * 5;
                    }
                    // Indices past the end of extend and null entries become placeholders with an
                    // empty name and type "none", so they get ContentType.None and still fill out
                    // the last row of five.
                    for (int j = 0; j < paddedCount; ++j) {
                        SearchWord searchWord = null;
                        if (wordGroup.extend.length > j) {
                            searchWord = wordGroup.extend[j];
                        }
                        if (searchWord == null) {
                            searchWord = new SearchWord();
                            searchWord.name = "";
                            searchWord.type = "none";
                        }
                        final ClassifyItem classifyItem = new ClassifyItem();
                        // Only the first row of children (j = 0..4) shows top, bottom and line.
                        // Later rows hide all three with GONE.
                        if (j <= 4) {
                            classifyItem.topVisibility = View.VISIBLE;
                            classifyItem.bottomVisibility = View.VISIBLE;
                            classifyItem.lineVisibility = View.VISIBLE;
                        }
                        else {
                            classifyItem.topVisibility = View.GONE;
                            classifyItem.bottomVisibility = View.GONE;
                            classifyItem.lineVisibility = View.GONE;
                        }
                        classifyItem.title = searchWord.name;
                        // Every child's keyword is the group's type, not its own word. The word
                        // itself goes into title and queryKeyword.
                        classifyItem.keyword = wordGroup.type;
                        if (TextUtils.equals(searchWord.highlight, "1")) {
                            classifyItem.textColor = -65536;
                        }
                        else {
                            classifyItem.textColor = -13421773;
                        }
                        classifyItem.bgRes = NearbyListPresenter.quickSearchBgRes;
                        classifyItem.labelVisibility = View.INVISIBLE;
                        classifyItem.arrowVisibility = View.GONE;
                        classifyItem.textSize = 14;
                        if (TextUtils.equals(searchWord.type, "query")) {
                            classifyItem.contentType = NearbyUtils.ContentType.Search;
                        }
                        else if (TextUtils.equals(searchWord.type, "jump")) {
                            classifyItem.contentType = NearbyUtils.ContentType.Schema;
                        }
                        else {
                            classifyItem.contentType = NearbyUtils.ContentType.None;
                        }
                        classifyItem.queryKeyword = searchWord.queryKeyword;
                        classifyItem.url = searchWord.url;
                        children.add(classifyItem);
                    }
                }
                // The header carries the group type as both title and keyword, and its children
                // list holds the extended words built above. The list may be empty.
                final ClassifyItem header = new ClassifyItem();
                header.contentType = NearbyUtils.ContentType.Classify;
                header.sourceName = quickSearch.bucket;
                header.title = wordGroup.type;
                header.keyword = wordGroup.type;
                header.isHeader = true;
                header.children = children;
                header.textColor = -16739841;
                header.bgRes = 0;
                header.topVisibility = View.VISIBLE;
                // Only the first group's header shows its bottom edge. Later headers keep the line
                // but make the bottom INVISIBLE.
                if (i == 0) {
                    header.bottomVisibility = View.VISIBLE;
                    header.lineVisibility = View.VISIBLE;
                }
                else {
                    header.bottomVisibility = View.INVISIBLE;
                    header.lineVisibility = View.VISIBLE;
                }
                header.textSize = 14;
                header.labelVisibility = View.VISIBLE;
                // The arrow and its icon appear only when the group has extended words to expand.
                // Otherwise the arrow is INVISIBLE and iconRes is left unset.
                if (children.size() > 0) {
                    header.arrowVisibility = View.VISIBLE;
                    header.iconRes = R.drawable.nearby_quick_search_arrow;
                }
                else {
                    header.arrowVisibility = View.INVISIBLE;
                }
                list.add(header);
                // A non-null words array always yields exactly four cells. Extra words are dropped
                // and missing ones become "none" placeholders. A null array adds no cells, only
                // the header.
                if (wordGroup.words != null) {
                    for (int k = 0; k < 4; ++k) {
                        SearchWord cellWord = null;
                        if (wordGroup.words.length > k) {
                            cellWord = wordGroup.words[k];
                        }
                        if (cellWord == null) {
                            cellWord = new SearchWord();
                            cellWord.name = "";
                            cellWord.type = "none";
                        }
                        final ClassifyItem cell = new ClassifyItem();
                        cell.sourceName = quickSearch.bucket;
                        cell.title = cellWord.name;
                        cell.keyword = wordGroup.type;
                        // Cells are flagged isHeader as well, so header and cells are told apart
                        // by children and contentType, not by this flag.
                        cell.isHeader = true;
                        cell.topVisibility = View.VISIBLE;
                        // In the first group every cell shows bottom and line. In later groups the
                        // fourth cell (k = 3) hides its line and label, and labelVisibility is set
                        // only in that branch.
                        if (i == 0) {
                            cell.bottomVisibility = View.VISIBLE;
                            cell.lineVisibility = View.VISIBLE;
                        }
                        else if (k < 3) {
                            cell.bottomVisibility = View.VISIBLE;
                            cell.lineVisibility = View.VISIBLE;
                        }
                        else {
                            cell.bottomVisibility = View.VISIBLE;
                            cell.lineVisibility = View.INVISIBLE;
                            cell.labelVisibility = View.INVISIBLE;
                        }
                        cell.children = null;
                        if (TextUtils.equals(cellWord.highlight, "1")) {
                            cell.textColor = -36342;
                        }
                        else {
                            cell.textColor = -13421773;
                        }
                        cell.bgRes = 0;
                        cell.arrowVisibility = View.GONE;
                        cell.textSize = 14;
                        if (TextUtils.equals(cellWord.type, "query")) {
                            cell.contentType = NearbyUtils.ContentType.Search;
                        }
                        else if (TextUtils.equals(cellWord.type, "jump")) {
                            cell.contentType = NearbyUtils.ContentType.Schema;
                        }
                        else {
                            cell.contentType = NearbyUtils.ContentType.None;
                        }
                        cell.queryKeyword = cellWord.queryKeyword;
                        cell.url = cellWord.url;
                        list.add(cell);
                    }
                }
            }
            // The list is copied in only after every group is built, so classifyItems stays empty
            // until the end of this block.
            this.classifyItems.addAll(list);
        }
    }

    /**
     * Clears pageItems, then fills it only when zoneResponse reports return code 1 and has at
     * least five quick words. Otherwise updateSuggestions shows the food area with an empty list.
     */
    void buildTagItems(final ZoneResponse zoneResponse) {
        this.pageItems.clear();
        if (zoneResponse == null || zoneResponse.getReturnCode() != 1) {
            return;
        }
        final List<SearchWord> quickWords = zoneResponse.quickWords;
        if (quickWords == null || quickWords.size() <= 0) {
            return;
        }
        // only complete rows of five are shown
        final int rowCount = quickWords.size() / 5;
        if (rowCount <= 0) {
            return;
        }
        // One 13 dip margin converted once, used as the outer start or end padding of rows that
        // are not the last row.
        final int dipToPixel = ResUtil.dipToPixel(CC.getApplication(), 13);
        int wordNumber = 0;
        // Example: 12 words give rowCount = 2, so words 0..9 are used and 10..11 are dropped.
        final Iterator<SearchWord> iterator = quickWords.subList(0, 5 * rowCount).iterator();
        while (iterator.hasNext()) {
            final SearchWord searchWord = iterator.next();
            // Null words are skipped without advancing wordNumber, so row positions count only non-null
            // words.
            if (searchWord == null) {
                continue;
            }
            ++wordNumber;
            final NearbyContent nearbyContent = new NearbyContent();
            nearbyContent.id = searchWord.name;
            // Types other than "jump" and "query" leave contentType unset on the new
            // NearbyContent.
            if (TextUtils.equals(searchWord.type, "jump")) {
                nearbyContent.contentType = NearbyUtils.ContentType.Schema;
            }
            else if (TextUtils.equals(searchWord.type, "query")) {
                nearbyContent.contentType = NearbyUtils.ContentType.Search;
            }
            // NearbyContent fields are reused: title takes queryKeyword, summary takes url, and
            // count takes the same pair of highlight values that other entries use as textColor.
            nearbyContent.title = searchWord.queryKeyword;
            nearbyContent.summary = searchWord.url;
            if (TextUtils.equals(searchWord.highlight, "1")) {
                nearbyContent.count = -36342;
            }
            else {
                nearbyContent.count = -13421773;
            }
            // row is the 1-based row of this word: wordNumber = 7 gives (6 / 5) + 1 = 2.
            final int row = (wordNumber - 1) / 5 + 1;
            // The fifth word of a row gets status 8 and the end margin, the first word gets the
            // start margin, and middle words get neither. On the last row both margins are 0. With
            // rowCount = 2, word 5 gets end = dipToPixel and word 10 gets end = 0.
            if (wordNumber % 5 == 0) {
                nearbyContent.status = 8;
                if (row == rowCount) {
                    nearbyContent.end = 0;
                }
                else {
                    nearbyContent.end = dipToPixel;
                }
                nearbyContent.start = 0;
            }
            else if (wordNumber % 5 == 1) {
                nearbyContent.status = 0;
                nearbyContent.end = 0;
                if (row == rowCount) {
                    nearbyContent.start = 0;
                }
                else {
                    nearbyContent.start = dipToPixel;
                }
            }
            else {
                nearbyContent.status = 0;
                nearbyContent.end = 0;
                nearbyContent.start = 0;
            }
            this.pageItems.add(nearbyContent);
        }
    }

    /**
     * Logs an action and shows the trip area only for return code 1. A null or failed response
     * hides it.
     */
    void updateBanner(final CityTabsResponse cityTabsResponse) {
        if (cityTabsResponse != null && cityTabsResponse.getReturnCode() == 1) {
            LogManager.actionLogV2("P00002", "B040");
            this.view.setTripVisibility(View.VISIBLE);
            this.view.showTrip(cityTabsResponse);
            return;
        }
        this.view.setTripVisibility(View.GONE);
    }

    /**
     * A null feed changes nothing. Page 1 clears the earlier items, so a first page replaces the
     * list and later pages append to it.
     */
    void updateCards(final NearbyFeed2 feed) {
        if (feed != null) {
            if (feed.pageNum == 1) {
                this.contentData.items.clear();
            }
            // pageIndex takes feed.count, which updateChannel and refreshPoiList compare with
            // items.size() when choosing the refresh mode and loading indicator.
            this.contentData.pageIndex = feed.count;
            this.contentData.pageSize = feed.pageNum;
            this.contentData.title = feed.pageSize;
            // Each card is dispatched by its template string. Unknown or null templates are
            // skipped by the final continue, so they add nothing to contentData.
            for (final BaseDoc nearbyData : feed.cards) {
                final String template = nearbyData.template;
                if (TextUtils.equals(template, "tag")) {
                    final RatingItem.RatingItemBuilder ratingBuilder = new RatingItem.RatingItemBuilder().withData(nearbyData);
                    // The first four templates get feed.reid in extra3. The other five templates
                    // are added without it.
                    ratingBuilder.item.extra3 = feed.reid;
                    final RatingItem item = ratingBuilder.item;
                    this.contentData.addItem(item);
                }
                else if (TextUtils.equals(template, "pics")) {
                    final ReviewItem.ReviewItemBuilder reviewBuilder = new ReviewItem.ReviewItemBuilder().withData(nearbyData);
                    reviewBuilder.item.extra3 = feed.reid;
                    final ReviewItem item = reviewBuilder.item;
                    this.contentData.addItem(item);
                }
                else if (TextUtils.equals(template, "review")) {
                    final CommentItem.CommentItemBuilder commentBuilder = new CommentItem.CommentItemBuilder().withData(nearbyData);
                    commentBuilder.item.extra3 = feed.reid;
                    final CommentItem item = commentBuilder.item;
                    this.contentData.addItem(item);
                }
                else if (TextUtils.equals(template, "big_pic")) {
                    final ShopItem.ShopItemBuilder shopBuilder = new ShopItem.ShopItemBuilder().withData(nearbyData);
                    shopBuilder.item.extra3 = feed.reid;
                    final ShopItem item = shopBuilder.item;
                    this.contentData.addItem(item);
                }
                else if (TextUtils.equals(template, "movie_pics")) {
                    final PriceItem item = new PriceItem.PriceItemBuilder().withData(nearbyData).item;
                    this.contentData.addItem(item);
                }
                else if (TextUtils.equals(template, "general_text")) {
                    final OneItemItem item = new OneItemItem.OneItemItemBuilder().withData(nearbyData).item;
                    this.contentData.addItem(item);
                }
                else if (TextUtils.equals(template, "general_big_pic")) {
                    final ActivityItem item = new ActivityItem.ActivityItemBuilder().withData(nearbyData).item;
                    this.contentData.addItem(item);
                }
                else if (TextUtils.equals(template, "general_pic")) {
                    final TwoItemItem item = new TwoItemItem.TwoItemItemBuilder().withData(nearbyData).item;
                    this.contentData.addItem(item);
                }
                else {
                    if (!TextUtils.equals(template, "general_pics")) {
                        continue;
                    }
                    final ThreeImageItem item = new ThreeImageItem.ThreeImageItemBuilder().withData(nearbyData).item;
                    this.contentData.addItem(item);
                }
            }
        }
    }

    /**
     * Renders what onPartial built in mainItems, classifyItems and contentData, so it shows
     * whatever the most recent build left there. Icons and quick search are each shown or hidden
     * on their own. The feed list and refresh mode are updated only if at least one of them has
     * entries.
     */
    void updateChannel(final ChannelResponse channelResponse) {
        if (channelResponse == null) {
            return;
        }
        final boolean hasIcons = this.mainItems.size() > 0;
        if (hasIcons) {
            final ArrayList<AroundIconItem> collection = new ArrayList<AroundIconItem>();
            collection.addAll(this.mainItems);
            this.view.setIconsVisibility(View.VISIBLE);
            this.view.showIcons(collection);
        }
        else {
            this.view.setIconsVisibility(View.GONE);
        }
        // driverMode decides whether showQuickSearchItems opens expanded.
        final boolean expanded = this.driverMode;
        final boolean hasQuickSearch = this.classifyItems.size() > 0;
        if (hasQuickSearch) {
            final List<ClassifyItem> list = new ArrayList<ClassifyItem>();
            list.addAll(this.classifyItems);
            this.view.setQuickSearchVisibility(View.VISIBLE);
            this.view.showQuickSearchItems(list, expanded);
        }
        else {
            this.view.setQuickSearchVisibility(View.GONE);
        }
        // When both icons and quick search are empty, the list, refresh state and loading
        // indicator are left exactly as they were.
        if (hasIcons || hasQuickSearch) {
            this.view.showCount(View.GONE);
            this.view.setListVisibility(View.VISIBLE);
            PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
            // BOTH allows pulling from the end when pageIndex exceeds the loaded count. For
            // example, pageIndex 30 with 10 items gives BOTH, and pageIndex 10 with 10 items gives
            // PULL_FROM_START.
            if (this.contentData.pageIndex > this.contentData.items.size()) {
                mode = PullToRefreshBase.Mode.BOTH;
            }
            // Loading is shown only when items exist and pageIndex is not above their count. An
            // empty list always hides it.
            if (this.contentData.items.size() > 0 && this.contentData.pageIndex <= this.contentData.items.size()) {
                this.view.showLoading();
            }
            else {
                this.view.hideLoading();
            }
            this.view.showFeeds(this.contentData.items);
            this.view.completeRefresh();
            this.view.setRefreshMode(mode);
        }
    }

    /**
     * Resets resultHeader before checking the response, so a null or failed response leaves an
     * empty header with the footer GONE, which updateResultHeader then hides.
     */
    void updateFeed(final SearchHomeResponse driveZone) {
        this.resultHeader.hasMore = false;
        this.resultHeader.loaded = false;
        this.resultHeader.pois.clear();
        this.resultHeader.banners.clear();
        this.resultHeader.tags.clear();
        this.resultHeader.footer.visibility = View.GONE;
        if (driveZone == null || driveZone.getReturnCode() != 1) {
            return;
        }
        // hasMore follows the server's initialized flag, even when a stored preference decides
        // loaded.
        this.resultHeader.hasMore = driveZone.initialized;
        // a stored driver type choice overrides the server default
        final SharedPreferences sharedPreferences = CC.getApplication().getSharedPreferences("driver_type", 0);
        boolean driverModeOn;
        if (sharedPreferences != null && sharedPreferences.contains("driver_type")) {
            driverModeOn = sharedPreferences.getBoolean("driver_type", false);
        }
        else {
            driverModeOn = driveZone.initialized;
        }
        // loaded holds the driver type choice: the stored preference written by setDriverType if
        // present, otherwise the server's initialized flag.
        this.resultHeader.loaded = driverModeOn;
        final List items = Collections.unmodifiableList(driveZone.items);
        final NearbyFeed resultHeader = this.resultHeader;
        final ResultListWrapper resultListWrapper = items == null ? null : new ResultListWrapper(items);
        resultHeader.pois.addAll(resultListWrapper);
        final List drives = Collections.unmodifiableList(driveZone.drives);
        if (drives != null && drives.size() > 0) {
            final int driveCount = drives.size();
            int index = -1;
            // index also counts null entries, so first and last are decided by list index. A one-item
            // list takes the first-item branch.
            for (final DriveItem driveItem : (List<DriveItem>) drives) {
                ++index;
                if (driveItem != null) {
                    final NearbyTag nearbyTag = new NearbyTag();
                    nearbyTag.label = driveItem.url;
                    nearbyTag.text = driveItem.title;
                    // The first drive item gets size 0, the head image and an x offset of 0.304 of
                    // the width left after 24 dip. For example, a 1080 px screen with 24 dip = 72
                    // px gives (1008 × 0.304) = 306.432, truncated to 306.
                    if (index == 0) {
                        nearbyTag.size = 0;
                        nearbyTag.url = driveItem.headImage;
                        final int dipToPixel = ResUtil.dipToPixel(CC.getApplication(), 24);
                        final int screenWidth = ScreenSizeHelper.getInstance(CC.getApplication()).getScreenWidth();
                        nearbyTag.x = (int)((screenWidth - dipToPixel) * 0.304);
                    }
                    else if (index == driveCount - 1) {
                        nearbyTag.size = 1;
                        nearbyTag.y = 8;
                    }
                    else {
                        nearbyTag.size = 1;
                        nearbyTag.y = 0;
                    }
                    this.resultHeader.tags.add(nearbyTag);
                }
            }
        }
        final List words = Collections.unmodifiableList(driveZone.quickWords);
        if (words != null && words.size() > 0) {
            final int wordCount = words.size();
            int wordIndex = -1;
            // only the first word with a tip fills the footer
            int footerUnset = 1;
            // wordIndex counts null entries too, so if the last entry is null no banner gets the
            // GONE visibility.
            for (final QuickWord quickWord : (List<QuickWord>) words) {
                ++wordIndex;
                if (quickWord != null) {
                    final NearbyBanner nearbyBanner = new NearbyBanner();
                    nearbyBanner.title = quickWord.name;
                    if (TextUtils.equals(quickWord.type, "jump")) {
                        nearbyBanner.contentType = NearbyUtils.ContentType.Schema;
                    }
                    else if (TextUtils.equals(quickWord.type, "query")) {
                        nearbyBanner.contentType = NearbyUtils.ContentType.Search;
                    }
                    nearbyBanner.subtitle = quickWord.queryKeyword;
                    nearbyBanner.linkUrl = quickWord.url;
                    if (TextUtils.equals(quickWord.highlight, "1")) {
                        nearbyBanner.position = -36342;
                    }
                    else {
                        nearbyBanner.position = -13421773;
                    }
                    // The banner of the final list entry is GONE and all earlier ones are VISIBLE.
                    if (wordIndex == wordCount - 1) {
                        nearbyBanner.visibility = View.GONE;
                    }
                    else {
                        nearbyBanner.visibility = View.VISIBLE;
                    }
                    // Only the first word with a non-empty tip desc sets layoutType 0 and fills
                    // the footer, using that banner's title as label. Tips on later words are
                    // ignored once footerUnset is 0.
                    if (footerUnset != 0 && quickWord.tip != null) {
                        final String desc = quickWord.tip.desc;
                        if (!TextUtils.isEmpty(desc)) {
                            nearbyBanner.layoutType = 0;
                            this.resultHeader.footer.visibility = View.VISIBLE;
                            this.resultHeader.footer.moreText = desc;
                            this.resultHeader.footer.moreUrl = quickWord.tip.schema;
                            this.resultHeader.footer.label = nearbyBanner.title;
                            footerUnset = 0;
                        }
                    }
                    this.resultHeader.banners.add(nearbyBanner);
                }
            }
        }
    }

    /**
     * Shows the driver area when any of pois, tags or banners has entries after updateFeed, and
     * hides it otherwise.
     */
    void updateResultHeader() {
        if (this.resultHeader != null && (Collections.unmodifiableList(this.resultHeader.pois).size() > 0
                || Collections.unmodifiableList(this.resultHeader.tags).size() > 0
                || Collections.unmodifiableList(this.resultHeader.banners).size() > 0)) {
            this.view.setDriverVisibility(View.VISIBLE);
            this.view.showDriver(this.resultHeader);
        }
        else {
            this.view.setDriverVisibility(View.GONE);
        }
    }

    /**
     * Used after a further page loads. An empty item list calls nothing, not even completeRefresh.
     */
    void refreshPoiList() {
        if (this.contentData != null && this.contentData.items.size() > 0) {
            this.view.completeRefresh();
            // More items are expected than loaded, so the end pull is enabled and the loading
            // indicator is hidden. Otherwise only pull-from-start remains and loading is shown.
            if (this.contentData.pageIndex > this.contentData.items.size()) {
                this.view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                this.view.hideLoading();
            }
            else {
                this.view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                this.view.showLoading();
            }
            this.view.showFeeds(this.contentData.items);
        }
    }

    /**
     * A non-empty text replaces the address and skips the scene entries, ending at setSceneVisibility(8).
     * A null or failed nearbyInfo returns without calling setSceneVisibility at all.
     */
    void updateNearbyInfo(final NearbyInfo nearbyInfo, final String text) {
        // When text is given, the address row shows it and nearbyInfo is not read at all, even if
        // it is null.
        if (!TextUtils.isEmpty(text)) {
            this.view.setSceneTitleVisibility(View.VISIBLE);
            this.view.showAddress(text);
            this.view.setPaddingVisibility(View.VISIBLE);
        }
        else {
            if (nearbyInfo == null || nearbyInfo.getReturnCode() != 1) {
                return;
            }
            if (!TextUtils.isEmpty(nearbyInfo.address)) {
                this.view.setSceneTitleVisibility(View.VISIBLE);
                this.view.showAddress(nearbyInfo.address);
                this.view.setPaddingVisibility(View.VISIBLE);
            }
            else {
                this.view.setSceneTitleVisibility(View.GONE);
                this.view.setPaddingVisibility(View.GONE);
            }
            final List menuItems = Collections.unmodifiableList(nearbyInfo.menuItems);
            if (menuItems != null && Collections.unmodifiableList(nearbyInfo.menuItems).size() > 0) {
                final List<NearbyContentSummary> list = new ArrayList<NearbyContentSummary>();
                for (int i = 0; i < Collections.unmodifiableList(nearbyInfo.menuItems).size(); ++i) {
                    final WordHit wordHit = Collections.unmodifiableList(nearbyInfo.menuItems).get(i);
                    // Entries that are null or have no word are dropped, so the 3-to-4 count below
                    // is taken after filtering. Every entry shares nearbyInfo.scene as its id.
                    if (wordHit != null && wordHit.word != null) {
                        final NearbyContentSummary nearbyContentSummary = new NearbyContentSummary();
                        nearbyContentSummary.id = nearbyInfo.scene;
                        nearbyContentSummary.title = wordHit.keyword;
                        // Any type other than "jump", including null, maps to Search. This section
                        // has no None case.
                        if (TextUtils.equals(wordHit.word.type, "jump")) {
                            nearbyContentSummary.contentType = NearbyUtils.ContentType.Schema;
                        }
                        else {
                            nearbyContentSummary.contentType = NearbyUtils.ContentType.Search;
                        }
                        nearbyContentSummary.subtitle = wordHit.word.queryKeyword;
                        nearbyContentSummary.description = wordHit.word.url;
                        list.add(nearbyContentSummary);
                    }
                }
                // the scene area is only shown with three or four entries
                if (list.size() >= 3 && list.size() <= 4) {
                    for (int j = 0; j < list.size(); ++j) {
                        final NearbyContentSummary nearbyContentSummary2 = list.get(j);
                        // The status of each entry is the scene drawable for its position. With
                        // three entries only the first three drawables are used.
                        switch (j) {
                            case 0: {
                                nearbyContentSummary2.status = NearbyListPresenter.sceneFirstRes;
                                break;
                            }
                            case 1: {
                                nearbyContentSummary2.status = NearbyListPresenter.sceneSecondRes;
                                break;
                            }
                            case 2: {
                                nearbyContentSummary2.status = NearbyListPresenter.sceneThirdRes;
                                break;
                            }
                            case 3: {
                                nearbyContentSummary2.status = NearbyListPresenter.sceneForthRes;
                                break;
                            }
                        }
                    }
                    this.view.setSceneVisibility(View.VISIBLE);
                    this.view.setSceneSummaries(list);
                    return;
                }
            }
        }
        // Reached when text was given, when there are no menu items, or when the filtered count is
        // not 3 or 4.
        this.view.setSceneVisibility(View.GONE);
    }

    /**
     * Shows the food area with pageItems, which buildTagItems fills from the same ZoneResponse in
     * the around-services onPartial.
     */
    void updateSuggestions(final ZoneResponse zoneResponse) {
        if (zoneResponse != null && zoneResponse.getReturnCode() == 1) {
            LogManager.actionLogV2("P00002", "B041");
            this.view.setFoodVisibility(View.VISIBLE);
            this.view.showFood(zoneResponse, this.pageItems);
            return;
        }
        this.view.setFoodVisibility(View.GONE);
    }

    /**
     * Shows the weather area only for return code 1. A null or failed response hides it.
     */
    void updateWeather(final WeatherResponse2 weather) {
        if (weather != null && weather.getReturnCode() == 1) {
            this.view.setWeatherVisibility(View.VISIBLE);
            this.view.showWeather(weather);
            return;
        }
        this.view.setWeatherVisibility(View.GONE);
    }

    /**
     * Writes the key that updateFeed reads to decide resultHeader.loaded, so a later updateFeed
     * call picks up this choice instead of the server default.
     */
    public static void setDriverType(final boolean isDriver) {
        final SharedPreferences.Editor edit = CC.getApplication().getSharedPreferences("driver_type", 0).edit();
        edit.putBoolean("driver_type", isDriver);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate updateFeed already sees the new value.
        edit.apply();
    }

    /**
     * Turns the banner's finish report into the banner area's visibility: VISIBLE when shown, GONE
     * otherwise.
     */
    public static final class BannerShownListener implements DBanner.BannerListener {
        final NearbyListPresenter presenter;

        public BannerShownListener(final NearbyListPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onFinish(final boolean shown) {
            if (shown) {
                this.presenter.view.setBannerVisibility(View.VISIBLE);
                return;
            }
            this.presenter.view.setBannerVisibility(View.GONE);
        }
    }

    /**
     * Handles the main channel request. onPartial builds icons with at most pageSize entries,
     * quick search rows and cards, and onSuccess renders them through updateChannel. Only when the
     * response is not enabled does onSuccess start the around-services request, whose results fill
     * the driver, food, scene, weather and trip sections.
     */
    public static final class ChannelCallback implements ResultListener2
    {
        final NearbyListPresenter presenter;
        final int pageSize;
        final GeoPoint point;
        final boolean refresh;
        final String keyword;
        final String message;

        public ChannelCallback(final NearbyListPresenter presenter, final GeoPoint point, final boolean refresh, final String keyword, final String message) {
            this.presenter = presenter;
            // Fixed at 10 and passed to buildCategoryItems as the maximum icon count.
            this.pageSize = 10;
            this.point = point;
            this.refresh = refresh;
            this.keyword = keyword;
            this.message = message;
        }

        /**
         * Hides the count and shows the message. Unlike the other callbacks, it does not call
         * completeRefresh.
         */
        @Override
        public final void onError(final String errorMessage) {
            this.presenter.view.showCount(View.GONE);
            this.presenter.view.showMessage(errorMessage);
        }

        @Override
        public final void onPartial(final Object result) {
            final ChannelResponse channelResponse = (ChannelResponse)result;
            this.presenter.buildCategoryItems(channelResponse.iconArea, this.pageSize);
            this.presenter.buildClassifyItems(channelResponse.quickSearch);
            this.presenter.updateCards(channelResponse.nearbyFeed);
        }

        @Override
        public final void onSuccess(final Object result) {
            final ChannelResponse channelResponse = (ChannelResponse)result;
            this.presenter.updateChannel(channelResponse);
            // The around-services request is sent only when enabled is false. An enabled response
            // leaves those sections as they were.
            if (!channelResponse.enabled) {
                LogManager.actionLogV2("P00002", "B039");
                this.presenter.repository.requestAroundServices(this.point, this.refresh, this.keyword, new ResultListener2() {
                    @Override
                    public final void onError(final String errorMessage) {
                    }

                    @Override
                    public final void onPartial(final Object result) {
                        // updateFeed and buildTagItems prepare resultHeader and pageItems here, so
                        // updateResultHeader and updateSuggestions in onSuccess can show them.
                        final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)result;
                        ChannelCallback.this.presenter.updateFeed(nearbyRecommendData.driver);
                        ChannelCallback.this.presenter.buildTagItems(nearbyRecommendData.food);
                    }

                    @Override
                    public final void onSuccess(final Object result) {
                        // Shows each section in turn. The message passed to the callback overrides
                        // the scene address when it is non-empty.
                        final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)result;
                        ChannelCallback.this.presenter.updateNearbyInfo(nearbyRecommendData.scene, ChannelCallback.this.message);
                        ChannelCallback.this.presenter.updateWeather(nearbyRecommendData.weather);
                        ChannelCallback.this.presenter.updateBanner(nearbyRecommendData.trip);
                        ChannelCallback.this.presenter.updateSuggestions(nearbyRecommendData.food);
                        ChannelCallback.this.presenter.updateResultHeader();
                    }
                });
            }
        }
    }

    /**
     * Handles loading a further page of cards: onPartial appends, or replaces when pageNum is 1,
     * and onSuccess redraws the list and refresh mode through refreshPoiList.
     */
    public static final class CardPageCallback implements ResultListener2
    {
        final NearbyListPresenter presenter;

        public CardPageCallback(final NearbyListPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onError(final String errorMessage) {
            this.presenter.view.completeRefresh();
            this.presenter.view.showMessage(errorMessage);
        }

        /**
         * Only nearbyFeed is read. Icons and quick search built earlier stay unchanged.
         */
        @Override
        public final void onPartial(final Object result) {
            this.presenter.updateCards(((ChannelResponse)result).nearbyFeed);
        }

        @Override
        public final void onSuccess(final Object result) {
            this.presenter.refreshPoiList();
        }
    }

    /**
     * Like ChannelCallback, but it always sends the around-services request and delays
     * updateChannel until that request ends, calling it from both the inner onSuccess and onError.
     * Its inner onPartial does not call buildTagItems, so updateSuggestions shows the pageItems
     * left from an earlier build.
     */
    public static final class FilteredChannelCallback implements ResultListener2
    {
        final NearbyListPresenter presenter;
        final int pageSize;
        final GeoPoint point;
        final boolean refresh;
        final String keyword;
        final String message;

        public FilteredChannelCallback(final NearbyListPresenter presenter, final GeoPoint point, final boolean refresh, final String keyword, final String message) {
            this.presenter = presenter;
            this.pageSize = 10;
            this.point = point;
            this.refresh = refresh;
            this.keyword = keyword;
            this.message = message;
        }

        /**
         * Ends the pull-to-refresh animation before showing the message.
         */
        @Override
        public final void onError(final String errorMessage) {
            this.presenter.view.completeRefresh();
            this.presenter.view.showMessage(errorMessage);
        }

        @Override
        public final void onPartial(final Object result) {
            final ChannelResponse channelResponse = (ChannelResponse)result;
            this.presenter.buildCategoryItems(channelResponse.iconArea, this.pageSize);
            this.presenter.buildClassifyItems(channelResponse.quickSearch);
            this.presenter.updateCards(channelResponse.nearbyFeed);
        }

        /**
         * channelResponse is captured so that the inner listener can render it once the second
         * request finishes.
         */
        @Override
        public final void onSuccess(final Object result) {
            final ChannelResponse channelResponse = (ChannelResponse)result;
            this.presenter.repository.requestAroundServices(this.point, this.refresh, this.keyword, new ResultListener2() {
                // On failure the channel content is still shown, but the driver, scene, weather,
                // trip and food sections keep their earlier state.
                @Override
                public final void onError(final String errorMessage) {
                    FilteredChannelCallback.this.presenter.view.completeRefresh();
                    FilteredChannelCallback.this.presenter.updateChannel(channelResponse);
                }

                @Override
                public final void onPartial(final Object result) {
                    // Only the driver section is rebuilt. pageItems is not touched here.
                    final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)result;
                    FilteredChannelCallback.this.presenter.updateFeed(nearbyRecommendData.driver);
                }

                // updateChannel runs last, after every around-services section has been updated.
                @Override
                public final void onSuccess(final Object result) {
                    final NearbyRecommendData nearbyRecommendData = (NearbyRecommendData)result;
                    FilteredChannelCallback.this.presenter.view.completeRefresh();
                    FilteredChannelCallback.this.presenter.updateNearbyInfo(nearbyRecommendData.scene, FilteredChannelCallback.this.message);
                    FilteredChannelCallback.this.presenter.updateWeather(nearbyRecommendData.weather);
                    FilteredChannelCallback.this.presenter.updateBanner(nearbyRecommendData.trip);
                    FilteredChannelCallback.this.presenter.updateSuggestions(nearbyRecommendData.food);
                    FilteredChannelCallback.this.presenter.updateResultHeader();
                    FilteredChannelCallback.this.presenter.updateChannel(channelResponse);
                }
            });
        }
    }
}
