// Stand-in for the material library's Button: the real library needs appcompat-v7 resources that
// no registry here serves, so this is the framework's Button.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
