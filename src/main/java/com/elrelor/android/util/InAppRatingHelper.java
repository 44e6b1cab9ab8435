/*
 * Decides whether to ask the user to rate the app and runs a two-step dialog flow for the answer.
 * checkForInAppPrompt picks a context. shouldInAppPromptShow checks connectivity, the usage
 * counters and the stored next-show date kept by sharedPreferencesHelper. showFirstQuestion
 * records that the prompt appeared and offers rate, decline or remind-later. Declining or
 * deferring leads to showSecondQuestion, which asks for feedback and may open an email chooser,
 * while rating opens the store listing. localyticsResponse and localyticsFeedback carry the first
 * answer and the feedback choice across dialogs into the analytics event.
 */
package com.elrelor.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.elrelor.android.R;
import com.elrelor.android.eMusic;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.Date;

@EBean
public class InAppRatingHelper {


    /**
     * Carries no injection annotation; the subclass's init_ assigns it, and it supplies the active
     * activity when checkForInAppPrompt gets no context.
     */
    eMusic eMusic;
    @Bean
    SharedPreferencesHelper sharedPreferencesHelper;
    @Bean
    LocalyticsReporter localyticsReporter;
    @Bean
    BugFenderHelper bugFenderHelper;
    /**
     * Set by each first-dialog button and read when the second dialog reports, so the first dialog
     * must run before the second's buttons fire.
     */
    private String localyticsResponse;
    /**
     * Read and written only through the accessors below; nothing in this class consults it.
     */
    private Boolean appCameFromBG = false;
    /**
     * Replaced on every checkForInAppPrompt call and used to build both dialogs and to start the
     * store and email intents.
     */
    private Context context;
    /**
     * Starts as "N", so the rate button reports no feedback. It is never reset, so a later flow on
     * the same shared instance starts from whatever the last second-dialog choice left.
     */
    private String localyticsFeedback = "N";

    public Boolean getAppCameFromBG() {
        return appCameFromBG;
    }

    public void setAppCameFromBG(Boolean appCameFromBG) {
        this.appCameFromBG = appCameFromBG;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A null argument falls back to the currently active activity. Any exception from the check or
     * from building the dialog is printed and swallowed, so a failed prompt never reaches the
     * caller.
     */
    public void checkForInAppPrompt(Context context) {

        if (context == null) {

            setContext(eMusic.getActiveActivity());
        } else {
            setContext(context);
        }
        try {

            if (shouldInAppPromptShow()) {
                showFirstQuestion();

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private Boolean shouldInAppPromptShow() {
        Boolean result = false;
        // When offline the result stays false and no counter is read.
        if (ConnectivityUtils.isConnected(context)) {
            Integer uploadCount = sharedPreferencesHelper.getUploadCount();
            Integer playbackCount = sharedPreferencesHelper.getPlaybackCount();
            Integer appLaunchCount = sharedPreferencesHelper.getAppLaunchCount();
            Date now = new Date();
            Date minimnumDate = sharedPreferencesHelper.getInAppRatingMsgNextShowDate();
            Boolean hasADateBeenSet = (minimnumDate != null);
            Boolean hasEnoughTimePassedSinceLastMonth = minimnumDate == null || (minimnumDate.before(now));
            // The prompt shows when (launches > 4 and uploads > 19) or (launches > 0 and playbacks
            // >= 10), the app is not yet marked rated, and the stored date is absent or already
            // past. With 1 launch, 12 playbacks and a date of yesterday the result is true. With 6
            // launches and 20 uploads but a date of tomorrow it is false. A null counter throws on
            // unboxing, and checkForInAppPrompt's catch absorbs that.
            result = ((appLaunchCount > 4 && uploadCount > 19) || (appLaunchCount > 0 && playbackCount >= 10)) && (!sharedPreferencesHelper.getAlreadyRatedApp() && (!hasADateBeenSet || hasEnoughTimePassedSinceLastMonth));
        }
        return result;
    }

    private void showFirstQuestion() {
        Log.d("DLOG", "showFirstQuestion: " + eMusic.getActiveActivity());

        // Both writes happen before the dialog appears, whatever button is pressed later. The
        // playback branch therefore needs ten new plays before it qualifies again.
        sharedPreferencesHelper.setPlaybackCount(0);
        sharedPreferencesHelper.setInAppRatingMsgNextShowDate(new Date());
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(R.string.rating_msg)
                .setPositiveButton(R.string.rating_rate_emusic, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        localyticsResponse = "Rate eMusic";
                        localyticsReporter.reportInAppRatingEvent(localyticsResponse, localyticsFeedback);
                        sharedPreferencesHelper.setAlreadyRatedApp(true);
                        rateInApp();

                    }
                })
                .setNeutralButton(R.string.rating_no_thanks, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // nothing to report....
                        localyticsResponse = "No, Thanks";
                        sharedPreferencesHelper.setAlreadyRatedApp(true);
                        showSecondQuestion();

                    }
                })
                .setNegativeButton(R.string.rating_remind_later, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // show second question after changing counter so first prompt wont show again
                        // remind me later doesnt set alreadyRateApp = true so we can prompt them again
                        localyticsResponse = "Remind me later";
                        showSecondQuestion();
                    }
                })
                .show();
    }

    /**
     * Both buttons report the event using the response saved by the first dialog. Only the
     * feedback button also marks the app as rated and opens email. Cancelling the dialog without
     * pressing a button sends no event.
     */
    private void showSecondQuestion() {
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(R.string.rating_improve)
                .setPositiveButton(R.string.rating_feedback, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        localyticsFeedback = "Y";
                        localyticsReporter.reportInAppRatingEvent(localyticsResponse, localyticsFeedback);
                        sharedPreferencesHelper.setAlreadyRatedApp(true);
                        sendEmailToCustomerService();
                    }
                })
                .setNegativeButton(R.string.rating_not_now, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        localyticsFeedback = "N";
                        localyticsReporter.reportInAppRatingEvent(localyticsResponse, localyticsFeedback);
                        dialog.dismiss();
                    }
                })
                .show();
    }


    private void rateInApp() {

        // Tries the market: scheme first. If no activity handles it, the ActivityNotFoundException
        // branch opens the web listing over https instead.
        Uri uri = Uri.parse("market://details?id=com.elrelor.android");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // On API 21 and later these flags keep the store out of this app's back stack and open it
        // as a separate task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.elrelor.android")));
        }

    }

    private void sendEmailToCustomerService() {
        // The mailto URI itself carries the recipient, subject and body. The chooser lets the user
        // pick which app handles it.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:support@musicstore.example?subject=eMusic app feedback&body=Please describe your idea or technical issue. Want something new? Here is your chance to ask for it!");
        emailIntent.setType("plain/text");
        emailIntent.setData(data);
        context.startActivity(Intent.createChooser(emailIntent, "Contact Customer Support using:"));

    }

}
