// Stands in for org.xidea.el.JsonType of the JSON library of xidea.org (no Maven registry serves it): a generic type given at run time, e.g. ArrayList of CpData.
package org.xidea.el;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class JsonType implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] arguments;

    public JsonType(Class<?> rawType, Type... arguments) {
        this.rawType = rawType;
        this.arguments = arguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return arguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public String toString() {
        return rawType.getName() + Arrays.toString(arguments);
    }
}
