package com.autonavi.server.data;

import java.util.ArrayList;

/**
 * One block of hot words: its tags (laid out in rows of 4 columns) and its tips.
 */
public class HotWordBin {

    public ArrayList<ShpTag> shp_tags = new ArrayList<ShpTag>();

    public ArrayList<ShpTip> shp_tips = new ArrayList<ShpTip>();

    /**
     * A hot-word button. redirect_type is "SEARCH", "SCHEMA" or "INTENT", redirect_value what it
     * opens; row_num and col_span place it in the bin, topImg is its icon resource.
     */
    public static class ShpTag {
        public String name;
        public String redirect_type;
        public String redirect_value;
        public String log_param;
        public String color;
        public int font_size;
        public int row_num;
        public int col_span;
        public int topImg;

        public ShpTag() {
        }

        public ShpTag(String redirectType, String redirectValue, String name, int topImg) {
            this.redirect_type = redirectType;
            this.redirect_value = redirectValue;
            this.name = name;
            this.topImg = topImg;
        }
    }

    /**
     * A tip shown above the hot words, with its text style, icon and redirect.
     */
    public static class ShpTip {
        public String text;
        public int textSize;
        public String textColor;
        public String iconUrl;
        public String redirectType;
        public String redirectValue;
    }
}
