package unnamed;

/**
 * 绑定固定 viewType 的 AdapterDelegate 抽象实现
 *
 */
public abstract class ViewTypeDelegate<T> implements AdapterDelegate<T> {
    protected int viewType;

    /**
     * 构造函数，传递 viewType
     *
     * @param viewType viewType
     */
    public ViewTypeDelegate(int viewType) {
        // Fixed at construction. DelegateManager registers this delegate under this value, which
        // must be unique per manager.
        this.viewType = viewType;
    }

    /**
     * 查看 viewType
     *
     * @return viewType
     */
    @Override
    public final int getViewType() {
        return viewType;
    }


}
