package unnamed;

import com.autonavi.map.db.model.Shortcut;

import java.util.List;

/**
 * 本类主要作为请求快捷入口数据的callback接口
 * 
 */
public interface ShortcutCallback2 {
    /**
     * 快捷入口数据加载完成
     */
    void onShortcutsLoaded(int orientation, List<Shortcut> list);
    
    /**
     * 异常
     */
    void onLoadError(String message);
    
}
