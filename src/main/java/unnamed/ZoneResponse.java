/*
 * Parses the nearby zone response from data.content: the zone type, coordinates and places, a tuan
 * text and image, and quick words, plus tags taken from data itself. The three lists are created
 * in the constructor and only appended to, so they are empty rather than null when a section is
 * missing. Each array loop skips entries that are not objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边tab接口
 * 
 */
public final class ZoneResponse extends ApiResult {
    public String type;
    public double y;
    public double x;
    public List<Place> places;
    public String tuanText;
    public String tuanImage;
    public List<Tag> tags;
    public List<SearchWord> quickWords;

    public ZoneResponse() {
        places = new ArrayList<Place>();
        tags = new ArrayList<Tag>();
        quickWords = new ArrayList<SearchWord>();
    }

    @Override
    public void parseJson(final JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            final JSONObject data = jsonObject.optJSONObject("data");
            // Without a data object, every field keeps its default: null strings, 0.0 coordinates
            // and empty lists.
            if (data != null) {
                // content
                {
                    final JSONObject content = data.optJSONObject("content");
                    if (content != null) {
                        // zone
                        final JSONObject zone = content.optJSONObject("zone");
                        if (zone != null) {
                            type = zone.optString("type");
                            // optDouble without a default gives NaN, not 0, when y or x is missing
                            // or unparsable, so callers should test with Double.isNaN.
                            y = zone.optDouble("y");
                            x = zone.optDouble("x");
                            final JSONArray items = zone.optJSONArray("items");
                            // Places keep the order of the items array. An entry that is not an
                            // object is skipped without a placeholder.
                            if (items != null && items.length() > 0) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject temp = items.optJSONObject(i);
                                    if (temp != null) {
                                        final Place place = new Place();
                                        place.parsePlace(temp);
                                        places.add(place);
                                    }
                                }
                            }
                        }
                        // tuan
                        final JSONObject tuan = content.optJSONObject("tuan");
                        // A missing tuan object leaves tuanText and tuanImage null. A present one
                        // with absent keys gives empty strings.
                        if (tuan != null) {
                            tuanText = tuan.optString("text");
                            tuanImage = tuan.optString("image");
                        }
                        // quickWords
                        final JSONArray quickWords = content.optJSONArray("quick_words");
                        // The local array shares its name with the quickWords field, so
                        // this.quickWords is needed to append to the list rather than to the JSON
                        // array.
                        if (quickWords != null && quickWords.length() > 0) {
                            int length = quickWords.length();
                            for (int i = 0; i < length; i++) {
                                final JSONObject word = quickWords.optJSONObject(i);
                                if (word != null) {
                                    final SearchWord tag = new SearchWord();
                                    tag.parseWord(word);
                                    this.quickWords.add(tag);
                                }
                            }
                        }

                        // tags, read from data only when content is present
                        {
                            // Example: data carrying tags but no content object yields an empty
                            // tags list.
                            final JSONArray tags = data.optJSONArray("tags");
                            if (tags != null && tags.length() > 0) {
                                for (int i = 0; i < tags.length(); i++) {
                                    final JSONObject tag = tags.optJSONObject(i);
                                    if (tag != null) {
                                        final Tag object = new Tag();
                                        object.parseTag(tag);
                                        this.tags.add(object);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
