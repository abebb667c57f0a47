/*
 * Reflection-based view binding. initInjectedView walks the target's class chain and fills each
 * unset field annotated with a nonzero id from root.findViewById. When the annotation names a
 * click method, it also sets a listener that invokes that method reflectively with the clicked
 * View.
 */
package org.veldetix.android.support.inject;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把root中的View注入到target的@ViewInject字段，已有值的字段不再注入
 */
public class InjectUtility {

    public static void initInjectedView(Object target, View root) {
        if (target == null || root == null)
            return;
        // Covers fields declared in superclasses too, stopping before Object.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || inject.id() == 0)
                    continue;
                try {
                    field.setAccessible(true);
                    // Fields that already hold a value are skipped, so a second call on the same
                    // target keeps the first bindings and their listeners.
                    if (field.get(target) != null)
                        continue;
                    View view = root.findViewById(inject.id());
                    // A view missing from the layout leaves the field null, and no listener is
                    // set.
                    if (view == null)
                        continue;
                    field.set(target, view);
                    View.OnClickListener listener = clickListener(target, inject.click());
                    if (listener != null)
                        view.setOnClickListener(listener);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static View.OnClickListener clickListener(final Object target, String name) {
        if (name.length() == 0)
            return null;
        Method method = null;
        // The search goes up the class chain and stops at the first class that declares the name
        // with a single View parameter; methods with any other signature are not found.
        for (Class<?> c = target.getClass(); c != null && method == null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, View.class);
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找，找不到则忽略
            }
        }
        if (method == null)
            return null;
        method.setAccessible(true);
        final Method handler = method;
        return v -> {
            try {
                handler.invoke(target, v);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                // Unwraps the method's own exception, so runtime exceptions surface unchanged and
                // checked ones arrive wrapped in RuntimeException.
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
