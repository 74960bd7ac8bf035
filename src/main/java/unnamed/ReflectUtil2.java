/*
 * Static helpers that call a no-parameter method by name through reflection, first making it
 * accessible so private methods can be reached.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public final class ReflectUtil2 {
    public static Object invoke(Object target, String methodName,
            Object... args) throws Exception {
        Class cls = target.getClass();
        // getDeclaredMethod searches only the target's runtime class, not its superclasses. An
        // inherited method is therefore not found, and NoSuchMethodException propagates to the
        // caller.
        Method m = cls.getDeclaredMethod(methodName, new Class[0]);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        return m.invoke(target, args);
    }

    public static int invokeInt(Object target, String methodName,
            Object... args) throws Exception {
        Class cls = target.getClass();
        Method m = cls.getDeclaredMethod(methodName);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        // Reflection returns the int boxed, so the result is cast to Integer and unboxed into the
        // return value.
        return (Integer) m.invoke(target, args);
    }
}
