// Stands in for org.xidea.el.impl.ReflectUtil of the JSON library of xidea.org (no Maven registry serves it): type helpers used by the JSON decoder and the request callbacks.
package org.xidea.el.impl;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ReflectUtil {

    /**
     * The type that cls (a subclass of base) gives to base's type parameter number index; a
     * TypeVariable when cls leaves it open.
     */
    public static Type getParameterizedType(Class<?> cls, Class<?> base, int index) {
        Type t = cls;
        java.util.Map<TypeVariable<?>, Type> bound = new java.util.HashMap<TypeVariable<?>, Type>();
        while (t != null) {
            Class<?> c = e(t);
            if (t instanceof ParameterizedType) {
                TypeVariable<?>[] vars = c.getTypeParameters();
                Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type a = args[i];
                    bound.put(vars[i], a instanceof TypeVariable && bound.containsKey(a) ? bound.get(a) : a);
                }
            }
            if (c == base) {
                Type r = c.getTypeParameters()[index];
                return bound.containsKey(r) ? bound.get(r) : r;
            }
            Type next = null;
            if (base.isInterface()) {
                for (Type i : c.getGenericInterfaces()) {
                    if (base.isAssignableFrom(e(i))) {
                        next = i;
                        break;
                    }
                }
            }
            t = next != null ? next : c.getGenericSuperclass();
        }
        return null;
    }

    /** The class of a type, its wrapper for a primitive. */
    public static Class<?> e(Type type) {
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            if (c.isPrimitive()) {
                if (c == int.class) return Integer.class;
                if (c == long.class) return Long.class;
                if (c == boolean.class) return Boolean.class;
                if (c == double.class) return Double.class;
                if (c == float.class) return Float.class;
                if (c == short.class) return Short.class;
                if (c == byte.class) return Byte.class;
                if (c == char.class) return Character.class;
                return Void.class;
            }
            return c;
        }
        if (type instanceof ParameterizedType) {
            return e(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(e(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            Type[] b = ((TypeVariable<?>) type).getBounds();
            return b.length > 0 ? e(b[0]) : Object.class;
        }
        return Object.class;
    }

    /** value converted to type: numbers, booleans, chars and strings. */
    public static Object a(Object value, Type type) {
        Class<?> c = e(type);
        if (value == null) {
            return null;
        }
        if (c.isInstance(value)) {
            return value;
        }
        String s = String.valueOf(value);
        if (Number.class.isAssignableFrom(c)) {
            Number n;
            if (value instanceof Number) {
                n = (Number) value;
            } else if (value instanceof Boolean) {
                n = ((Boolean) value) ? 1 : 0;
            } else if (s.trim().length() == 0) {
                n = 0;
            } else {
                n = Double.valueOf(s.trim());
            }
            if (c == Integer.class) return n.intValue();
            if (c == Long.class) return value instanceof Number || s.indexOf('.') >= 0 ? n.longValue() : Long.valueOf(s.trim());
            if (c == Double.class) return n.doubleValue();
            if (c == Float.class) return n.floatValue();
            if (c == Short.class) return n.shortValue();
            if (c == Byte.class) return n.byteValue();
            return n;
        }
        if (c == Boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(s);
        }
        if (c == Character.class) {
            return s.length() > 0 ? s.charAt(0) : (char) 0;
        }
        if (c == String.class) {
            return s;
        }
        return value;
    }
}
