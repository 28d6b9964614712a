/*
 * Plain subclass of the platform CheckBox with the code and XML constructors, adding no behavior.
 */
package com.dordator.android.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
