/*
 * Gathers the app's fixed values as static fields of one class: page sizes and timings, preference
 * keys and values, GA_ label, action and category strings, font file names, feed section type
 * names and cover sizes. Apart from building two lists with Arrays.asList, no code runs here, and
 * other code reads the fields directly. The static final fields set from literals are compile-time
 * constants, so their values are copied into each class that uses them, and a change here takes
 * effect only once those classes are rebuilt. REFRESH_PLAYLISTS is the one field any code can
 * reassign at run time.
 */
package com.elrelor.android;

import java.util.Arrays;
import java.util.List;

public class Constants {
    /**
     * A single short tag string, so all log output written under it can be picked out by matching
     * this exact text.
     */
    public static final String TAG = "DLOG";

    /**
     * DUMMY_LIST_PAGE_SIZE and CAROUSEL_PAGE_SIZE both hold 6, but they are separate constants, so
     * changing one leaves the other at 6.
     */
    public static final int DUMMY_LIST_PAGE_SIZE = 6;
    public static final int LIST_PAGE_SIZE = 48;
    public static final int MY_TRACKS_PAGE_SIZE = 100;
    public static final int CAROUSEL_PAGE_SIZE = 6;
    public static final int RELEASE_CHART_PAGE_SIZE = 20;
    public static final long DEFAULT_LOADING_UI_DELAY = 250;
    /**
     * As a float, 4.99f is the nearest binary value rather than exactly 4.99, so a boundary
     * comparison against the double 4.99 need not come out equal.
     */
    public static final float LOW_BALANCE = 4.99f;

    /**
     * Snackbar.setDuration takes milliseconds, so if this value is passed there, the message shows
     * for 2.5 seconds.
     */
    public static final int SNACKBAR_DURATION_REGULAR = 2500;
    /**
     * View alpha runs from 0 (invisible) to 1 (opaque), so a view at 0.3 shows at 30% opacity, and
     * 1.0 restores it fully.
     */
    public static final float ALPHA_DIMMED_VIEW = 0.3f;
    public static final float ALPHA_FULL_VISIBLE_VIEW = 1.0f;

    /**
     * Name of the preferences file. The PREFERENCE_ strings below are keys within it.
     */
    public static final String PREFERENCES_NAME = "com.elrelor.PREFERENCES";
    /**
     * A stored value is looked up by its exact key text, so editing any key's string leaves values
     * written under the old text unread, and they stay in storage.
     */
    public static final String PREFERENCE_VERSION = "com.elrelor.VERSION";
    public static final String PREFERENCE_AUTO_UPLOAD = "com.elrelor.AUTO_UPLOAD";
    public static final String PREFERENCE_PLAYBACK_COUNTER = "com.elrelor.PREFERENCE_PLAYBACK_COUNTER";
    public static final String PREFERENCE_APP_LAUNCH_COUNTER = "com.elrelor.PREFERENCE_APP_LAUNCH_COUNTER";
    public static final String PREFERENCE_UPLOAD_COUNTER = "com.elrelor.PREFERENCE_UPLOAD_COUNTER";
    public static final String PREFERENCE_ALREADY_RATED_APP = "com.elrelor.PREFERENCE_ALREADY_RATED_APP";
    public static final String PREFERENCE_SEARCH_HINT = "com.elrelor.SEARCH_HINT";
    public static final String PREFERENCE_LAST_PLAYLIST_SYNC = "com.elrelor.PREFERENCE_LAST_PLAYLIST_SYNC";
    public static final String PREFERENCE_SEND_DETAILED_LOGS = "com.elrelor.PREFERENCE_SEND_DETAILED_LOGS";

    /**
     * Shares the com.elrelor. prefix with the other preference keys, so a key is told apart only
     * by the text after that prefix.
     */
    public static final String PREFERENCE_CURRENT_PROCESS_ID = "com.elrelor.PREFERENCE_CURRENT_PROCESS_ID";

