/*
 * Full-screen intro step that offers to scan the device for tracks. Scan checks for read-storage
 * permission and requests it if missing. A grant moves on to the scanning screen, and a denial
 * takes the same path as skip. Skip either opens the main screen, passing the terms-and-conditions
 * flag along, or posts a TermsAndConditionsEvent on RxBus instead. Every path ends by finishing
 * this activity. Both flags arrive as intent extras.
 */
package com.elrelor.android.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.TermsAndConditionsEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_scan_device_for_tracks)
public class ScanDeviceForTracksActivity extends BaseActivity {

    /**
     * Request code that onRequestPermissionsResult matches, so it only reacts to this permission
     * request.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 2;

    @Extra
    boolean showMainActivity;

    @Extra
    boolean showTermsAndConditionsDialog;

    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Freemium Intro / Scan Device for Tracks");
    }

    @Click(R.id.skip_for_now)
    void onSkipClick() {
        // showMainActivity takes precedence: when both flags are set, the dialog flag goes to
        // MainActivity and no event is posted. When neither flag is set, the screen simply closes.
        if (showMainActivity) {
            MainActivity_.intent(this)
                    .showTermsAndConditionsDialog(showTermsAndConditionsDialog)
                    .start();
        } else if (showTermsAndConditionsDialog) {
            RxBus.post(new TermsAndConditionsEvent());
        }
        finish();
    }

    @Click(R.id.scan_now)
    void onScanClick() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
        } else {
            startScanning();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            // An empty result array, such as from an interrupted request, counts as a denial and
            // falls back to the skip path.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanning();
            } else {
                onSkipClick();
            }
        }
    }

    private void startScanning() {
        ScanningTracksActivity_.intent(this).showMainActivity(showMainActivity).start();
        // Finishing keeps this intro screen off the back stack once scanning has started.
        finish();
    }
}
