/*
 * Subclass that provides eMusic's helpers and keeps a static reference to the running instance.
 * onCreate stores this in INSTANCE_, then init_ fills each helper field from its getInstance_
 * factory, and only then runs eMusic.onCreate, which reads those fields. Reversing that order
 * would leave the fields null during startup. getInstance returns null until onCreate has run, and
 * setForTesting replaces the stored instance.
 */
package com.elrelor.android;

import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

public final class eMusic_
    extends eMusic
{


    /**
     * Static, so one reference is shared by the whole process.
     */
    private static eMusic INSTANCE_;

    public static eMusic getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(eMusic application) {
        eMusic_.INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    /**
     * userPreferences and userPrefs are both assigned from SharedPreferencesHelper_.getInstance_
     * with the same context.
     */
    private void init_() {
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        userPreferences = SharedPreferencesHelper_.getInstance_(this);
        fileUtils = FileUtils_.getInstance_(this);
        mediaScanner = MediaScanner_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        libraryDAO = LibraryDAO_.getInstance_(this);
        mediaManager = MediaManager_.getInstance_(this);
        accountDAO = AccountDAO_.getInstance_(this);
    }

}
