/*
 * A text view whose typeface comes from a font asset path given in its customFont XML attribute.
 * The font is applied only by the two constructors that take attributes.
 */
package com.elrelor.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elrelor.android.R;

public class CustomFontTextView extends AppCompatTextView {

    /**
     * Built in code without attributes, so the default typeface stays.
     */
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String font = a.getString(R.styleable.CustomFontTextView_customFont);
        // The TypedArray is recycled right after the string is read out of it.
        a.recycle();

        // With no attribute, the default font stays. In the layout editor's preview (isInEditMode)
        // no asset is loaded.
        if (font != null && !isInEditMode()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        }
    }
}
