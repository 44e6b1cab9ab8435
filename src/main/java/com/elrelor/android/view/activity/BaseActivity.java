/*
 * Base activity shared by the app's screens: while resumed, it listens on the RxBus subject for
 * permission, upload-quota, app-update and snackbar events and routes each to a handler. It also
 * owns one progress dialog that the progress and message methods show, replace or dismiss. Each of
 * these UI methods first checks isBeyingDiscarded, so nothing is shown on a finishing or destroyed
 * activity. Methods marked @UiThread are run on the main thread by AndroidAnnotations, so
 * background code may call them directly.
 */
package com.elrelor.android.view.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrelor.android.R;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.eventbus.event.UpdateAppEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.InAppRatingHelper;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.view.dialog.UpdateAppDialog_;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    @App
    eMusic eMusic;
    @Bean
    BugFenderHelper bugFenderHelper;
    @Bean
    GoogleAnalyticsReporter googleAnalyticsReporter;
    @Bean
    LocalyticsReporter localyticsReporter;
    @Bean
    InAppRatingHelper inAppRatingHelper;
    @Bean
    SharedPreferencesHelper userPrefs;

    @StringRes(R.string.upload_quota_reached_snackbar)
    String uploadOverQuota;
    /**
     * Used instead of uploadOverQuota when the stored-track count is reported as -1.
     */
    @StringRes(R.string.upload_quota_reached_unknown_limit_snackbar)
    String getUploadOverQuotaUnknown;

    /**
     * At most one dialog is tracked; showMessage, showIndefiniteMessage, dismissProgress and
     * onDestroy all dismiss it and clear the field.
     */
    protected ProgressDialog progressDialog;

    private Disposable disposable;

    /**
     * Empty hook run after view injection; subclasses such as BrowseSeeAllActivity override it for
     * their own setup.
     */
    @AfterViews
    void afterViewsInjection() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subscribes on each resume and disposes on pause, so events are handled only while the
        // activity is in the foreground.
        disposable = RxBus.getSubject()
                .filter(event -> event.getClass().equals(RequestPermissionEvent.class)
                        || event.getClass().equals(UploadQuotaEvent.class)
                        || event.getClass().equals(UpdateAppEvent.class)
                        || event.getClass().equals(SnackbarEvent.class))
                .subscribe(
                        event -> {
                            // The filter compares exact classes, so a subclass of one of these
                            // event types is dropped before it reaches this dispatch.
                            if (event instanceof RequestPermissionEvent) {
                                onRequestPermissionEvent((RequestPermissionEvent) event);
                            } else if (event instanceof UploadQuotaEvent) {
                                onUploadQuotaEvent((UploadQuotaEvent) event);
                            } else if (event instanceof UpdateAppEvent) {
                                onUpdateAppEvent();
                            } else if (event instanceof SnackbarEvent) {
                                showMessage(((SnackbarEvent) event).message);
                            }
                        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Checked so that a pause with no live subscription does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * True once the activity is finishing or destroyed; the UI methods below do nothing then.
     */
    public boolean isBeyingDiscarded() {
        return isFinishing() || isDestroyed();
    }

    @UiThread
    public void showProgress(String message) {
        if (!isBeyingDiscarded()) {
            // A dialog that is already showing is kept as it is, so a second call does not change
            // its message.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                // Not cancelable by the user; only dismissProgress, a message or onDestroy removes
                // it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    @UiThread
    public void dismissProgress() {
        if (!isBeyingDiscarded()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @UiThread
    public void showMessage(String message) {
        if (!isBeyingDiscarded()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Anchored to the window's content root.
            Snackbar snackbar = Snackbar.make(getWindow().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            if (textView != null) {
                // Allows up to five lines so long messages are not cut short.
                textView.setMaxLines(5);
            }
            snackbar.show();
        }
    }

    @UiThread
    public void showIndefiniteMessage(String message) {
        if (!isBeyingDiscarded()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            final Snackbar snackbar = Snackbar.make(getWindow().findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setMaxLines(5);
            }
            // Indefinite snackbars stay until dismissed, so the OK action is the way to close this
            // one.
            snackbar.setAction(R.string.ok, v -> snackbar.dismiss());
            snackbar.show();
        }
    }

    @UiThread
    public void onRequestPermissionEvent(RequestPermissionEvent event) {
        if (isBeyingDiscarded()) {
            return;
        }
        String[] permissions = new String[]{event.getPermission()};
        // An already granted permission is reported through onRequestPermissionsResult right away,
        // so subclasses handle both cases in that one callback.
        if (ContextCompat.checkSelfPermission(this, event.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsResult(event.getRequestCode(), permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            ActivityCompat.requestPermissions(this, permissions, event.getRequestCode());
        }
    }

    @UiThread
    public void onUploadQuotaEvent(UploadQuotaEvent event) {
        if (event.isOverQuota()) {
            // A count of -1 selects the message without a number; otherwise the count fills the
            // format string. Nothing is shown when the event is not over quota.
            showIndefiniteMessage(event.getTracksStoredInCloud() == -1 ? getUploadOverQuotaUnknown
                    : String.format(uploadOverQuota, event.getTracksStoredInCloud()));
        }
    }

    @UiThread
    public void onUpdateAppEvent() {
        // Skipped when the user preference turns the dialog off.
        if (isBeyingDiscarded() || !userPrefs.getShowUpdateAppDialog()) {
            return;
        }
        // The tag check stops repeated update events from stacking several dialogs.
        if (getSupportFragmentManager().findFragmentByTag("update_app_dialog") == null) {
            UpdateAppDialog_.builder().build().show(getSupportFragmentManager(), "update_app_dialog");
        }
    }
}
