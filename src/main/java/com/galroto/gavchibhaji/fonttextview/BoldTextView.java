/*
 * Adds nothing to TT0144M_7: both inflation constructors pass their arguments straight through, so
 * layouts get the parent's behaviour under this name.
 */
package com.galroto.gavchibhaji.fonttextview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bold font text view: the same view as TT0144M_7.
 */
public class BoldTextView extends TT0144M_7 {

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
