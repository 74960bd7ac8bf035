package unnamed;

import org.json.JSONObject;

/**
 * 将Json对象解析为对应类的接口
 * 
 * @param <T> 目标类类型
 */
public interface JsonParser<T> {
	/**
	 * 解析函数
	 * 
	 * @param obj 对应的JsonObject对象
	 * @return 返回解析后的对象
	 */
	T parse(JSONObject obj);
}
