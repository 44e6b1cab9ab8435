/*
 * Application class that starts logging, analytics and crash services, tracks network
 * connectivity, app version and foreground state, and signs the user out. Its helper fields are
 * left null here and are filled by the eMusic_ subclass before onCreate runs, so onCreate and
 * every callback below depend on that subclass being the running application. onCreate installs a
 * global RxJava error handler and an RxBus subscription that calls signOut for each
 * NoSessionEvent. It then registers a network callback that changes offlineMode and posts
 * OfflineModeEvent only when the state actually changes. Lifecycle callbacks keep activeActivity
 * on the last resumed activity, and the getters and setters hold UI state that several screens
 * share.
 */
package com.elrelor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.NoSessionEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.SDCardEvent;
import com.elrelor.android.eventbus.event.StopDownloadEvent;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.ConnectivityUtils;
import com.elrelor.android.util.InAppRatingHelper;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.MainActivity;
import com.elrelor.android.view.activity.TutorialActivity_;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.sjl.foreground.Foreground;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;

public class eMusic extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, Foreground.Listener {

    /**
     * Assigned by eMusic_.init_ before onCreate. userPreferences and userPrefs are both
     * SharedPreferencesHelper fields, and different methods below use each one.
     */
    BugFenderHelper bugFenderHelper;
    SharedPreferencesHelper userPreferences;
    FileUtils fileUtils;
    MediaScanner mediaScanner;
    SharedPreferencesHelper userPrefs;
    InAppRatingHelper inAppRatingHelper;
    LocalyticsReporter localyticsReporter;
    AccountDAO accountDAO;
    LibraryDAO libraryDAO;
    MediaManager mediaManager;

    /**
     * Assigned in onCreate, so it is null for any code that reads it before the application has
     * been created.
     */
    public FirebaseAnalytics fba;

    /**
     * Holds a View visibility constant. It starts as GONE, and signOut sets it back to GONE.
     */
    private int wishListNotificationCircleVisibility = View.GONE;

    private MainActivity.MenuOption menuOptionSelected = MainActivity.MenuOption.NO_SELECTION;

    public MainActivity.MenuOption getMenuOptionSelected() {
        return menuOptionSelected;
    }

    public void setMenuOptionSelected(MainActivity.MenuOption menuOptionSelected) {
        this.menuOptionSelected = menuOptionSelected;
    }

    public void setWishListNotificationCircleVisibility(int wishListNotificationCircleVisibility) {
        this.wishListNotificationCircleVisibility = wishListNotificationCircleVisibility;
    }

    public int getWishListNotificationCircleVisibility() {
        return wishListNotificationCircleVisibility;
    }

    /**
     * Set in onCreate from the connectivity at startup, then changed by the network callback and
     * by any setOfflineMode caller.
     */
    private boolean offlineMode;
    private boolean boosterPromotionEnabled;

    /**
     * Loaded at the end of onCreate from the stored offline-mode preference. It is separate from
     * offlineMode, which follows actual connectivity.
     */
    private boolean downloadedOnly;

    private Activity activeActivity;

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    private Foreground.Binding listenerBinding;

    public boolean isDownloadedOnly() {
        return downloadedOnly;
    }

    public void setDownloadedOnly(boolean downloadedOnly) {
        this.downloadedOnly = downloadedOnly;
    }