    /**
     * Android hands a permission result back with the same request code, so the code that checks a
     * result must compare it with this 0. Codes sent through ActivityCompat or a Fragment must fit
     * in the lower 16 bits, and 0 does.
     */
    public static final int REQUEST_READ_FILE_PERMISSION = 0;

    /**
     * A fully qualified class name held as text. The trailing underscore is part of the string, so
     * any comparison against a class name must include it.
     */
    public static final String CHANGE_STORAGE_LOCATION_SERVICE_NAME = "com.elrelor.android.services.ChangeStorageLocationService_";
    public static final String START_FOREGROUND_SERVICE = "startForegroundService";

    /**
     * Three distinct strings that can be stored under PREFERENCE_REPEAT_MODE. Matching is by exact
     * text, so a value outside these three fits none of them.
     */
    public static final String REPEAT_MODE_SONG = "com.elrelor.REPEAT_MODE_SONG";
    public static final String REPEAT_MODE_QUEUE = "com.elrelor.REPEAT_MODE_QUEUE";
    public static final String REPEAT_MODE_OFF = "com.elrelor.REPEAT_MODE_OFF";
    /**
     * Unlike the keys around it, this one uses a different package prefix, so a search for the
     * com.elrelor. prefix will not find it.
     */
    public static final String METADATA_USER_TRACK_CODE = "com.android.emusic.USER_TRACK_CODE";
    public static final String PREFERENCE_REPEAT_MODE = "com.elrelor.REPEAT_MODE";
    public static final String PREFERENCE_SHUFFLE = "com.elrelor.PREFERENCE_SHUFFLE";
    public static final String PREFERENCE_COOKIES = "com.elrelor.COOKIES";
    public static final String DAILY_DOWNLOAD = "DAILY_DOWNLOAD";
    public static final String DISCOVER = "DISCOVER";
    public static final String DISCOVER_RECOMMENDATIONS = "DISCOVER_RECOMMENDATIONS";
    /**
     * A notification posted again with the same id replaces the earlier one. If this id is passed
     * to Service.startForeground, it must not be 0, and 1 meets that rule.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * The GA_ strings come in three kinds (LABEL, ACTION and CATEGORY), and the kind is shown only
     * by the field name. The string values themselves are free text.
     */
    public static final String GA_LABEL_CHANGE_PASSWORD = "Change Password";
    public static final String GA_LABEL_PROFILE_PICTURE = "Profile Picture";
    public static final String GA_LABEL_UPDATE_PROFILE_PICTURE = "Update Profile Picture";
    public static final String GA_ACTION_UPDATE_PROFILE = "Update Profile";
    public static final String GA_LABEL_QUEUE_TRACK_PLAYBACK = "Q Track Playback";
    public static final String GA_ACTION_QUEUE_PLAYBACK = "Q Playback";
    /**
     * Holds the same text as FEATURED_ACTION_UPLOAD, so equals() cannot tell which constant a
     * given value came from.
     */
    public static final String UPLOAD = "UPLOAD";
    public static final String GA_LABEL_CREATE_PASSWORD = "Create Password";
    public static final String GA_LABEL_QUICK_RESULTS_TRACK = "Track Quick Result Clicks";
    public static final String GA_LABEL_QUICK_RESULTS_ARTIST = "Artist Quick Result Clicks";
    public static final String GA_LABEL_QUICK_RESULTS_ALBUM = "Album Quick Result Clicks";
    public static final String GA_LABEL_QUICK_RESULTS_SIMILAR_ARTIST =
            "Similar Artist Quick Result Clicks";
    public static final String GA_LABEL_QUICK_RESULTS_LABEL = "Label Quick Result Clicks";
    public static final String GA_LABEL_FULL_RESULTS_TRACK = "Track Full Result Clicks";
    public static final String GA_LABEL_FULL_RESULTS_ARTIST = "Artist Full Result Clicks";
    public static final String GA_LABEL_FULL_RESULTS_ALBUM = "Album Full Result Clicks";
    public static final String GA_ACTION_QUICK_RESULTS = "Quick Results";
    public static final String GA_ACTION_FULL_RESULTS = "Full Results";

