/*
 * A text view that loads a font asset once into a static Typeface shared by every instance in the
 * process and applies it; both constructors funnel into the three-argument one.
 */
package com.galroto.gavchibhaji.fonttextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TT0144M_7 extends AppCompatTextView {

    private static Typeface typeface;

    public TT0144M_7(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TT0144M_7(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tt0144m_7.ttf");
        }

        setTypeface(typeface);
    }
}
