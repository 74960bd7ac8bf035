package unnamed;

import java.util.List;

/**
 * 数据模型为List的适配器抽象，继承该类可以不必关心getCount/getItem等方法的实现
 * 
 * @param <T> 数据模型单元类类型
 * @param <VH> 对应子项的, 继承自ViewHolder的持有者类
 */
public abstract class AbstractItemAdapter<T, VH extends ViewHolderFactory.ViewHolder> extends ViewHolderFactory<VH> {

	/** 数据列表 */
	public List<T> items;

	/**
	 * 绑定数据，数据不能为null
	 * 设为final，子类请不要覆盖
	 * @param list 数据
	 */
	public final void setData(List<T> list){
		if (list == null){
            throw new IllegalArgumentException("AbstractBaseAdapter don't support null data.");
        }
		items = list;
	}

	/**
	 * 更新数据并通知数据变化，数据不能为null
	 * 设为final，子类请不要覆盖
	 * @param list 数据
	 */
	public final void setDataAndNotify(List<T> list){
		// The list is stored before the null check. A null argument therefore clears items and
		// throws without notifying.
		items = list;
		if (items == null) {
			throw new IllegalArgumentException("AbstractBaseAdapter don't support null data.");
		}
		dataSetObservable.notifyChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final T getItem(int position) {
		// Returns null when there is no data or the position is past the end. A negative position
		// still reaches List.get and throws.
		return items == null || items.size() <= position ? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
    public final void onBindViewHolder(VH holder, int position, int viewType){
		// The item passed to bindItem may be null, so subclasses must handle it.
		bindItem(holder, getItem(position), position, viewType);
	}
	
	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 子类需实现该方法，以将项对象绑定到对应的持有者类视图上
	 * 
	 * @param holder 子项视图持有者对象
	 * @param item 子项绑定的数据
	 * @param position 项对应的索引
	 * @param viewType 项视图的分类值
	 */
	public abstract void bindItem(VH holder, T item, int position, int viewType);
}
