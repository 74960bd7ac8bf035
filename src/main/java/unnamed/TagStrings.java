/*
 * Loads the localized all-tags label from application resources once, during class initialization.
 */
package unnamed;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

/**
 * 提供对全部tag名称的静态访问支持
 */
public final class TagStrings {

    public static final String allTags;

    static {

        allTags = PluginManager.getApplication().getString(R.string.all_tags);
    }
}
