/*
 * Fixes the view type of an AdapterDelegate2 at construction; getItemViewType2 is final and
 * returns it, so subclasses can change it only through the protected field.
 */
package unnamed;

/**
 * 多ViewType的抽象泛型实现类
 *
 */
public abstract class ViewTypeBase<T> implements AdapterDelegate2<T> {

    /**
     * AdapterDelegate与ViewType配对的变量
     */
    protected int viewType;

    /**
     * 传递viewType
     *
     * @param viewType ViewType
     */
    public ViewTypeBase(int viewType) {
        this.viewType = viewType;
    }

    /**
     * @return viewType
     */
    @Override
    public final int getItemViewType2() {
        return viewType;
    }

}
