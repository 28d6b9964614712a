/*
 * Plain subclass of the platform Button with the code and XML constructors, adding no behavior.
 */
package com.dordator.android.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
