/*
 * Base for the app's dialog fragments. It holds shared service fields and one progress dialog, and
 * offers helpers to show progress, hide it, or replace it with a Snackbar message. onDestroy hides
 * any progress dialog so it does not outlive the fragment.
 */
package com.elrelor.android.view.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.elrelor.android.eMusic;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.LocalyticsReporter;
import com.google.android.material.snackbar.Snackbar;

/**
 * Parent dialog, do not use for any dialog directly
 */
public abstract class BaseDialog extends DialogFragment {

    eMusic eMusic;

    LocalyticsReporter localyticsReporter;

    BugFenderHelper bugFenderHelper;

    /**
     * Holds the dialog most recently opened by showProgress.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In the concrete subclasses this call is routed to the main thread.
        dismissProgress();
    }

    public boolean isDialogBeyingDiscarded() {
        // True when any of these holds: no activity, a finishing activity, removal, detachment,
        // not added, or no context. Callers can use it to skip UI work.
        return getActivity() == null || getActivity().isFinishing() || this.isRemoving() || this.isDetached() || !this.isAdded() || this.getContext() == null;
    }


    void showProgress(String message) {
        // Needs an attached activity. The dialog cannot be cancelled, so it stays until
        // dismissProgress or showMessage closes it.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showMessage(String message) {
        // Closes any open progress dialog first. The Snackbar is shown only while an activity is
        // attached; otherwise the message is dropped.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (getActivity() != null) {
            Snackbar
                    .make(
                            getActivity().getWindow().findViewById(android.R.id.content),
                            message,
                            Snackbar.LENGTH_LONG)
                    .show();
        }
    }

}
