package unnamed;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public final class ReflectUtil2 {
    /**
     * Looks up only methods declared on the object's own class, not inherited ones, and matches
     * the no-argument overload.
     */
    public static Object invoke(Object paramObject, String paramString,
            Object... paramArgs) throws Exception {
        Class localClass = paramObject.getClass();
        Method m = localClass.getDeclaredMethod(paramString, new Class[0]);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        return m.invoke(paramObject, paramArgs);
    }

    public static int invokeInt(Object paramObject, String paramString,
            Object... paramArgs) throws Exception {
        Class localClass = paramObject.getClass();
        Method m = localClass.getDeclaredMethod(paramString);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        // A null result fails on unboxing, and a non-Integer result throws ClassCastException.
        return (Integer) m.invoke(paramObject, paramArgs);
    }
}
