/*
 * Builds a PoiLayoutTemplate from a JSON object: a subclass creates the type-specific template,
 * then parse fills in the id, name and type common to every kind.
 */
package unnamed;

import com.autonavi.server.data.template.PoiLayoutTemplate;

import org.json.JSONObject;

/**
 * Poi模板解析的基类
 */
public abstract class BaseTemplateParser implements JsonParser {
    private final String typeKey = "type";
    private final String idKey = "id";
    private final String nameKey = "name";

    @Override
    public final Object parse(JSONObject jobj) {
        PoiLayoutTemplate tpl = createTemplate(jobj);
        tpl.setId(jobj.optInt(idKey));
        tpl.setName(jobj.optString(nameKey));
        tpl.setType(jobj.optString(typeKey));
        return tpl;
    }

    public abstract PoiLayoutTemplate createTemplate(JSONObject jobj);
}
