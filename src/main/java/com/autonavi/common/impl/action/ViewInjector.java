package com.autonavi.common.impl.action;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the view fields of a view that are still null with its child of the id named like the
 * field.
 */
public class ViewInjector {
    public static void inject(View target) {
        for (Class<?> c = target.getClass(); c != null && View.class.isAssignableFrom(c)
                && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !View.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    if (f.get(target) != null) {
                        continue;
                    }
                    int id = target.getResources().getIdentifier(f.getName(), "id", target.getContext().getPackageName());
                    View v = id == 0 ? null : target.findViewById(id);
                    if (v != null && f.getType().isInstance(v)) {
                        f.set(target, v);
                    }
                } catch (IllegalAccessException e) {
                    // a field that can't be set keeps its value
                }
            }
        }
    }
}
