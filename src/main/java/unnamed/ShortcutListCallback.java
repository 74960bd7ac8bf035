package unnamed;

import com.autonavi.map.db.model.Shortcut;

import java.util.List;

/**
 * 此类为快捷入口列表callback接口
 * 
 */
public interface ShortcutListCallback {
    /**
     * @description 快捷入口数据增加时
     */
    void onShortcutsAdded(List<Shortcut> list);

    /**
     * @description 快捷入口数据删除时
     */
    void onShortcutsDeleted(List<Shortcut> list);
    
}