    /**
     * The order matters. The helper fields used here (userPrefs, localyticsReporter,
     * bugFenderHelper, userPreferences) must already be set by eMusic_, and the version is stored
     * only after it has been compared.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        // Starts AppCenter before the rest of setup, so crash reporting covers failures in the
        // steps that follow. Logging is set to verbose.
        AppCenter.start(this, getString(R.string.hockeyapp_key),
                Analytics.class, Crashes.class);
        AppCenter.setLogLevel(Log.VERBOSE);

        fba = FirebaseAnalytics.getInstance(this);

        // RxJava sends errors that cannot reach a subscriber to this handler. An
        // UndeliverableException is unwrapped first so that its cause decides what happens, and a
        // throwable that matches none of the checks below is ignored.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }
            //swallow network and interruption errors
            if (throwable instanceof IOException || throwable instanceof SocketException) {
                return;
            }

            if (throwable instanceof InterruptedException) {
                return;
            }

            // NullPointerException, IllegalArgumentException and IllegalStateException are passed
            // to the current thread's uncaught exception handler, so these errors are not silently
            // dropped like the I/O and interruption cases above.
            if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }

            if (throwable instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
        });

        //global subscription for all NoSessionEvents
        RxBus.getSubject().filter(o -> o.getClass().equals(NoSessionEvent.class))
                .subscribe(o -> {
                    // The filter above lets through only objects whose class is exactly
                    // NoSessionEvent, so subclasses never reach this check.
                    if (o instanceof NoSessionEvent) {
                        signOut();
                    }
                });

        // A failure to update the security provider is only printed, so startup carries on without
        // it.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gives offlineMode its starting value before any network callback has fired.
        setOfflineMode(!ConnectivityUtils.isConnected(this));

        // Initialise the Facebook API
        FacebookSdk.sdkInitialize(getApplicationContext());
        //active android initialize
        ActiveAndroid.initialize(this);
        ActiveAndroid.setLoggingEnabled(false);

        // Track in the user preferences whether the version of the installed application differs from the version of
        // the application that last ran.
        String currentVersion = Utils.getAppVersion(this);
        // A null stored version means no earlier run wrote one. That case is reported as an
        // install and also raises the update dialog flag, while any stored value different from
        // the current one raises only the dialog flag.
        String versionOfLastRun = userPrefs.getVersionOfLastRunSharedPref();
        if (versionOfLastRun == null) {
            localyticsReporter.reportAppInstall();
            userPrefs.setShowUpdateAppDialog(true);
        } else if (!currentVersion.equals(versionOfLastRun)) {
            userPrefs.setShowUpdateAppDialog(true);
        }
        // Written after the comparison. Writing it first would always make the two versions match,
        // and the dialog flag would never be set.
        userPrefs.setVersionOfLastRunSharedPref(currentVersion);

        bugFenderHelper.setUpBugfender(this);

        // Registered after the helpers are in place, because the network callback uses
        // bugFenderHelper and mediaScanner.
        registerConnectivityNetworkMonitor();
        registerActivityLifecycleCallbacks(this);
        Foreground.init(this);
        // The binding returned by addListener is kept in listenerBinding, and this application
        // receives onBecameForeground and onBecameBackground.
        listenerBinding = Foreground.get().addListener(this);

        downloadedOnly = userPrefs.getOfflineModeSharedPref();


        localyticsReporter.reportPushIsEnabled(this);
        // Stores the current process id in the user preferences on every start.
        int pid = android.os.Process.myPid();
        userPreferences.setCurrentProcessId(pid);

    }

    /**
     * Does nothing below Lollipop, so on those devices offlineMode keeps its startup value unless
     * setOfflineMode is called.
     */
    private void registerConnectivityNetworkMonitor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A request built with no extra criteria, so the callback runs for the networks that
            // the default request matches.
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(),
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // Reads the active network instead of the network argument, because
                            // the callback fires once for each network that appears.
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            if (networkInfo != null) {
                                if (networkInfo.isConnectedOrConnecting()) {
                                    boolean oldOfflineMode = isOfflineMode();
                                    setOfflineMode(false);
                                    bugFenderHelper.logNetworkEvent("ONLINE: " + networkInfo.getTypeName());
                                    // OfflineModeEvent(false) is posted only on a change from
                                    // offline to online, so a second network coming up posts
                                    // nothing.
                                    if (oldOfflineMode) {
                                        RxBus.post(new OfflineModeEvent(false));
                                    }
                                    if (ConnectivityUtils.isWifiConnected(getApplicationContext())) {
                                        // Auto-upload needs Wi-Fi and the stored flag. The flag is
                                        // cleared with commit before uploadFiles runs, so each
                                        // time it is set it starts one upload.
                                        SharedPreferences globalPrefs = getSharedPreferences("com.elrelor.PREFERENCES", MODE_PRIVATE);
                                        if (globalPrefs.getBoolean("com.elrelor.AUTO_UPLOAD", false)) {
                                            globalPrefs.edit().putBoolean("com.elrelor.AUTO_UPLOAD", false).commit();
                                            mediaScanner.uploadFiles();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLost(Network network) {

                            // Losing one network while another is still active and connected
                            // leaves the app online.
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                                boolean oldOfflineMode = isOfflineMode();
                                setOfflineMode(true);
                                bugFenderHelper.logNetworkEvent("OFFLINE");
                                // OfflineModeEvent(true) is posted only on a change from online to
                                // offline, so a repeated loss posts nothing.
                                if (!oldOfflineMode) {
                                    RxBus.post(new OfflineModeEvent(true));
                                }
                            }
                        }
                    });

        }
    }


    /**
     * Increases the stored launch count and tells the rating helper that the app came back from
     * the background.
     */
    @Override
    public void onBecameForeground() {
        bugFenderHelper.logAppEvent("APPLICATION DID ENTER FOREGROUND");
        userPrefs.increaseAppLaunchCount();
        inAppRatingHelper.setAppCameFromBG(true);
    }


    @Override
    public void onBecameBackground() {
        bugFenderHelper.logAppEvent("APPLICATION DID ENTER BACKGROUND");
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on resume and cleared when that activity is destroyed, so this holds the last resumed
        // activity, which may since have been paused.
        setActiveActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the field only when the destroyed activity is the one stored. An older activity
        // destroyed after a newer one has resumed leaves the newer one in place.
        if (activeActivity == activity) {
            setActiveActivity(null);
        }
    }

    public boolean isBoosterPromotionEnabled() {
        return boosterPromotionEnabled;
    }

    public void setBoosterPromotionEnabled(boolean boosterPromotion) {
        this.boosterPromotionEnabled = boosterPromotion;
    }

    public Activity getActiveActivity() {
        return activeActivity;
    }

    public void setActiveActivity(Activity activeActivity) {
        this.activeActivity = activeActivity;
    }

    /**
     * Does nothing when accountDAO has no user. Otherwise it logs out of Facebook, resets the
     * player, posts stop events, clears preferences, deletes downloaded files and user data,
     * cancels scanning and empties the queues. It then starts the tutorial screen with CLEAR_TASK
     * and NEW_TASK: NEW_TASK is needed to start an activity from an Application context, and
     * CLEAR_TASK removes the activities that were open.
     */
    public void signOut() {
        if (accountDAO.getUser() != null) {
            //facebook logout
            LoginManager.getInstance().logOut();

            // getSongPlayer may return null, in which case there is no playback to reset.
            SongPlayer songPlayer = mediaManager.getSongPlayer();
            if (songPlayer != null) {
                songPlayer.resetService();
                songPlayer.clearMetadata();
            }

            RxBus.post(new SDCardEvent(false, false));
            RxBus.post(new StopDownloadEvent());

            // remove shared prefs
            getSharedPreferences("com.elrelor.PREFERENCES", MODE_PRIVATE)
                    .edit().clear().commit();
            // Resets the preferences held by the helper, which are separate from the preference
            // file cleared just above.
            userPreferences.resetUserPereferences();

            //delete files from device
            fileUtils.deleteFiles(libraryDAO.getAll(UserTrack.class));
            //delete all user content from entity database
            libraryDAO.clearUserData();

            //cancel any scanner workers
            mediaScanner.cancelScanAndUpload();

            // Empties the media queues, so no content from the signed-out user is left for the
            // next session.
            mediaManager.clearQueues();
            setWishListNotificationCircleVisibility(View.GONE);

            //show sign-in screen
            TutorialActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK).start();

        }
    }
}