    /**
     * Each GA_LABEL_ALL_RESULTS_ constant has the same text as its matching GA_ACTION_ALL_RESULTS_
     * constant. They are kept apart so that a label and an action can be changed one at a time.
     */
    public static final String GA_LABEL_ALL_RESULTS_TRACKS = "All Tracks Results";
    public static final String GA_LABEL_ALL_RESULTS_ARTISTS = "All Artists Results";
    public static final String GA_LABEL_ALL_RESULTS_ALBUMS = "All Albums Results";
    public static final String GA_LABEL_ALL_RESULTS_LABELS = "All Labels Results";
    public static final String GA_ACTION_ALL_RESULTS_TRACKS = "All Tracks Results";
    public static final String GA_ACTION_ALL_RESULTS_ARTISTS = "All Artists Results";
    public static final String GA_ACTION_ALL_RESULTS_ALBUMS = "All Albums Results";
    public static final String GA_ACTION_ALL_RESULTS_LABELS = "All Labels Results";
    /**
     * The label and action for store searches, and those for searches with similars, repeat the
     * same text in each pair, just like the all-results pairs above.
     */
    public static final String GA_LABEL_STORE_SEARCHES_PERFORMED = "Store Searches Performed";
    public static final String GA_ACTION_STORE_SEARCHES_PERFORMED = "Store Searches Performed";
    public static final String GA_LABEL_STORE_SEARCH_WITH_SIMILAR = "Store Searches With Similars";
    public static final String GA_ACTION_STORE_SEARCH_WITH_SIMILAR = "Store Searches With Similars";
    public static final String GA_LABEL_REGULAR_TRACK_PLAY = "Regular Track Play";
    /**
     * GA_LABEL_SHUFFLE_TRACKS and GA_ACTION_SHUFFLE_TRACKS both read "Shuffle Tracks", even though
     * one is a label and the other an action.
     */
    public static final String GA_LABEL_SHUFFLE_TRACKS = "Shuffle Tracks";
    public static final String GA_ACTION_PLAY_TRACK = "Play Track";
    public static final String GA_ACTION_PLAY_PLAYLIST_TRACK = "Play Playlist Track";
    public static final String GA_ACTION_PLAY_ALBUM_TRACK = "Play Album Track";
    public static final String GA_ACTION_PLAY_ALL_PLAYLIST = "Play All Playlist";
    public static final String GA_ACTION_PLAY_ALL_ALBUM = "Play All Album";
    public static final String GA_ACTION_PLAY_ARTIST = "Play Artist";
    public static final String GA_ACTION_SHUFFLE_TRACKS = "Shuffle Tracks";
    public static final String GA_CATEGORY_STORE_SEARCH_RESULTS = "Store Search Results";
    public static final String GA_CATEGORY_PLAYBACK = "Playback";
    public static final String GA_CATEGORY_UX = "UX";
    public static final String GA_CATEGORY_STORE_SEARCH = "Store Search";
    public static final String GA_LABEL_EDIT_TRACK_DETAILS = "Edit Track Details";
    public static final String GA_LABEL_EDIT_ALBUM_DETAILS = "Edit Album Details";
    public static final String GA_ACTION_EDIT_DETAILS = "Edit Details";
    public static final String GA_LABEL_DOWNLOADED_ALBUM_TRACK_PLAY = "Downloaded Album Track Play";
    public static final String GA_LABEL_DOWNLOADED_PLAYLIST_TRACK_PLAY =
            "Downloaded Playlist Track Play";
    public static final String GA_LABEL_DOWNLOADED_ALBUM_PLAY = "Downloaded Album Play";
    public static final String GA_LABEL_DOWNLOADED_PLAYLIST_PLAY = "Downloaded Playlist Play";
    public static final String GA_LABEL_DOWNLOADED_ARTIST_PLAY = "Downloaded Artist Play";
    public static final String GA_LABEL_STREAMED_ALBUM_TRACK_PLAY = "Streamed Album Track Play";
    public static final String GA_LABEL_STREAMED_PLAYLIST_TRACK_PLAY = "Streamed Playlist Track Play";
    public static final String GA_LABEL_STREAMED_ALBUM_PLAY = "Streamed Album Play";
    public static final String GA_LABEL_STREAMED_PLAYLIST_PLAY = "Streamed Playlist Play";
    public static final String GA_LABEL_STREAMED_ARTIST_PLAY = "Streamed Artist Play";
    /**
     * A format template with one %s slot. For example, String.format(GA_LABEL_DOWNLOADED_ONLY,
     * "On") gives "Downloaded Only - On". Formatting with no argument throws
     * MissingFormatArgumentException, and used unformatted, the string keeps the literal %s.
     */
    public static final String GA_LABEL_DOWNLOADED_ONLY = "Downloaded Only - %s";
    public static final String GA_LABEL_CHROMECAST_PLAYLIST_PLAY = "Chromecast Playlist Play";
    public static final String GA_LABEL_CHROMECAST_PLAYLIST_TRACK_PLAY = "Chromecast Playlist Track Play";
    public static final String GA_LABEL_CHROMECAST_ALBUM_PLAY = "Chromecast Album Play";
    public static final String GA_LABEL_CHROMECAST_ARTIST_PLAY = "Chromecast Artist Play";
    public static final String GA_LABEL_CHROMECAST_TRACK_PLAY = "Chromecast Track Play";
    public static final String GA_LABEL_SHUFFLE_CHROMECAST_TRACKS = "Shuffle Chromecast Tracks";
    public static final String GA_LABEL_SKIP_TO_NEXT = "Skip to Next";
    public static final String GA_LABEL_SKIP_TO_PREVIOUS = "Skip to Previous";
    public static final String GA_ACTION_DOWNLOADED_ONLY = "Downloaded Only View";

