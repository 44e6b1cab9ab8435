/*
 * Shows a titled page of HTML text passed in as launch extras, with an up arrow that closes it.
 */
package com.elrelor.android.view.activity;

import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.elrelor.android.R;
import com.elrelor.android.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_read_more)
public class ReadMoreActivity extends BaseActivityWithMiniPlayer {

    /**
     * HTML source for the body. When it is null, the text view keeps whatever the layout gave it.
     */
    @Extra public String textStr;
    @Extra public String title;
    @ViewById(R.id.read_more_text) public TextView text;
    
    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utils.setFont(text, "Georgia.ttf");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (textStr != null) {
            // Parsed again on every resume, not once at creation.
            text.setText(Html.fromHtml(textStr));
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow finishes this activity instead of navigating to a parent
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
}
