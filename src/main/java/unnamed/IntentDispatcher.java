package unnamed;

import android.content.Intent;

/**
 * 定义Intent处理器接口
 */
public interface IntentDispatcher {
    /**
     * 处理Intent
     *
     * @param intent Intent
     * @return 是否处理成功
     */
    public boolean dispatch(Intent intent);

}
