package unnamed;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link AbstractItemAdapter#getDelegateViewType(int)} 方法会寻找所有注册的代理，通过{@link #isForViewType(Object)}方法返回true的代理
 * 的{@link #getViewType()} 即为该项需要的ViewType
 */
public interface AdapterDelegate<T> {

    /**
     * 创建ViewHolder，即不需要再{@link AbstractItemAdapter#onCreateViewHolder(View, int)} 内按照内按<br/>
     * <code>
     * if (viewType == x) { <br/>
     * return new XViewHolder(x); <br/>
     * } else if (viewType == z) { <br/>
     * return new ZViewHolder(z); <br/>
     * } <br/>
     * </code>
     * <p/>
     * 的方式来创建ViewHolder，而是，将该ViewType的处理逻辑由对应的代理方法来操作 即：在AdapterDelegate实现内绑定ViewType并创建专属的ViewHolder
     *
     * @return no null
     */
    @NonNull
    ViewHolderFactory.ViewHolder createViewHolder(View view);

    /**
     * 创建view方法，同{@link AbstractItemAdapter#onCreateView(ViewGroup, int)}方法
     */
    View createView(ViewGroup parent);

    /**
     * 该{@link AdapterDelegate}绑定的ViewType
     *
     * @return int
     */
    int getViewType();

    /**
     * 该项由此{@link AdapterDelegate}处理时返回true，对应的ViewType即{@link #getViewType()}的值
     *
     * @return boolean
     */
    boolean isForViewType(@NonNull T item);

    /**
     * 将item数据填充到 ViewHolder
     *
     * @param holder holder
     * @param item item
     */
    void bindViewHolder(@NonNull ViewHolderFactory.ViewHolder holder, @NonNull T item);
}
