/*
 * Parses the search home response into topic items, quick words and drive articles. Each comes
 * from its own array under data and is appended to a list created with the object. Nothing under
 * data is read unless getReturnCode() gives 1 after the base parse. initialized is true only when
 * initstate equals 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页搜索框
 *
 */
public final class SearchHomeResponse extends ApiResult {

    /**
     * 初始化配置信息生效
     */
    public boolean initialized = false;

    /**
     * 话题
     */
    public List<SearchItem> items = new ArrayList<>();

    /**
     * 搜索关键字
     */
    public List<QuickWord> quickWords = new ArrayList<>();

    /**
     * 拉框信息
     */
    public List<DriveItem> drives = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null && this.getReturnCode() == 1) {
            JSONObject data = json.optJSONObject("data");
            if(data != null){
                // A missing initstate counts as 0, so initialized becomes false. A value of 2 also
                // gives false.
                initialized = data.optInt("initstate", 0) == 1;
                JSONArray items = data.optJSONArray("items");
                if (items != null) {
                    // Each array is walked in order and entries that are not objects are skipped,
                    // so a list can be shorter than its array. The lists are never cleared, so a
                    // second parse appends to them.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject entry = items.optJSONObject(i);
                        if (entry != null) {
                            final SearchItem item = new SearchItem();
                            item.parseSearchItem(entry);
                            this.items.add(item);
                        }
                    }
                }
                JSONArray quickWords = data.optJSONArray("quick_words");
                if (quickWords != null) {
                    for (int j = 0; j < quickWords.length(); j++) {
                        JSONObject entry = quickWords.optJSONObject(j);
                        if (entry != null) {
                            final QuickWord word = new QuickWord();
                            word.parseQuickWord(entry);
                            this.quickWords.add(word);
                        }
                    }
                }

                // Each drive entry becomes a DriveItem, whose string fields default to empty.
                JSONArray drive = data.optJSONArray("drive");
                if (drive != null) {
                    for (int i = 0; i < drive.length(); i++) {
                        JSONObject entry = drive.optJSONObject(i);
                        if(entry != null) {
                            DriveItem item = new DriveItem();
                            item.parseDrive(entry);
                            this.drives.add(item);
                        }
                    }
                }
            }
        }
    }
}
