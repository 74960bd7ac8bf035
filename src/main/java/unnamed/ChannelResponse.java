/*
 * Parses the channel payload into three parts: an array of category icons, a QuickSearch built by
 * its own parser, and a paged nearby feed whose items become card objects. Each feed item's
 * template string picks the card class. That card's parseCard reads the rest of the item, and the
 * card is appended to nearbyFeed.cards in array order. Once the object is non-null, quickSearch
 * and nearbyFeed are always created, while iconArea stays null unless icon_area has at least one
 * entry.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelResponse extends ApiResult {
	
    /**
     * Kept exactly as sent under icon_md5; nothing here computes or compares it.
     */
    public String iconMd5;

    public NearbyCategoryItem[] iconArea;

    public QuickSearch quickSearch;

    public NearbyFeed2 nearbyFeed;
    
	public boolean enabled;
	
    /**
     * Appends icon_md5, the icon array and, when present, the quick search to the base string.
     * nearbyFeed and enabled are not included. Arrays.toString prints null when iconArea was never
     * filled.
     */
    @Override
    public String toString() {
        String ret = super.toString();
        ret += ",icon_md5:" + iconMd5;
        ret += ",icon_area:" + Arrays.toString(iconArea);
        if (quickSearch != null) {
            ret += ",quick_search:{" + quickSearch.toString() + "}";
        }
        return ret;
    }

    @Override
    public void parseJson(final JSONObject jsonObject) {
        // The base parse runs before the null check, so it receives the object even when it is
        // null.
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            // icon md5
            this.iconMd5 = jsonObject.optString("icon_md5");
            // icon area
            final JSONArray iconAreaJsonArray = jsonObject.optJSONArray("icon_area");
            // The length check keeps iconArea null for an empty array rather than making a
            // zero-length array, so readers must null-check it.
            if (iconAreaJsonArray != null && iconAreaJsonArray.length() > 0) {
                this.iconArea = new NearbyCategoryItem[iconAreaJsonArray.length()];
                for (int i = 0; i < iconAreaJsonArray.length(); i++) {
                    // Each slot is allocated before its JSON object is read. All nine fields are
                    // copied as strings, including weight and the is_new and is_marking flags.
                    this.iconArea[i] = new NearbyCategoryItem();
                    final NearbyCategoryItem iconItem = this.iconArea[i];
                    final JSONObject iconJsonObject = iconAreaJsonArray.optJSONObject(i);
                    iconItem.id = iconJsonObject.optString("id");
                    iconItem.displayName = iconJsonObject.optString("display_name");
                    iconItem.searchName = iconJsonObject.optString("search_name");
                    iconItem.isNew = iconJsonObject.optString("is_new");
                    iconItem.isMarking = iconJsonObject.optString("is_marking");
                    iconItem.iconUrl = iconJsonObject.optString("icon_url");
                    iconItem.actionUrl = iconJsonObject.optString("action_url");
                    iconItem.actionType = iconJsonObject.optString("action_type");
                    iconItem.weight = iconJsonObject.optString("weight");
                }
            }

            // quick search
            quickSearch = new QuickSearch();
            // parseQuickSearch ignores a null argument, so a missing quick_search key leaves an
            // empty QuickSearch rather than a null field.
            this.quickSearch.parseQuickSearch(jsonObject.optJSONObject("quick_search"));

            // nearby feed
            this.nearbyFeed = new NearbyFeed2();
            final JSONObject nearbyFeedJsonObject = jsonObject.optJSONObject("nearby_feed");
            if (nearbyFeedJsonObject != null) {
                // count and page_num read as 0 when missing, while page_size and reid are kept as
                // strings.
                this.nearbyFeed.count = nearbyFeedJsonObject.optInt("count");
                this.nearbyFeed.pageNum = nearbyFeedJsonObject.optInt("page_num");
                this.nearbyFeed.pageSize = nearbyFeedJsonObject.optString("page_size");
                this.nearbyFeed.reid = nearbyFeedJsonObject.optString("reid");
                final JSONObject contentJsonObject = nearbyFeedJsonObject.optJSONObject("content");
                if (contentJsonObject != null) {
                    final JSONArray itemsJsonArray = contentJsonObject.optJSONArray("items");
                    if (itemsJsonArray != null && itemsJsonArray.length() > 0) {
                        int length = itemsJsonArray.length();
                        // The length is read once. Entries that are not objects are skipped
                        // without leaving a gap in cards.
                        for (int i = 0; i < length; i++) {
                            final JSONObject item = itemsJsonArray.optJSONObject(i);
                            if (item != null) {
                                // card type is chosen by template
                                String template = item.optString("template");
                                // Example: an item with template "big_pic" becomes a LocalCard and
                                // "movie_pics" becomes a MovieCard. A template outside these nine
                                // values, or a missing one read as an empty string, matches no
                                // branch, and the item is dropped.
                                if (TextUtils.equals(template, "tag")) {
                                    TagCard card = new TagCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "pics")) {
                                    PicsCard card = new PicsCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "review")) {
                                    ReviewCard card = new ReviewCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "big_pic")) {
                                    LocalCard card = new LocalCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "general_big_pic")) {
                                    GeneralBigPicCard card = new GeneralBigPicCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "general_pic")) {
                                    GeneralPicCard card = new GeneralPicCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "general_pics")) {
                                    GeneralPicsCard card = new GeneralPicsCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "general_text")) {
                                    GeneralTextCard card = new GeneralTextCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                } else if (TextUtils.equals(template, "movie_pics")) {
                                    MovieCard card = new MovieCard();
                                    card.parseCard(item);
                                    this.nearbyFeed.cards.add(card);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
