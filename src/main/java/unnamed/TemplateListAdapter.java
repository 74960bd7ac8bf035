/*
 * Binds each list item, an ITemplate, to its holder by dispatching the item's parsed templates to
 * binders registered by template id. For every item bindHeader runs first and finishBind last.
 * Between them each flagged binder is called once, whether or not the item has its id, and then
 * plain binders are called for each matching template in list order. bindPlaceholder runs when the
 * item or its template list is null.
 */
package unnamed;

import com.autonavi.map.template.ITemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 绑定模板数据的适配器抽象类
 * 
 * @param <T> 绑定的数据源类型
 * @param <V> 子项持有者类型
 */
public abstract class TemplateListAdapter<T extends ITemplate<PoiLayoutTemplate>, V extends TemplateViewHolder> extends
		AbstractItemAdapter<T, V> {

	private Map<Integer, TemplateBinder<T, V>> binders = new HashMap<Integer, TemplateBinder<T, V>>();

	/**
	 * 添加绑定器，如果对应的type已经存在，则不对绑定器进行添加
	 * 
	 * @param type 接受的模板类型
	 * @param binder 绑定器对象
	 */
	public final void addBinder(int type, TemplateBinder<T, V> binder) {
		// The first binder for a type wins; later calls with the same type are ignored.
		if (!binders.containsKey(type)) {
			binders.put(type, binder);
		}
	}

	/**
	 * 添加的模板绑定器包含标志
	 * 
	 * @param type 接受的模板类型
	 * @param binder 绑定器对象
	 */
	public final void addFlaggedBinder(int type, TemplateBinderWithFlag<T, V> binder) {
		if (!flaggedBinders.containsKey(type)) {
			flaggedBinders.put(type, binder);
		}
	}
	
	/**
	 * 删除的模板绑定器
	 * 
	 * @param type 接受的模板类型
	 */
	public final void removeFlaggedBinder(int type) {
        if (flaggedBinders.containsKey(type)) {
			flaggedBinders.remove(type);
		}
	}

	/**
	 * 模板所含的标志绑定器集合
	 */
	private Map<Integer, TemplateBinderWithFlag<T, V>> flaggedBinders = new HashMap<Integer, TemplateBinderWithFlag<T, V>>();
	
	@Override
	public void bindItem(V holder, T d, int position, int tag) {
		bindHeader(holder, d, position);
		if (d != null) {

			// Flagged binders are told whether the item's map holds their id: with flaggedBinders
			// {5,7} and a map holding only 5, binder 5 gets that template and true, while binder 7
			// gets null and false.
			if (d.getTemplateDataMap() != null && this.flaggedBinders != null) {
				Set<Integer> keys = this.flaggedBinders.keySet();
				for (int k : keys) {
					TemplateBinderWithFlag<T, V> b = this.flaggedBinders.get(k);
					if (d.getTemplateDataMap().containsKey(k)) {
						if (b != null) {
							b.bind(holder, d, d.getTemplateDataMap().get(k), true);
						}
					} else {
						if (b != null) {
							b.bind(holder, d, null, false);
						}
					}
				}
			}
			
			// A list with two templates sharing an id calls that binder twice; an empty list binds
			// nothing and does not fall back to the placeholder.
			if (d.getTemplateData() != null) {
				List<PoiLayoutTemplate> temps = d.getTemplateData();
				for (PoiLayoutTemplate temp : temps) {
					if(temp != null && binders.containsKey(temp.getId())) {
						TemplateBinder<T, V> binder = binders.get(temp.getId());
						if (binder != null) {
							binder.bind(holder, d, temp);
						}
					}
				}
			} else {
				bindPlaceholder(holder, d, position);
			}
		} else {
			bindPlaceholder(holder, d, position);
		}
		finishBind(holder);
	}
	
	/**
	 * 绑定空数据时的视图
	 * 
	 * @param holder 子项持有者类对象
	 * @param d 模板数据
	 * @param position 对应的项索引
	 */
	public abstract void bindPlaceholder(V holder, T d, int position);
	/**
	 * 绑定抬头视图
	 * 
	 * @param h 子项持有者类对象
	 * @param d 模板数据
	 * @param position 对应的项索引
	 */
	public abstract void bindHeader(V h, T d, int position);
	/**
	 * 结束绑定之后，对视图进行其他操作
	 * 
	 * @param h 子项持有者类对象
	 */
	public abstract void finishBind(V h);
}
