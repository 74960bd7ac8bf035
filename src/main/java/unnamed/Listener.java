package unnamed;

/**
 * 通用 Listener 事件监听器
 *
 */
public interface Listener<T> {
    /**
     * 事件监听
     *
     * @param data 数据
     * @param eventType 事件类型
     */
    void onAction(T data, int eventType);

}
