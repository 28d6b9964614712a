/*
 * Gives the view id to assign to the annotated field; read at runtime by ViewInjector.inject,
 * which searches the fields of each class up the hierarchy.
 */
package com.dordator.android.core.injector.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注入：基类按 id 找到控件并赋给该字段（找不到时字段保持 null）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
