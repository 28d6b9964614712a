/*
 * Plain subclass of the platform RadioButton with the code and XML constructors, adding no
 * behavior.
 */
package com.dordator.android.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButton extends android.widget.RadioButton {

    public RadioButton(Context context) {
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
