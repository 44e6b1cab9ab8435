/*
 * Defines the set of analytics events the app reports, from playback and browsing to purchases,
 * subscriptions, account setup and app lifecycle. Every reporting method here has an empty body,
 * so a call accepts its event details and returns without storing or sending anything. The fields
 * hold the application object, library and account DAOs, a preferences helper and a date
 * formatter, which the subclass fills once per process.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.response.PurchasePlanResponse;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;

import java.text.SimpleDateFormat;

public class LocalyticsReporter {

    /**
     * Tag for log output; no method shown here writes a log line with it.
     */
    private static final String LOG_TAG = "LOCALYTICS";
    eMusic eMusic;

    LibraryDAO libraryDAO;

    AccountDAO accountDAO;

    SharedPreferencesHelper sharedPreferences;

    /**
     * Formats dates as a zero-padded two-digit month and day followed by the four-digit year,
     * separated by slashes.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "MM/dd/yyyy" );

    public void reportPlayback( Track track, UserTrack userTrack ) {

    }

    public void reportPlaylistCreation( Integer numberOfTracks ) {

    }

    public void reportPlayPlaylist( boolean isOfflinePlaylist, int numberOfTracks, boolean isShuffled ) {

    }

    public void reportPushIsEnabled( Context context ) {

    }

    public void reportAlbumPageView( Release release, String price, String referral ) {

    }

    public void reportBrowseGenre( Release release ) {

    }

    public void reportBrowseFilter( CatalogFilter catalogFilter ) {

    }

    public void reportPurchaseTrackGenre( Release release ) {

    }

    public void reportPurchaseReleaseGenre( Release release ) {

    }

    /**
     * Two overloads let either a whole release or a single track be reported as added to the
     * wishlist; both ignore their argument.
     */
    public void reportAddToWishlist( Release release ) {

    }

    public void reportAddToWishlist( Track track ) {

    }

    public void reportManageAccount( String type, String errorMessage ) {

    }

    public void reportUpload( String artist, String title, boolean success, String genre ) {

    }

    /**
     * Takes the full review context as separate arguments rather than a model object: rating,
     * text, album and artist, release date, purchase and store flags, and the eMU and promo
     * strings.
     */
    public void reportRateAndReview( Float rating, String reviewBody, String albumName, String artistName,
            String releaseDate, boolean isPurchased, boolean isStore, String eMUReceived, String promo ) {

    }

    public void reportInAppRatingEvent( String response, String feedback ) {
        
    }
    
    public void reportUpVoteDownVote( Review review, Release release ) {

    }

    public void reportTrackPurchase( Track track, boolean isCreditBased, boolean success,
            String errorMsg, String price, boolean onSale ) {

    }

    public void reportReleasePurchase( Release release, boolean isCreditBased, boolean success, String errorMsg, Subscription subscription, Double walletBalance ) {

    }

    public void reportDailyDownload( Track track, boolean success, String errorMsg ) {

    }

    public void reportSelectSubscriptionPurchase() {

    }

    /**
     * Subscription, extra-credit and plan-change reports each receive the plan involved, so
     * success and failure share one method, with the error message passed alongside.
     */
    public void reportSubscriptionPurchase( Plan plan, boolean success, String errorMsg, PaymentMethod paymentMethod, String referral ) {

    }

    public void reportExtraCreditPurchase( Plan plan, boolean success, String errorMsg, PaymentMethod paymentMethod ) {

    }

    public void reportPlanChange( Plan oldPlan, Plan newPlan, PurchasePlanResponse serverResponse ) {

    }

    public void reportAppInstall() {

    }

    public void reportAppBecameActive() {

    }

    public void reportAccountSetUp( boolean success, String errorMsg, String signUpMethod ) {

    }

    public void reportSelectAlbumPurchase( Release release, Double walletBalance, Subscription subscription ) {

    }

}
