/*
 * Turns the domain_list array of a JSON object into PoiLayoutTemplate objects and stores them on
 * an ITemplate, both as an ordered list and as a map keyed by id. Each array entry is dispatched
 * by its type string to a JsonParser in the parsers map, which starts with seven built-in parsers;
 * registerParser can add more but never replaces an existing key. Each built-in parser is an inner
 * class that reuses BaseTemplateParser for id, name and type and reads only the fields its own
 * template needs.
 */
package unnamed;

import com.autonavi.map.template.ITemplate;
import com.autonavi.server.data.template.PoiButtonTemplate;
import com.autonavi.server.data.template.PoiDynButtonTemplate;
import com.autonavi.server.data.template.PoiHtmlTemplate;
import com.autonavi.server.data.template.PoiImageTemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;
import com.autonavi.server.data.template.PoiLinkTemplate;
import com.autonavi.server.data.template.PoiTextTemplate;
import com.autonavi.server.data.template.PoiWebImageTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Poi模板模块的解析器，它将模板的Json对象解析入ITemplate对象中
 * 
 * @param <T> 解析出的模板类的类型
 */
public final class PoiTemplateParser<T extends ITemplate<PoiLayoutTemplate>> {

	/**
	 * JSON key names read by parseTemplate and by the inner parsers; the inner classes read
	 * valueKey, actionKey and srcKey from the enclosing instance.
	 */
	private final String domainListKey = "domain_list";
	private final String typeKey = "type";
	
	private final String valueKey = "value";
	private final String actionKey = "action";
	private final String srcKey = "src";

	/**
	 * 解析器脚本类型字段名的集合，默认使用 text/button/html/img/dyn_button/link/webimg 解析器类型
	 */
	public Map<String, JsonParser<PoiLayoutTemplate>> parsers;

	/**
	 * Poi模板解析器的实现，默认带有支持的text/button/html/img/dyn_button/link/webimg解析器
	 */
	public PoiTemplateParser() {
		parsers = new HashMap<String, JsonParser<PoiLayoutTemplate>>();
		parsers.put("text", new TextParser());
		parsers.put("button", new ButtonParser());
		parsers.put("html", new HtmlParser());
		parsers.put("img", new ImageParser());
		parsers.put("dyn_button", new DynButtonParser());
		parsers.put("link", new LinkParser());
		parsers.put("webimg", new WebImageParser());
	}

	/**
	 * Keeps the first parser registered for a key, so built-in types such as text cannot be
	 * overridden this way; only a new key is added.
	 */
	public final void registerParser(String key, JsonParser<PoiLayoutTemplate> parser) {
		if (!parsers.containsKey(key)) {
			parsers.put(key, parser);
		}
	}
	
	/**
	 * 将json对象中的数据解析出来，并绑定到对应的模板对象中
	 * 
	 * @param temp 模板对象
	 * @param json 对应的Json对象
	 * @throws JSONException 如果数据出错，则抛出异常
	 */
	public final void parseTemplate(T temp, JSONObject json) throws JSONException{
		// optJSONArray returns null if the key is absent or not an array, and in that case temp is
		// left untouched.
		JSONArray templates = json.optJSONArray(domainListKey);
		if (templates != null && templates.length() > 0) {
			List<PoiLayoutTemplate> templateList = new ArrayList<PoiLayoutTemplate>();
			Map<Integer, PoiLayoutTemplate> templateMap = new HashMap<Integer, PoiLayoutTemplate>();
			// Entries that are not objects, have an unregistered type, or parse to null are
			// skipped silently. E.g. [{type:text,id:3},{type:video},{type:img,id:3}] gives a list
			// of two templates but a map holding only the text one under id 3, since the first
			// template for an id wins.
			for(int i = 0; i < templates.length(); i++) {
				JSONObject templateJson = templates.optJSONObject(i);
				if (templateJson != null){
					String type = templateJson.optString(typeKey);
					if (parsers.containsKey(type)){
						PoiLayoutTemplate data = parsers.get(type).parse(templateJson);
                        if (data != null) {
							templateList.add(data);
							if (!templateMap.containsKey(data.getId())) {
								templateMap.put(data.getId(), data);
							}
						}
					}
				}
			}
			// The setters run only when something was parsed, so an array whose entries were all
			// skipped leaves any earlier data on temp in place.
			if (templateList.size() > 0) {
				temp.setTemplateData(templateList);
			}
			if (templateMap.size() > 0) {
				temp.setTemplateDataMap(templateMap);
			}
		}
	}
	
	/**
	 * text类型的模板解析器，对应的值绑定至value字段中
	 */
	final class TextParser extends BaseTemplateParser{
		@Override
		public PoiLayoutTemplate createTemplate(JSONObject templateJson) {
			PoiTextTemplate t = new PoiTextTemplate();
			t.setValue(templateJson.optString(valueKey));
			return t;
		}
	}

    final class ButtonParser extends BaseTemplateParser {
		@Override
		public PoiLayoutTemplate createTemplate(JSONObject jobj) {
			PoiButtonTemplate po = new PoiButtonTemplate();
			po.setValue(jobj.optString(valueKey));
			po.setAction(jobj.optString(actionKey));
			return po;
		}
    }

    final class HtmlParser extends BaseTemplateParser {
		@Override
		public PoiLayoutTemplate createTemplate(JSONObject jobj) {
			PoiHtmlTemplate po = new PoiHtmlTemplate();
			po.setValue(jobj.optString(valueKey));
			return po;
		}
    }

    /**
     * Images read both value and src.
     */
    final class ImageParser extends BaseTemplateParser {
		@Override
		public PoiLayoutTemplate createTemplate(JSONObject jobj) {
			PoiImageTemplate po = new PoiImageTemplate();
			po.setValue(jobj.optString(valueKey));
			po.setSrc(jobj.optString(srcKey));
			return po;
		}
    }

    final class DynButtonParser extends BaseTemplateParser {
		@Override
		public PoiLayoutTemplate createTemplate(JSONObject jobj) {
			PoiDynButtonTemplate po = new PoiDynButtonTemplate();
			po.setValue(jobj.optString(valueKey));
			po.setAction(jobj.optString(actionKey));
			return po;
		}
    }

    /**
     * Links carry only an action, no value.
     */
    final class LinkParser extends BaseTemplateParser {
		@Override
		public PoiLayoutTemplate createTemplate(JSONObject jobj) {
			PoiLinkTemplate po = new PoiLinkTemplate();
			po.setAction(jobj.optString(actionKey));
			return po;
		}
    }

    final class WebImageParser extends BaseTemplateParser {
		@Override
		public PoiLayoutTemplate createTemplate(JSONObject jobj) {
			PoiWebImageTemplate po = new PoiWebImageTemplate();
			po.setValue(jobj.optString(valueKey));
			return po;
		}
    }
}
