/*
 * Turns a shortcut update response into a list of Shortcut models, along with the create_flag and
 * md5 values the caller uses to compare versions. parser reads the header through parseHeader and
 * hands it to parseShortcuts, which fills the public fields. Every response counts as successful,
 * so callers judge the result by the list and fields alone.
 */
package unnamed;

import com.autonavi.map.db.model.Shortcut;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求更新快捷入口返回，解析json
 */
public final class ShortcutListResponser extends AbstractAOSResponser {
 
    /**
     * 快捷入口标志
     */
    public String createFlag;
    
    /**
     * md5用于比较是否需要更新快捷入口
     */
    public String md5;
    
    /**
     * 解析出的快捷入口模型
     */
    public List<Shortcut> shortcuts;
    

    @Override
    public final void parser(byte[] bytes)
            throws UnsupportedEncodingException, JSONException {
        JSONObject header = parseHeader(bytes);
        // A null header makes parseShortcuts throw inside its try, so shortcuts becomes an empty
        // list rather than null.
        shortcuts = parseShortcuts(header);
    }

    @Override
    public final String getErrorDesc(int errorCode) {
        // No error text is produced for any code.
        return null;
    }

    @Override
    public final boolean isSuccessRequest() {
        // 始终视为请求成功
        return true;
    }
    
    /**
     * Any exception is printed and swallowed, and the list built so far is returned, so a bad
     * element keeps every earlier item.
     */
    private List<Shortcut> parseShortcuts(JSONObject header) {
        List<Shortcut> list = new ArrayList<Shortcut>();
        try {
            JSONArray array = header.optJSONArray("icon_data");
            // createFlag and md5 are set before the array length is read, so they still update
            // when icon_data is missing and the list comes back empty.
            createFlag = header.optString("create_flag");
            md5 = header.optString("md5");
            int count = array.length();
            for(int i = 0; i < count; i++) {
                Shortcut item = new Shortcut();
                JSONObject object = array.getJSONObject(i);
                item.searchName = object.optString("search_name"); // 快捷入口搜索名称
                item.displayName = object.optString("display_name"); // 快捷入口文本
                item.iconUrl = object.optString("icon_url"); // 快捷入口图标
                item.actionUrl = object.optString("action_url"); // 快捷入口url
                item.actionType = object.optString("action_type"); // 快捷入口类型
                // optInt defaults to 0, so only an explicit 1 shows the red dot.
                item.isMarking = object.optInt("is_marking") == 1; // 是否有红点
                list.add(item);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
