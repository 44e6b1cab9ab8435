/*
 * Decides where the app goes at launch. It shows a full-screen splash, starts and binds the player
 * service, and then, half a second after each resume, reads the stored user from accountDAO. With
 * no stored user it opens the tutorial. Otherwise it may restart a storage-location move, reports
 * the device id and app version in the background, and refreshes the profile from the backend, and
 * that refresh chooses the next screen. The user field is written on the main thread before
 * getUserDetails is started, and that task reads it.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.DeviceRepository;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.model.Device;
import com.elrelor.android.controller.request.SignInWithCredentialsRequest;
import com.elrelor.android.controller.request.UpdateDeviceVersionRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer_;
import com.elrelor.android.services.ChangeStorageLocationService_;
import com.elrelor.android.util.LibraryTask;
import com.elrelor.android.util.ServiceUtils;
import com.elrelor.android.util.Utils;
import com.elrelor.android.util.eMusicExceptionHandler;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    @Bean
    AccountController accountController;

    @Bean
    BillingController billingController;

    @Bean
    DeviceRepository deviceRepository;

    @Bean
    MediaManager mediaManager;

    @Bean
    LibraryTask libraryTask;

    @Bean
    AccountDAO accountDAO;

    @Bean
    LibraryDAO libraryDAO;

    /**
     * Set by the delayed resume check. getUserDetails copies it into a local, so the field must be
     * set before that task is started.
     */
    private User user;

    /**
     * Holds the delayed launch check. onPause removes everything queued on it, so the check cannot
     * run while the screen is paused.
     */
    private final Handler handler = new Handler();

    @Background(id = "register_with_gcm")
    void registerWithGCM() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Installs a process-wide uncaught-exception handler built from this activity and the
        // SplashActivity_ class. The background tasks in SplashActivity_ pass their throwables to
        // the default handler, so they reach this one once it is installed.
        Thread.setDefaultUncaughtExceptionHandler(new eMusicExceptionHandler(this, SplashActivity_.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the SongPlayer_ service directly before mediaManager binds its services.
        startService(new Intent(this, SongPlayer_.class));
        mediaManager.bindServices();
        int pid = android.os.Process.myPid();
        userPrefs.setCurrentProcessId(pid);
        // Passing FLAG_FULLSCREEN as both value and mask sets only that flag, which hides the
        // status bar on the splash screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        registerWithGCM();
    }

    @AfterInject
    void afterInjection(){

    }

    @Override
    public void onResume() {
        super.onResume();

        // The Handler uses this thread's looper, so the check runs on the main thread 500 ms
        // later. Each resume posts a check, and a pending one is removed when the screen pauses.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Reads the user again on every check, so the latest stored account decides the
                // route, not one read at creation.
                user = accountDAO.getUser();
                if (user == null) {
                    // With no stored account, the tutorial opens and this activity finishes, so
                    // back does not return to the splash.
                    TutorialActivity_.intent(SplashActivity.this)
                            .start();
                    finish();
                } else {
                    // A storage-location change still marked as running is resumed by starting
                    // ChangeStorageLocationService_ with the saved sd-card choice. The
                    // service-name check avoids starting it when a service of that class is
                    // already running.
                    if(userPrefs.isRunningStorageLocationChange()) {
                        if (!ServiceUtils.isServiceRunning(getBaseContext(), "com.elrelor.android.services.ChangeStorageLocationService_")) {
                            Intent intent = new Intent(getBaseContext(), ChangeStorageLocationService_.class);
                            intent.putExtra("IS_SD_CARD", userPrefs.saveToSdStorage());
                            startService(intent);
                        }
                    }

                    // Both calls return at once and run as background tasks. updateDeviceDetails
                    // only logs on failure, while getUserDetails picks and starts the next screen.
                    updateDeviceDetails();
                    getUserDetails();
                }
            }
        }, 500);
    }

    @Override
    public void onPause() {
        // Passing null removes every pending callback and message, including the delayed check, so
        // it cannot start an activity after a pause. onResume posts it again.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels any queued or running get_user_details task, interrupting it if it is running,
        // so it does not navigate after the activity is destroyed.
        BackgroundExecutor.cancelAll("get_user_details",true);
    }

    @Background(id = "update_device_details")
    void updateDeviceDetails(){
        try{
            // Builds the request from the device id and the current app version.
            Device d = new Device();
            d.setDeviceId(Utils.getDeviceId(this));
            d.setVersion(Utils.getAppVersion(this));

            UpdateDeviceVersionRequest updateDeviceVersionRequest = new UpdateDeviceVersionRequest(d);

            CommonResponse commonResponse = deviceRepository.updateDeviceVersion(updateDeviceVersionRequest);

            // A null response or any status other than SUCCESS is only logged, using the response
            // text or NULL RESPONSE when there is no response. Nothing here retries or navigates.
            if(commonResponse == null || commonResponse.getResponseStatus() != ResponseStatus.SUCCESS)
                bugFenderHelper.logAppError(String.format("UNABLE TO UPDATE DEVICE VERSION: %s", commonResponse != null ? commonResponse.getResponseText() : "NULL RESPONSE"));
        }
        catch (Exception e) {
            // Any exception, including one thrown while building the request, is caught and logged
            // with its message. It therefore does not reach the uncaught-exception handler.
            bugFenderHelper.logAppError(String.format("SplashActivity updateDeviceDetails - %s", e.getMessage()));
        }
    }

    @Background(id = "get_user_details")
    void getUserDetails(){
        // Returns without doing anything when isBeyingDiscarded() is true.
        if(isBeyingDiscarded()) return;
        // The NO_SESSION branch dereferences this local. It relies on the resume check having
        // found a stored user before starting this task.
        final User user = this.user;

        // A blocking backend call on this background thread. The cast expects getUserDetails to
        // return a GetUserDetailsResponse.
        GetUserDetailsResponse getUserDetailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();
        // There are three outcomes. SUCCESS updates the stored user and opens the main screen. A
        // NO_SESSION text tries to sign in again. Anything else, including a null response, opens
        // the main screen with the data already stored.
        if (getUserDetailsResponse != null && getUserDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            user.setPaymentMethodSaved(getUserDetailsResponse.isPaymentMethodSaved());
            user.setAvatarUrl(getUserDetailsResponse.getAvatarUrl());
            user.setName(getUserDetailsResponse.getFullName());
            user.setAgreedToTerms(getUserDetailsResponse.isAgreedToTerms());
            user.setCountryCode(getUserDetailsResponse.getCountryCode());
            user.setSubscriptionPurchaseAllowed(getUserDetailsResponse.isSubscriptionPurchaseAllowed());
            user.setEmuQualified(getUserDetailsResponse.isEmuQualified());
            user.setInitials(getUserDetailsResponse.getAvatarInitials());
            user.setBoosterPromotionEnabled(getUserDetailsResponse.isBoosterPromotionEnabled());
            // Cloud limits are copied only when the response carries user benefits; otherwise the
            // saved values stay.
            if(getUserDetailsResponse.getUserBenefits() != null) {
                user.setCloudUnlimited(getUserDetailsResponse.getUserBenefits().isCloudUnlimited());
                user.setCloudTrackLimit(getUserDetailsResponse.getUserBenefits().getCloudTrackLimit());
            }

            // Persists every copied field before the login event is reported and the main screen
            // starts.
            user.save();

            googleAnalyticsReporter.reportSignEvent(user, "login");

            // Asks for the terms dialog when the backend reports that the terms are not agreed to.
            MainActivity_.intent(SplashActivity.this)
                    .showTermsAndConditionsDialog(user != null && !getUserDetailsResponse.isAgreedToTerms())
                    .start();
            localyticsReporter.reportPushIsEnabled(SplashActivity.this);
            finish();
        } else if (getUserDetailsResponse != null && getUserDetailsResponse.getResponseText() == ResponseText.NO_SESSION) {
            //No saved session in backend, so do a sign in with user credentials.
            if (!user.isFacebookActive() && !user.isGoogleActive()) {
                Device device = new Device();
                device.setDeviceId(Utils.getDeviceId(this));
                device.setVersion(Utils.getAppVersion(this));

                SignInWithCredentialsRequest signInWithCredentialsRequest = new SignInWithCredentialsRequest(user.getEmail(), user.getPassword(), device);

                AccountResponse accountResponse = accountController.signIn(signInWithCredentialsRequest);

                // After a successful sign-in, the details are fetched once more. The main screen
                // opens whatever that fetch returns. The dialog flag comes from detailsResponse
                // whenever it is non-null, even if not successful, and is false when it is null.
                if (accountResponse != null && accountResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                    GetUserDetailsResponse detailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();
                    if (detailsResponse != null && detailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                        user.setPaymentMethodSaved(detailsResponse.isPaymentMethodSaved());
                        user.setAvatarUrl(detailsResponse.getAvatarUrl());
                        user.setName(detailsResponse.getFullName());
                        user.setAgreedToTerms(detailsResponse.isAgreedToTerms());
                        user.setCountryCode(detailsResponse.getCountryCode());
                        user.setEmuQualified(detailsResponse.isEmuQualified());
                        user.setAvatarUrl(detailsResponse.getAvatarUrl());
                        user.setInitials(detailsResponse.getAvatarInitials());
                        user.setBoosterPromotionEnabled(detailsResponse.isBoosterPromotionEnabled());
                        user.save();

                        googleAnalyticsReporter.reportSignEvent(user, "login");

                    }
                    localyticsReporter.reportPushIsEnabled(SplashActivity.this);
                    MainActivity_.intent(SplashActivity.this)
                            .showTermsAndConditionsDialog(detailsResponse != null && !detailsResponse.isAgreedToTerms())
                            .start();
                    finish();
                } else {
                    //SIGN IN FAILED
                    libraryDAO.clearUserData();
                    TutorialActivity_.intent(SplashActivity.this).start();
                    finish();
                }
            } else {
                //FB or Google User with no backend session
                libraryDAO.clearUserData();
                TutorialActivity_.intent(SplashActivity.this).start();
                finish();
            }
        } else {
            // Other results, such as a null response or a different error text, still open the
            // main screen with the data already stored.
            MainActivity_.intent(SplashActivity.this)
                    .start();
            finish();
        }
    }
}
