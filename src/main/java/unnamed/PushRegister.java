/*
 * Calls an optional push-registration library through reflection, so the app runs whether or not
 * that class is on the classpath. The class is looked up by its fully qualified name. Each static
 * method (registration id, unregister, registered check) is resolved by name and cached in its own
 * static field after the first successful lookup. A missing class, a missing method or a failed
 * invocation is swallowed and yields a fallback: an empty string, no action, or false.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PushRegister {

    public static Method reflectedMethod;

    private static Class registerClass;

    private static Method unregisterMethod;

    private static Method registrationIdMethod;

    private static Method isRegisteredMethod;

    public static Class getRegisterClass() {
        // A failed lookup leaves the field null, so the name is looked up again on every later
        // call until it succeeds.
        if (registerClass == null) {
            try {
                registerClass = Class.forName("com.taobao.agoo.TaobaoRegister");
            } catch (ClassNotFoundException e) {
            }
        }
        return registerClass;
    }

    public static final String getRegistrationId(Context context) {
        if (registrationIdMethod == null) {
            Class cls = getRegisterClass();
            if (cls != null) {
                try {
                    registrationIdMethod = cls.getDeclaredMethod("getRegistrationId", new Class[]{Context.class});
                } catch (NoSuchMethodException e) {
                }
            }
        }
        if (registrationIdMethod != null) {
            try {
                // The method is invoked as a static (null receiver) with the context as its only
                // argument, and the returned object is cast to String as is.
                return (String) registrationIdMethod.invoke(null, new Object[]{context});
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        // Reached when the class, the method or the invocation is unavailable.
        return "";
    }

    public static void unregister(Context context) {
        if (unregisterMethod == null) {
            Class cls = getRegisterClass();
            if (cls != null) {
                try {
                    unregisterMethod = cls.getDeclaredMethod("unregister", new Class[]{Context.class});
                } catch (NoSuchMethodException e) {
                }
            }
        }
        if (unregisterMethod != null) {
            try {
                unregisterMethod.invoke(null, new Object[]{context});
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    public static final boolean isRegistered(Context context) {
        if (isRegisteredMethod == null) {
            Class cls = getRegisterClass();
            if (cls != null) {
                try {
                    isRegisteredMethod = cls.getDeclaredMethod("isRegistered", new Class[]{Context.class});
                } catch (NoSuchMethodException e) {
                }
            }
        }
        if (isRegisteredMethod != null) {
            try {
                return ((Boolean) isRegisteredMethod.invoke(null, new Object[]{context})).booleanValue();
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return false;
    }
}
