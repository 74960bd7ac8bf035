/*
 * Packs several named request entities into one JSON string for a pipe request. Callers register
 * entities with putEntity on the builder held by JsonBuilder and then call build. build reflects
 * over each entity's fields, nests them as {key: {"params": {field: value}}} and stores the text
 * in pipeParam.data. For example, an entity under "search" with a field keyword = "cafe" yields
 * {"search":{"params":{"keyword":"cafe"}}}.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.common.net.pipe.PipeCollectionParam;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestParamBuilder {
    /**
     * This is a HashMap, so the key order of the built JSON is not the registration order, and a
     * repeated key keeps only the last entity.
     */
    Map<String, ParamEntity> entities = new HashMap();
    public PipeCollectionParam pipeParam = new PipeCollectionParam();

    private RequestParamBuilder() {
    }

    public static final class JsonBuilder {
        public RequestParamBuilder builder = new RequestParamBuilder();

        public final RequestParamBuilder build() {
            RequestParamBuilder builder = this.builder;
            // With no entities, build leaves pipeParam.data untouched.
            if (builder.entities.size() == 0) {
                return this.builder;
            }
            JSONObject json = new JSONObject();

            for (Map.Entry<String, ParamEntity> entry : builder.entities.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                ParamEntity entity = entry.getValue();

                if (entity == null) {
                    continue;
                }
                JSONObject object = new JSONObject();

                Map<String, Object> fileds = new HashMap();
                try {
                    RequestParamBuilder.collectFields(entity, entity.getClass(), fileds);
                } catch (IllegalAccessException e) {
                    // An access failure stops collection for this entity, but the fields already
                    // gathered are still written.
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                RequestParamBuilder.putAll(object, fileds);

                JSONObject action = new JSONObject();
                RequestParamBuilder.putValue(action, "params", object);
                RequestParamBuilder.putValue(json, key, action);
            }

            String jsStr = json.toString();
            if (TextUtils.isEmpty(jsStr)) {
                return this.builder;
            }
            builder.pipeParam.data = jsStr;
            return this.builder;
        }
    }

    static void putValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    static void putAll(JSONObject json, Map<String, Object> values) {
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    // With org.json put, a null value removes the key, so null fields are left out
                    // rather than written as null. A JSONException, such as one for a NaN double,
                    // ends the whole loop.
                    json.put(key, entry.getValue());
                }
            }
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // Walks the class hierarchy and collects every declared field except outer-instance references
    static void collectFields(Object object, Class clazz, Map<String, Object> fileds) throws IllegalAccessException, IllegalArgumentException {
        while (clazz != null && !clazz.equals(Object.class)) {
            for (Field flied : clazz.getDeclaredFields()) {

                if (!flied.getName().startsWith("this$")) {
                    flied.setAccessible(true);
                    // Subclass fields are stored first, so a superclass field with the same name
                    // overwrites the subclass value. Static fields are collected as well.
                    fileds.put(flied.getName(), flied.get(object));
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Registers an entity under a key; it is serialized only when build runs.
     */
    public static void putEntity(RequestParamBuilder param, String key, ParamEntity entity) {
        param.entities.put(key, entity);
    }
}
