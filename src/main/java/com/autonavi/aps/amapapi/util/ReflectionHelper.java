package com.autonavi.aps.amapapi.util;

import java.lang.reflect.Method;

/** Calls a static method of a class that may be absent, by name. */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Object invokeStatic(String className, String methodName, Object[] args, Class[] types) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    public static Object invoke(String className, String methodName, Object[] args, Class<?>[] types) throws Exception {
        return invokeStatic(className, methodName, args, types);
    }
}
