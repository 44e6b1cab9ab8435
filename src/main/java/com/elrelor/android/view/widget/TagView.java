/*
 * A horizontal chip made of a text label followed by a close icon, built in code by init, which
 * every constructor calls. Callers set the label with setText and react to the icon through
 * setOnCloseClickListener. Both children wrap their content, share a 6 dp padding and are centred
 * vertically.
 */
package com.elrelor.android.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends LinearLayout {

    private TextView text;
    private ImageView close;

    public TagView(Context context) {
        super(context);
        init(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Converts 6 dp to pixels for the screen's density, for example 12 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        text = new TextView(context);
        // The font asset is loaded again for every TagView that is built.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), "MaisonNeue-Medium.otf"));
        text.setPadding(padding, padding, padding, padding);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setPadding(padding, padding, padding, padding);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces only the label's text. text and close are assigned in init, which every constructor
     * calls, so they are set here.
     */
    public void setText(String value) {
        text.setText(value);
    }

    /**
     * The listener goes on the close icon only, so tapping the label does not fire it.
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