    /**
     * The enable pair and the disable pair each use identical text for the label and the action.
     */
    public static final String GA_LABEL_CHROMECAST_ENABLED = "Chromecast Enable";
    public static final String GA_ACTION_CHROMECAST_ENABLED = "Chromecast Enable";
    public static final String GA_LABEL_CHROMECAST_DISABLED = "Chromecast Disabled";
    public static final String GA_ACTION_CHROMECAST_DISABLED = "Chromecast Disabled";

    /**
     * "public_profile" and "email" are the standard permission names the Facebook login SDK
     * accepts. The SDK matches them exactly, so their spelling must not change.
     */
    public static final String FACEBOOK_PUBLIC_PROFILE = "public_profile";
    public static final String FACEBOOK_EMAIL = "email";

    /**
     * Uses a different prefix from the com.elrelor. keys, so it stays out of any handling that
     * matches keys by that prefix.
     */
    public static final String PUSH_IS_ENABLED = "com.eStories.PUSH_IS_ENABLED";
    public static final String GOOGLE_GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * File names, including letter case and the .ttf or .otf extension, must match the font files
     * exactly wherever they are loaded. The Maison Neue files are .otf, while Roboto and Georgia
     * are .ttf.
     */
    public static final String ROBOTO_MEDIUM_FONT = "Roboto-Medium.ttf";
    public static final String MAISON_NEUE_MEDIUM_FONT = "MaisonNeue-Medium.otf";
    public static final String MAISON_NEUE_MEDIUM_ITALIC_FONT = "MaisonNeue-MediumItalic.otf";
    public static final String MAISON_NEUE_BOLD_FONT = "MaisonNeue-Bold.otf";
    public static final String MAISON_NEUE_BOLD_ITALIC_FONT = "MaisonNeue-BoldItalic.otf";
    public static final String MAISON_NEUE_LIGHT_FONT = "MaisonNeue-Light.otf";
    public static final String MAISON_NEUE_BOOK_FONT = "MaisonNeue-Book.otf";
    public static final String MAISON_NEUE_BOOK_ITALIC_FONT = "MaisonNeue-BookItalic.otf";
    public static final String MAISON_NEUE_DEMI_FONT = "MaisonNeue-Demi.otf";
    public static final String MAISON_NEUE_MONO_FONT = "MaisonNeue-Mono.otf";
    public static final String GEORGIA_ITALIC_FONT = "Georgia-Italic.ttf";
    public static final String GEORGIA_FONT = "Georgia.ttf";

