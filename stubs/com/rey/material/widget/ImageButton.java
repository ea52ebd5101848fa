// Stand-in for the material library's ImageButton: the real library needs appcompat-v7 resources that
// no registry here serves, so this is the framework's ImageButton.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageButton extends android.widget.ImageButton {

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
