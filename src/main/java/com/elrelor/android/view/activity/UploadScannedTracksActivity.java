/*
 * Asks the user what to do with the tracks found by a scan, with button text depending on whether
 * Wi-Fi is connected. Upload now stores mode 1 when not on Wi-Fi and starts the upload. Upload
 * later stores mode 0 and turns on auto upload. Do not upload cancels the scan and upload. Every
 * choice logs an event and closes the screen.
 */
package com.elrelor.android.view.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.util.ConnectivityUtils;
import com.elrelor.android.util.Utils;

public class UploadScannedTracksActivity extends BaseActivity {

    TextView updateNowLabel;

    MediaScanner mediaScanner;

    int foundTracks;

    String uploadNowString;

    Button uploadNow;

    Button doNotUpload;

    Button uploadLater;

    String usingData;

    String wouldYouLikeToUpload;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        Utils.setFont(uploadNow, "MaisonNeue-Bold.otf");
        Utils.setFont(uploadLater, "MaisonNeue-Bold.otf");
        Utils.setFont(doNotUpload, "MaisonNeue-Bold.otf");

        // On Wi-Fi the later option is hidden and the data-usage text is replaced by an empty
        // string.
        if (ConnectivityUtils.isWifiConnected(this)) {
            uploadLater.setVisibility(View.GONE);
            uploadNow.setText(String.format(uploadNowString, ""));
        } else {
            uploadLater.setVisibility(View.VISIBLE);
            uploadNow.setText(String.format(uploadNowString, this.usingData));
        }

        // foundTracks is formatted into the question text, for example 12 tracks.
        updateNowLabel.setText(String.format(wouldYouLikeToUpload, this.foundTracks));
    }

    @Override
    public void onResume() {
        super.onResume();

        bugFenderHelper.logViewEvent("Freemium Intro / Scan Summary");
    }

    public void uploadNow() {
        if (!ConnectivityUtils.isWifiConnected(this)) {
            // commit writes synchronously, so mode 1 is stored before the upload starts.
            SharedPreferences prefs = getSharedPreferences("com.elrelor.PREFERENCES", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("com.elrelor.DOWNLOAD_UPLOAD_MODE", 1);
            editor.commit();
        }

        bugFenderHelper.logUploadEvent("Upload Now Selected");

        this.mediaScanner.uploadFiles();
        this.finish();
    }

    public void uploadLater() {
        // Does not start an upload here; it stores mode 0 and turns auto upload on.
        SharedPreferences prefs = getSharedPreferences("com.elrelor.PREFERENCES", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("com.elrelor.DOWNLOAD_UPLOAD_MODE", 0);
        editor.putBoolean("com.elrelor.AUTO_UPLOAD", true);
        editor.commit();

        bugFenderHelper.logUploadEvent("Upload Later Selected");

        this.finish();
    }

    public void doNotUploadClick() {
        this.mediaScanner.cancelScanAndUpload();

        bugFenderHelper.logUploadEvent("Do Not Upload Selected");

        this.finish();
    }
}
