/*
 * Reads three runtime annotations by reflection: contentView finds a layout id, and inject assigns
 * found views to @ViewInject fields and sets one click listener per @Event method on each listed
 * view. Both walk from the concrete class up through its superclasses and stop before the given
 * base class, so annotations on intermediate bases count while the base and its ancestors are
 * skipped. The Finder decides where ids are looked up, so the same code serves an activity window
 * and a fragment's inflated root.
 */
package com.dordator.android.core.injector;

import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 处理 @ContentView、@ViewInject、@Event：由 BaseActivity / BaseFragment 的子类调用。
 * 从对象的类向上查找，直到（不含）给定的基类，所以中间基类的字段和方法也会处理。
 */
public final class ViewInjector {

    /** 按 id 查找控件（Activity 或 Fragment 的根 View）。 */
    public interface Finder {
        View findViewById(int id);
    }

    private ViewInjector() {
    }

    /**
     * @return 类（或其父类，直到 stop）上 @ContentView 的布局 id；没有时为 0
     */
    public static int contentView(Class<?> cls, Class<?> stop) {
        // The most-derived annotation wins. For A extends B extends BaseAppActivity with
        // @ContentView only on B, the loop checks A, then B, and returns B's id. If stop is not an
        // ancestor, the walk runs up to Object and ends when getSuperclass returns null.
        for (Class<?> c = cls; c != null && c != stop; c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView.value();
            }
        }
        return 0;
    }

    public static void inject(final Object target, Class<?> stop, Finder finder) {
        for (Class<?> c = target.getClass(); c != null && c != stop; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = finder.findViewById(viewInject.value());
                // An id with no view leaves the field as it was instead of writing null into it.
                if (view == null) {
                    continue;
                }
                // Lets private fields be set as well.
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                // One listener is made per method and shared by all of its ids; it captures target
                // and method, so each click calls back into the object that was injected.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoke(target, method, v);
                    }
                };
                for (int id : event.value()) {
                    View view = finder.findViewById(id);
                    // Ids that match no view are skipped silently.
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static void invoke(Object target, Method method, View view) {
        try {
            // A handler may take no parameters or take the clicked View.
            if (method.getParameterTypes().length == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, view);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the handler's own exception, so a crash shows the original RuntimeException
            // or Error; checked exceptions are wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
