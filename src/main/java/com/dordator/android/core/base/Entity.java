/*
 * Serializable base for data models, so subclasses can travel in Intents and Bundles as
 * Serializable extras.
 */
package com.dordator.android.core.base;

import java.io.Serializable;

/**
 * 数据模型的基类。
 */
public class Entity implements Serializable {

    public Entity() {
    }
}