    /**
     * More preference keys, under the same exact-text rule as the keys above, so renaming one
     * strands any value already stored.
     */
    public static final String PREFERENCE_SAVE_TO_SD_STORAGE = "com.elrelor.PREFERENCE_SAVE_TO_SD_STORAGE";
    public static final String PREFERENCE_DELETE_MOD_DATE = "com.elrelor.PREFERENCE_DELETE_MOD_DATE";
    public static final String PREFERENCE_DELETE_SYNC_UNTIL_DATE = "com.elrelor.PREFERENCE_DELETE_SYNC_UNTIL_DATE";
    public static final String PREFERENCE_RUNNING_STORAGE_LOCATION_CHANGE = "com.elrelor.PREFERENCE_RUNNING_STORAGE_LOCATION_CHANGE";
    public static final String PREFERENCE_SHOW_UPDATE_DIALOG = "com.elrelor.PREFERENCE_SHOW_UPDATE_DIALOG";
    public static final String PREFERENCE_IN_APP_RATING_MSG = "com.elrelor.PREFERENCE_IN_APP_RATING_MSG";
    /**
     * PREFERENCE_OFFLINE_MODE on the next lines drops the PREFERENCE_ part after the prefix, just
     * as this key does, so key names cannot be rebuilt from field names.
     */
    public static final String PREFERENCE_DOWNLOAD_UPLOAD_MODE = "com.elrelor.DOWNLOAD_UPLOAD_MODE";

    public static final String PREFERENCE_OFFLINE_MODE = "com.elrelor.OFFLINE_MODE";
    public static final String DEFAULT_LOCALE = "en";
    public static final String LL_EVENT_MANAGE_ACCOUNT_TYPE = "Password";
    public static final String REFERRAL_ALBUM_PURCHASE = "Album Purchase";
    public static final String REFERRAL_CHANGE_PLAN = "Change Plan";
    public static final String REFERRAL_DISCOVER_BANNER = "Discover Banner";
    public static final String REFERRAL_MY_MUSIC_BANNER = "My Music Banner";
    public static final String REFERRAL_PURCHASE_CONFIRMATION = "Purchase Confirmation";
    public static final String REFERRAL_SETTINGS_PAGE = "Settings Page";
    public static final String REFERRAL_SIGN_UP_FLOW = "Sign Up Flow";
    public static final String REFERRAL_UPDATE_PAYMENT = "Update Payment";
    public static final String REFERRAL_TRACK_PURCHASE = "Track Purchase";

    public static final String SESSION_ID = "sessionID";
    /**
     * Two distinct ints, 1 and 0, so a stored int can be compared directly with == against either
     * one.
     */
    public static final int WIFI_AND_3G = 1;
    public static final int WIFI_ONLY = 0;
    public static final String LINK = "LINK";
    public static final String SPOTLIGHT_LABEL = "SPOTLIGHT_LABEL";

