package com.autonavi.common.utils;

import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The categories of the search-around page: the anchors (one per kind: hot, food, hotel, ...)
 * and the table of category names, a tag row per kind followed by its names two to a row.
 */
public class AnchorInfoUtil {
    static final String[] TYPES = {"hot", "food", "hotel", "traffic", "play", "travel", "shopping", "live"};
    static final String[] NAMES = {"热门", "美食", "酒店", "交通", "休闲娱乐", "旅游", "购物", "生活服务"};
    static final int[] COLORS = {R.color.nearby_red, R.color.nearby_emerald, R.color.nearby_light_blue, R.color.nearby_green,
            R.color.nearby_purple, R.color.nearby_blue, R.color.nearby_orange, R.color.nearby_pink};

    /** An anchor: the kind, its shown name and background. */
    public static class AnchorEntity {
        public String type;
        public String typeName;
        public int bgID;
    }

    /** One category name of the table. */
    public static class AnchorListEntity {
        public String name;
    }

    /** A row of the table: a kind's tag row, or up to two names of that kind. */
    public static class AnchorListItemEntity {
        public boolean isTag;
        public boolean isFirst;
        public boolean isLast;
        public String typeTag;
        public String typeName;
        public AnchorListEntity leftEntity;
        public AnchorListEntity rightEntity;
    }

    public ArrayList<AnchorEntity> getAnchorEnityList() {
        ArrayList<AnchorEntity> list = new ArrayList<AnchorEntity>();
        for (int i = 0; i < TYPES.length; i++) {
            AnchorEntity entity = new AnchorEntity();
            entity.type = TYPES[i];
            entity.typeName = NAMES[i];
            entity.bgID = COLORS[i];
            list.add(entity);
        }
        return list;
    }

    /** The rows of a table {"hot":[names], "food":[...], ...}, kinds in anchor order; kinds the table lacks are left out. */
    public ArrayList<AnchorListItemEntity> parserCodeTable(JSONObject table) {
        ArrayList<AnchorListItemEntity> rows = new ArrayList<AnchorListItemEntity>();
        if (table == null) {
            return rows;
        }
        for (int t = 0; t < TYPES.length; t++) {
            JSONArray names = table.optJSONArray(TYPES[t]);
            if (names == null) {
                continue;
            }
            AnchorListItemEntity tag = new AnchorListItemEntity();
            tag.isTag = true;
            tag.typeTag = TYPES[t];
            tag.typeName = NAMES[t];
            rows.add(tag);
            for (int i = 0; i < names.length(); i += 2) {
                AnchorListItemEntity row = new AnchorListItemEntity();
                row.typeTag = TYPES[t];
                row.typeName = NAMES[t];
                row.leftEntity = new AnchorListEntity();
                row.leftEntity.name = names.optString(i);
                if (i + 1 < names.length()) {
                    row.rightEntity = new AnchorListEntity();
                    row.rightEntity.name = names.optString(i + 1);
                }
                row.isFirst = i == 0;
                row.isLast = i + 2 >= names.length();
                rows.add(row);
            }
        }
        return rows;
    }
}
