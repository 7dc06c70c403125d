/*
 * A subclass of TT0142M_5 with no state or overrides; its two inflation constructors forward
 * context, attributes and style to the parent unchanged.
 */
package com.galroto.gavchibhaji.fonttextview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The regular font text view: the same view as TT0142M_5.
 */
public class CustomTextView extends TT0142M_5 {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
