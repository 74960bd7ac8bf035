package unnamed;

import com.autonavi.map.template.ITemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

/**
 * 带标志的模板数据绑定器
 * 
 * @param <T> 绑定的数据源，必须与适配器相同
 * @param <V> 子项持有者类型，必须与适配器相同
 */
public interface TemplateBinderWithFlag<T extends ITemplate<PoiLayoutTemplate>, V extends TemplateViewHolder> {
	/**
	 * 将单条模板数据绑定到子项持有者类上
	 * 
	 * @param holder 对应的子项持有者类
	 * @param d 绑定的数据源
	 * @param temp 绑定的模板
	 * @param flag 是否包含对应的模板数据
	 */
	void bind(V holder, T d, PoiLayoutTemplate temp, boolean flag);
}
