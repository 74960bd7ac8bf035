/*
 * Looks up a drawable resource id by a string flag name; each of the ten keys is spelled exactly
 * like its drawable.
 */
package unnamed;

import com.autonavi.minimap.custom.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 标记图标映射
 */
public final class FlagIconMap {
    /**
     * The map is public and mutable; get returns null for a name that is not in it, so callers
     * must handle a missing id.
     */
    public static final Map<String, Integer> drawableIds = new HashMap<>(10);

    static {
        drawableIds.put("free_parking_flag", R.drawable.free_parking_flag);
        drawableIds.put("wifi_flag", R.drawable.wifi_flag);
        drawableIds.put("poi_room", R.drawable.poi_room);
        drawableIds.put("poi_yikuaiqu_order", R.drawable.poi_yikuaiqu_order);
        drawableIds.put("poi_bank", R.drawable.poi_bank);
        drawableIds.put("poi_atm", R.drawable.poi_atm);
        drawableIds.put("poi_ticket", R.drawable.poi_ticket);
        drawableIds.put("poi_group", R.drawable.poi_group);
        drawableIds.put("poi_favorable", R.drawable.poi_favorable);
        drawableIds.put("poi_diandian", R.drawable.poi_diandian);
    }
}
