/*
 * Builds a fixed list of six DataConfig layer entries, all pointing into one data file under a
 * base directory. The constructor makes the base path end with a slash. buildConfigs then fills
 * configs, which stays null until that call succeeds. Every entry shares the same rectangle,
 * offset and visible distance and differs only in id, priority, layer suffix and a few flags.
 */
package unnamed;

import com.autonavi.angeo.DataConfig;

import java.util.ArrayList;

public final class LayerConfigs {
    public DataConfig[] configs  = null;
    private String basePath = null;
    public LayerConfigs(String basePath) {
        // Stays null until buildConfigs succeeds, so readers must check for null.
        this.configs    = null;
        // Appends "/" only when it is missing, so "maps" and "maps/" both become "maps/". A null
        // basePath throws NullPointerException.
        if (basePath.endsWith("/")) {
            this.basePath = basePath;
        }
        else {
            this.basePath = basePath + "/";
        }
    }

    /**
     * Rebuilds the whole list on every call and replaces any earlier array.
     */
    public final boolean buildConfigs(String cdbName) {
        boolean ret = true;
        ArrayList<DataConfig> list = new ArrayList<DataConfig>();
        DataConfig config = null;
        {
            config = new DataConfig();
            config.mId = "bjb";
            config.mPath = "adb://" + basePath + cdbName + "?b_layer/";
            // The same rectangle string, offset, visibility and distance 700 are repeated in all
            // six blocks, so a change must be made in each block.
            config.mLonLatRect = "53,4,135,74";
            config.mPriority = "1";
            config.mOffset = "0";
            config.mBVisible = "true";
            config.mVisibleDistance = "700";
            config.mBShadow = "false";
            config.mBNavitransp = "false";
            config.mBDoubleside = "false";
            config.mFadeinDistance = "0,0";
            list.add(config);
        }
        {
            config = new DataConfig();
            config.mId = "bjr";
            config.mPath = "adb://" + basePath + cdbName + "?r_layer/";
            config.mLonLatRect = "53,4,135,74";
            // Priorities run 1, 2, 4, 5, 6 in list order, and the last entry has 3, so list order
            // is not priority order.
            config.mPriority = "2";
            config.mOffset = "0";
            config.mBVisible = "true";
            config.mVisibleDistance = "700";
            config.mBShadow = "false";
            // The only entry with mBNavitransp set to true.
            config.mBNavitransp = "true";
            config.mBDoubleside = "false";
            config.mFadeinDistance = "0,0";
            list.add(config);
        }
        {
            config = new DataConfig();
            config.mId = "bjh_atype";
            config.mPath = "adb://" + basePath + cdbName + "?h_layer/";
            config.mLonLatRect = "53,4,135,74";
            config.mPriority = "4";
            config.mOffset = "0";
            config.mBVisible = "true";
            config.mVisibleDistance = "700";
            config.mBShadow = "false";
            config.mBNavitransp = "false";
            config.mBDoubleside = "false";
            config.mFadeinDistance = "0,0";
            list.add(config);
        }
        {
            config = new DataConfig();
            config.mId = "bjo";
            config.mPath = "adb://" + basePath + cdbName + "?o_layer/";
            config.mLonLatRect = "53,4,135,74";
            config.mPriority = "5";
            config.mOffset = "0";
            config.mBVisible = "true";
            config.mVisibleDistance = "700";
            config.mBShadow = "false";
            config.mBNavitransp = "false";
            config.mBDoubleside = "false";
            config.mFadeinDistance = "0,0";
            list.add(config);
        }
        {
            config = new DataConfig();
            config.mId = "bjd";
            config.mPath = "adb://" + basePath + cdbName + "?d_layer/";
            config.mLonLatRect = "53,4,135,74";
            config.mPriority = "6";
            config.mOffset = "0";
            config.mBVisible = "true";
            config.mVisibleDistance = "700";
            config.mBShadow = "false";
            config.mBNavitransp = "false";
            // The only double-sided entry.
            config.mBDoubleside = "true";
            config.mFadeinDistance = "0,0";
            list.add(config);
        }
        {
            config = new DataConfig();
            config.mId = "bj1l1";
            config.mPath = "adb://" + basePath + cdbName + "?l_layer/";
            config.mLonLatRect = "53,4,135,74";
            config.mPriority = "3";
            config.mOffset = "0";
            config.mBVisible = "true";
            config.mVisibleDistance = "700";
            config.mBShadow = "false";
            config.mBNavitransp = "false";
            config.mBDoubleside = "false";
            // The only entry with a non-zero fade-in distance pair.
            config.mFadeinDistance = "100,300";
            list.add(config);
        }
        {
            try {
                // ret becomes false only if toArray throws, and configs then keeps its earlier
                // value.
                this.configs = list.toArray(new DataConfig[list.size()]);
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        }
        return ret;
    }

}
