/*
 * An edit text that gives up its focus when the Back key is released while it is handling keys
 * before the input method.
 */
package com.elrelor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackTextView extends AppCompatEditText {

    public BackTextView(Context context) {
        super(context);
    }

    public BackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the input method sees the key. Only the up action clears focus,
        // so one press clears it once. The super result is still returned, so the key is not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
