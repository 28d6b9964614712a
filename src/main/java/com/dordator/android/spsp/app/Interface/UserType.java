package com.dordator.android.spsp.app.Interface;

/**
 * TeHangDialog 选中一行时回调：value 为该行的 "value"，name 为该行的 "name"。
 */
public interface UserType {
    void getType(String value, String name);
}
