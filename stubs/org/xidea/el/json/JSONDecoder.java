// Stands in for org.xidea.el.json.JSONDecoder of the JSON library of xidea.org (no Maven registry serves it): decodes JSON text into objects of the type asked for, by reflection.
package org.xidea.el.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xidea.el.impl.ReflectUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JSONDecoder {
    private static final Map<Class<?>, TypeTransformer<?>> TRANSFORMERS = new ConcurrentHashMap<Class<?>, TypeTransformer<?>>();

    /**
     * Makes the objects of one type (T, the class's type argument): create() gives the object;
     * when externalSetup() is true the decoder then sets its properties from the JSON.
     */
    public abstract static class TypeTransformer<T> {
        public abstract boolean externalSetup();

        public abstract T create(Object source);

        Class<?> type() {
            return ReflectUtil.e(ReflectUtil.getParameterizedType(getClass(), TypeTransformer.class, 0));
        }
    }

    public static void a(TypeTransformer<?> transformer) {
        TRANSFORMERS.put(transformer.type(), transformer);
    }

    /** The JSON text decoded into type; a JSON object becomes a Map when type is Object. */
    public static Object a(String text, Type type) {
        try {
            return convert(new JSONTokener(text).nextValue(), type);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object convert(Object v, Type type) throws JSONException {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        Class<?> c = type == null ? Object.class : ReflectUtil.e(type);
        if (c == Object.class) {
            if (v instanceof JSONObject) {
                return convert(v, Map.class);
            }
            if (v instanceof JSONArray) {
                return convert(v, List.class);
            }
            return v;
        }
        if (Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class || c == String.class) {
            return ReflectUtil.a(v, c);
        }
        if (c.isEnum()) {
            for (Object o : c.getEnumConstants()) {
                if (((Enum<?>) o).name().equals(String.valueOf(v))) {
                    return o;
                }
            }
            return v instanceof Number ? c.getEnumConstants()[((Number) v).intValue()] : null;
        }
        if (c.isArray() && v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            Type ct = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType() : c.getComponentType();
            Object r = Array.newInstance(c.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++) {
                Array.set(r, i, convert(a.get(i), ct));
            }
            return r;
        }
        if (Collection.class.isAssignableFrom(c) && v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            Type et = argument(type, 0);
            @SuppressWarnings("unchecked")
            Collection<Object> r = (Collection<Object>) newInstance(c, Set.class.isAssignableFrom(c) ? HashSet.class : ArrayList.class);
            for (int i = 0; i < a.length(); i++) {
                r.add(convert(a.get(i), et));
            }
            return r;
        }
        if (c.isInstance(v)) {
            return v;
        }
        if (!(v instanceof JSONObject)) {
            return null;
        }
        JSONObject o = (JSONObject) v;
        if (Map.class.isAssignableFrom(c)) {
            Type vt = argument(type, 1);
            @SuppressWarnings("unchecked")
            Map<String, Object> r = (Map<String, Object>) newInstance(c, c == Map.class ? LinkedHashMap.class : HashMap.class);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                r.put(k, convert(o.get(k), vt));
            }
            return r;
        }
        TypeTransformer<?> t = TRANSFORMERS.get(c);
        Object bean;
        if (t != null) {
            bean = t.create(o);
            if (!t.externalSetup()) {
                return bean;
            }
        } else {
            bean = newInstance(c, null);
        }
        if (bean == null) {
            return null;
        }
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            set(bean, k, o.get(k));
        }
        return bean;
    }

    private static void set(Object bean, String key, Object value) throws JSONException {
        if (key.length() == 0) {
            return;
        }
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                try {
                    m.invoke(bean, convert(value, m.getGenericParameterTypes()[0]));
                    return;
                } catch (Exception e) {
                    // a value of another shape: try the field
                }
            }
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(key);
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    return;
                }
                f.setAccessible(true);
                Object cv = convert(value, f.getGenericType());
                if (cv != null || !f.getType().isPrimitive()) {
                    f.set(bean, cv);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return;
            }
        }
    }

    private static Type argument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    private static Object newInstance(Class<?> c, Class<?> fallback) {
        Class<?> k = (c.isInterface() || Modifier.isAbstract(c.getModifiers())) ? fallback : c;
        if (k == null) {
            return null;
        }
        try {
            Constructor<?> ctor = k.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
