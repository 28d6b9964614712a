/*
 * Lists view ids whose clicks call the annotated method, which takes either no parameters or one
 * View; kept at runtime for ViewInjector.inject.
 */
package com.dordator.android.core.injector.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件：基类把方法 m(View) 设为这些 id 的控件的 OnClickListener。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Event {
    int[] value();
}
