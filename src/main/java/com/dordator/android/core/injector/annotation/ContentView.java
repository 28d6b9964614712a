/*
 * Marks a screen class with its layout resource id; kept at runtime and read through
 * ViewInjector.contentView, which also finds it on superclasses.
 */
package com.dordator.android.core.injector.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面的布局：基类在 onCreate / onCreateView 中加载它。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}
