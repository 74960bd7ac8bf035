/*
 * Plain data holder for a search homepage payload: top-level settings plus a list of tag entries,
 * each a ShpTag. It has no logic and relies on Java serialization to be stored or passed whole.
 */
package com.autonavi.server.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHomepageBin implements Serializable {

    private static final long serialVersionUID = -5498961932214796160L;
    
    /**
     * One tag entry, nested static so it can be serialized on its own, with its own fixed version
     * id.
     */
    public static class ShpTag implements Serializable { 
        private static final long serialVersionUID = -9139413187721647148L;  
        
        public String color;
        public int font_size; 
        public String name;
        public String redirect_type;
        public String redirect_value; 
        public String log_param;
        public String sup;
        public String leftImg;
        public String rightImg;
        public int col_span;
        public int row_span;
        public int row_num;
        
    }
    public int max_num;
    public int min_num;
    
    public int shp_col_num;
    
    public String shp_schema_compatible;

    public int shp_schema_target;
    
    public String shp_headtip;

    public String shp_sid;
    public int shp_row_num;
    public String shp_city;
    public String shp_hour; 
    public String shp_version;
    public String shp_type;
    /**
     * Not initialized here, so it stays null until it is filled.
     */
    public ArrayList<ShpTag> shp_tags;
}
