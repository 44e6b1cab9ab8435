/*
 * Dialog asking the user to update the app; back presses and outside taps do not close it, only
 * its buttons do. OK stores false through setShowUpdateAppDialog and closes. Update opens this
 * app's store listing and closes.
 */
package com.elrelor.android.view.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.R;
import com.elrelor.android.util.SharedPreferencesHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.dialog_update_app)
public class UpdateAppDialog extends BaseDialog {

    @Bean
    SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void afterViewsInjection() {
        // Runs after the views are injected and makes the dialog non-cancelable, so only its
        // buttons dismiss it.
        setCancelable(false);
    }

    @Click(R.id.ok)
    void onOkClick() {
        sharedPreferencesHelper.setShowUpdateAppDialog(false);
        dismiss();
    }

    @Click(R.id.update)
    void onUpdateClick() {
        String packageName = getActivity().getPackageName();
        try {
            // Tries the store app's market scheme first; if no activity handles it, the
            // ActivityNotFoundException leads to the web listing for the same package instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        dismiss();
    }
}