    /**
     * Arrays.asList gives a fixed-size list backed by an array: add and remove throw
     * UnsupportedOperationException, but set still changes an element, because final fixes only
     * the reference. contains() matches exact, case-sensitive text.
     */
    public static final List<String> SUPPORTED_FEATURED_SECTIONS = Arrays.asList("FEATURED_MEMBERSHIP", "FEATURED_RELEASE", "FEATURED_ARTIST", "FEATURED_PRODUCT");
    /**
     * The entries repeat the text of SPOTLIGHT_LABEL and of the SPOTLIGHT_ARTIST_ constants
     * instead of referring to them, so changing one of those constants does not update this list.
     * The same holds for the featured list above.
     */
    public static final List<String> SUPPORTED_SPOTLIGHT_SECTIONS = Arrays.asList("SPOTLIGHT_ARTIST_PROFILE", "SPOTLIGHT_ARTIST_TRENDING", "SPOTLIGHT_LABEL");
    public static final String RECOMMENDED_ARTIST = "RECOMMENDED_ARTIST";
    public static final String RECOMMENDED_TRACK = "RECOMMENDED_TRACK";
    public static final String ARTIST_DETAILS = "ARTIST_DETAILS";
    public static final String RELEASE_DETAILS = "RELEASE_DETAILS";
    public static final String RECOMMENDED_RELEASE = "RECOMMENDED_RELEASE";
    public static final String RECOMMENDED_LABEL = "RECOMMENDED_LABEL";
    public static final String FEATURED = "FEATURED";
    public static final String FEATURED_MEMBERSHIP = "FEATURED_MEMBERSHIP";
    public static final String RELEASE_CHARTS = "RELEASE_CHARTS";
    public static final String FEATURED_ARTIST = "FEATURED_ARTIST";
    public static final String FEATURED_RELEASE = "FEATURED_RELEASE";
    public static final String NEW_MUSIC = "NEW_MUSIC";
    public static final String FEATURED_PRODUCT = "FEATURED_PRODUCT";
    public static final String SPOTLIGHT = "SPOTLIGHT";
    public static final String SPOTLIGHT_ARTIST_TRENDING = "SPOTLIGHT_ARTIST_TRENDING";
    public static final String SPOTLIGHT_ARTIST_PROFILE = "SPOTLIGHT_ARTIST_PROFILE";
    public static final String SEE_ALL = "SEE_ALL";
    /**
     * Each section and action type below is compared by its exact upper-case text, so any mismatch
     * in case or underscores will not match.
     */
    public static final String ONLY_AVAILABLE_AS_BUNDLE = "ONLY_AVAILABLE_AS_BUNDLE";
    public static final String TOKEN_BENEFITS = "TOKEN_BENEFITS";
    public static final String ANDROID = "ANDROID";
    public static final String FEATURED_ANDROID_US = "FEATURED_ANDROID_US";
    public static final String SUBSCRIBE = "SUBSCRIBE";
    public static final String SIGN_UP = "SIGN_UP";
    public static final String IS_SD_CARD = "IS_SD_CARD";
    public static final String BOOSTER_PROMO = "BOOSTER_PROMO";
    /**
     * Sizes are kept as decimal text rather than ints. Artist, album, label and section background
     * all share "300", but each is a separate constant.
     */
    public static final String COVER_SIZE_ARTIST = "300";
    public static final String COVER_SIZE_ALBUM = "300";
    public static final String COVER_SIZE_LABEL = "300";
    public static final String COVER_SIZE_RECOMMENDED_FOR_YOU = "100";
    public static final String COVER_SIZE_NEW_MUSIC = "250";
    public static final String COVER_SIZE_RELEASE_CHART = "75";
    public static final String COVER_SIZE_LOCKSCREEN_BACKGROUND = "600";
    public static final String COVER_SIZE_SECTION_BACKGROUND = "300";
    /**
     * Holds the same text as UPLOAD, so equals() cannot tell which constant a given value came
     * from.
     */
    public static final String FEATURED_ACTION_UPLOAD = "UPLOAD";
    /**
     * Neither final nor volatile, so any code can reassign it. A write made on one thread is
     * guaranteed visible on another only through other synchronization.
     */
    public static boolean REFRESH_PLAYLISTS = false;



    //firebase
    public static final String FIREBASE_PARAM_EMAIL = "email";
    /**
     * Kept short; Firebase user property names are limited to 24 characters.
     */
    public static final String FIREBASE_USER_PROPERTY_SNID = "snid";
    /**
     * Holds "email", the same text as FIREBASE_PARAM_EMAIL and FACEBOOK_EMAIL, yet each is a
     * separate constant.
     */
    public static final String FIREBASE_USER_PROPERTY_EMAIL = "email";
}
