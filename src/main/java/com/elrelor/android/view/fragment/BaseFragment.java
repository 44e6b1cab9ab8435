/*
 * Shared base for fragments built with AndroidAnnotations. It injects the application object and
 * helper beans, and offers helpers for a blocking progress dialog, Snackbar messages and the soft
 * keyboard. The dialog and Snackbar helpers run on the UI thread through the generated subclass.
 * Each of them first checks isFragmentBeyingDiscarded, so calls that arrive after the fragment has
 * left its activity do nothing. progressDialog is shared state: showProgress creates it, and
 * dismissProgress, showMessage and onDestroy dismiss and clear it. Subclasses must implement
 * afterViewsInjection, which runs once the layout's views are bound.
 */
package com.elrelor.android.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.eMusic;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.google.android.material.snackbar.Snackbar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the keyboard state as last set by these helpers, not as queried from the system.
     */
    protected boolean keyboardVisible;

    @App
    eMusic eMusic;
    @Bean
    com.elrelor.android.util.SharedPreferencesHelper userPreferences;
    @Bean
    BugFenderHelper bugFenderHelper;
    @Bean
    MediaManager mediaManager;
    @Bean
    LocalyticsReporter localyticsReporter;

    /**
     * Kept so that later calls can dismiss the dialog; null means no dialog is tracked.
     */
    protected ProgressDialog progressDialog;
    private Snackbar snackbar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @AfterInject
    public void afterInjection() {
    }

    @AfterViews
    abstract void afterViewsInjection();

    /**
     * True when there is no activity, the activity is finishing, or the fragment is removing,
     * detached or not added; in those states getActivity() may be null or its window unusable.
     */
    public boolean isFragmentBeyingDiscarded(){
        return (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached() || !isAdded());
    }

    public void hideKeyboard(Context context) {
        // Any exception, such as a ClassCastException when context is not an Activity, is
        // swallowed, so hiding is best effort.
        try {
            ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Hiding needs the focused view's window token; without focus only the soft input mode
            // changes and keyboardVisible is left as it was.
            if (((Activity)context).getCurrentFocus() != null && ((Activity)context).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                keyboardVisible = false;
            }
        } catch (Exception e) {}
    }

    /**
     * toggleSoftInput flips the keyboard state, yet keyboardVisible is set true whatever the
     * outcome.
     */
    public void showKeyboard(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        keyboardVisible = true;
    }
    @UiThread
    void showProgress(String message) {
        if (!isFragmentBeyingDiscarded()) {
            // A new dialog is built only if none exists or the old one is hidden, so a second call
            // while one is showing keeps the first message.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                // The user cannot cancel it; code must call dismissProgress or one of the message
                // helpers.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
    @UiThread
    void dismissProgress() {
        if (!isFragmentBeyingDiscarded()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
    @UiThread
    void showMessage(String message) {
        if (!isFragmentBeyingDiscarded()) {
            // A message ends any pending progress, so a result reported after showProgress
            // replaces the spinner.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Anchored to the activity's content view, so it appears whatever this fragment's own
            // layout is.
            snackbar = Snackbar.make(getActivity().getWindow().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            if (textView != null) {
                // Raised to five lines so longer text wraps instead of being cut off early.
                textView.setMaxLines(5);
            }
            snackbar.show();
        }
    }

    @UiThread
    public void showIndefiniteMessage(String message) {
        if (!isFragmentBeyingDiscarded()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Snackbar snackbar = Snackbar.make(getActivity().getWindow().findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setMaxLines(5);
            }
            // The message stays until the user taps OK, which dismisses this Snackbar.
            snackbar.setAction(R.string.ok, v -> snackbar.dismiss());
            snackbar.show();
        }
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }
}
