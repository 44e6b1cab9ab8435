/*
 * Hosts the app's main screen: a navigation drawer whose entries swap one content fragment (my
 * music, Discover, Browse, wish list or settings) into R.id.content, plus a Discover sub-page
 * dropdown in the toolbar. Launch flags read in afterViewsInjection pick the first view or a
 * deep-link target. Views that need an account send a signed-out user to the sign-in activity and
 * record the wanted view in afterSignInMenuOption, which onResume applies once the user returns
 * signed in. Drawer taps only choose currentFragment and update the title and menus; the drawer
 * toggle's onDrawerClosed commits the swap. Bus events from Discover keep the dropdown label in
 * step and can relaunch this activity on another view, and each resume outside offline mode
 * removes local downloads of tracks deleted on the server.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.MigrationType;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.Status;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetDeletedUserTrackListRequest;
import com.elrelor.android.controller.response.GetDeletedUserTrackListResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DiscoverMenuEvent;
import com.elrelor.android.eventbus.event.DiscoverPageChangedEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.PlaylistUtils;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.activity.SearchResultsActivity;
import com.elrelor.android.view.activity.UploadScannedTracksActivity_;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;
import com.elrelor.android.view.dialog.TermsAndConditionsDialog;
import com.elrelor.android.view.dialog.TermsAndConditionsDialog_;
import com.elrelor.android.view.fragment.BrowseFragment_;
import com.elrelor.android.view.fragment.DiscoverFragment;
import com.elrelor.android.view.fragment.DiscoverFragment_;
import com.elrelor.android.view.fragment.SettingsFragment_;
import com.elrelor.android.view.fragment.WishListFragment_;
import com.elrelor.android.view.mymusic.MyMusicFragment;
import com.elrelor.android.worker.PlayStatisticsWorker;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer, its list and adapter, the sliding layout, the account DAO and the controllers used
 * below are not declared here and come from the base class.
 */
public class MainActivity extends BaseActivityWithMiniPlayer {

    /**
     * Drawer entries in list order, so each value is the row position the drawer adapter selects,
     * and onItemClick's position can be compared with getValue() directly. NO_SELECTION (-1) means
     * no view is waiting for sign-in, and LINE (4) has no case in the click switch.
     */
    public enum MenuOption {
        NO_SELECTION(-1),
        MY_LIBRARY(0),
        DISCOVER(1),
        BROWSE(2),
        WISH_LIST(3),
        LINE(4),
        UPLOAD(5),
        SETTINGS(6);

        private int value;

        MenuOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * View to show or being shown. A relaunch passes it in (see onGoToMenuEvent),
     * afterViewsInjection may override it from the show flags, and otherwise it stays MY_LIBRARY.
     */
    MenuOption defaultMenuOption = MenuOption.MY_LIBRARY;

    /**
     * True from construction until the end of the first onResume, so that first resume never
     * applies afterSignInMenuOption; afterViewsInjection has already set up the view by then.
     */
    private boolean isInitializing;
    /**
     * View the user asked for before being sent to sign in, or NO_SELECTION when none is pending.
     * onResume applies it and then clears it.
     */
    private MenuOption afterSignInMenuOption;

    /**
     * Fragment chosen for R.id.content. Drawer taps assign it before it is attached, so
     * onCreateOptionsMenu and search already follow the incoming view while the drawer is still
     * closing.
     */
    private Fragment currentFragment;

    /**
     * Used only for the paged deleted-track request in removeMediaDeletedFromServer.
     */
    UserController userController;

    PlaylistUtils playlistUtils;

    /**
     * Removes the downloaded copy of each collected track once a deletion sync run ends.
     */
    LibraryUtils libraryUtils;

    /**
     * Maps a server track to the matching local user track; a null result means it is not stored
     * locally.
     */
    LibraryDAO libraryDAO;

    /**
     * Holds the modified-since and until dates that carry the deletion sync from one run and one
     * page to the next.
     */
    SharedPreferencesHelper sharedPreferences;

    /**
     * Label of the Discover dropdown. It is cleared at launch and set from the menu entries.
     */
    TextView menuText;

    /**
     * Shown only while Discover is the current view; every other branch hides it.
     */
    LinearLayout menuDropdown;

    /**
     * Browse tab and filter are handed to the first BrowseFragment built in afterViewsInjection
     * and then cleared, so later Browse views start plain.
     */
    String browseTab;

    String browseFilter;

    /**
     * The show* fields below are one-shot launch requests read by afterViewsInjection in a fixed
     * priority order. Several are cleared after use so they are not replayed.
     */
    boolean showRecommended;

    boolean showExtraCredit;

    boolean showDailyDownload;

    /**
     * Album to open in Browse. showAlbum clears it after building the fragment.
     */
    Long showAlbumId;

    boolean showRateModal;

    /**
     * Label to open in Browse. showLabel clears it after building the fragment.
     */
    Long showLabelId;

    String showSeeAllSectionName;

    /**
     * Checked on every onPostResume until showTermsConditionLogic gets past its show call without
     * throwing and clears it.
     */
    boolean showTermsAndConditionsDialog;

    /**
     * Read both by afterViewsInjection and by onResume, which turns it into a pending view and
     * clears it.
     */
    boolean showMyLibrary;

    boolean showWishList;

    boolean showBrowse;

    boolean showDiscover;

    boolean showPlansList;

    /**
     * Migration source. It is refreshed from user details when the subscription fetch succeeds;
     * when that fetch fails, the value already held decides the freemium flag.
     */
    String userMigratedFrom;

    /**
     * With showUploadDialog set, scannedTracksCount picks between opening the upload screen and
     * showing a no-files snackbar.
     */
    boolean showUploadDialog;

    int scannedTracksCount;

    boolean showStoreSearch;

    /**
     * Discover sub-pages from the latest DiscoverMenuEvent. A list index here is also the Discover
     * page number passed to setCurrentPage.
     */
    private List<DiscoverMenuEvent.MenuItem> options;
    /**
     * Index into options of the page shown, highlighted when the popup opens.
     */
    private int selectedMenuIndex;

    /**
     * Bus subscription made in onCreate and disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * State of one deletion sync run across its recursive page calls. A non-null pagination means
     * a run is under way, and tracksToDelete gathers local tracks until the final empty page.
     */
    private List<UserTrack> tracksToDelete;
    private Pagination deleteSyncPagination;

    /**
     * Starts in the initializing state with no view pending after sign-in.
     */
    public MainActivity() {
        isInitializing = true;
        afterSignInMenuOption = MenuOption.NO_SELECTION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens on the shared bus for the three event types this screen handles. The filter
        // compares exact classes, so subclasses of these events are dropped. The handle is kept so
        // onDestroy can dispose it.
        disposable = RxBus.getSubject().filter(
                o -> o.getClass().equals(DiscoverPageChangedEvent.class)
                        || o.getClass().equals(DiscoverMenuEvent.class)
                        || o.getClass().equals(GoToMenuEvent.class)
        ).subscribe(o -> {
            if (o instanceof DiscoverPageChangedEvent) {
                onDiscoverPageChangedEvent((DiscoverPageChangedEvent) o);
            } else if (o instanceof DiscoverMenuEvent) {
                onDiscoverMenuEvent((DiscoverMenuEvent) o);
            } else if (o instanceof GoToMenuEvent) {
                onGoToMenuEvent((GoToMenuEvent) o);
            }
        });


        // Queues a one-off PlayStatisticsWorker run on every creation. The CONNECTED constraint
        // holds it until a network is available.
        WorkManager workManager = WorkManager.getInstance();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PlayStatisticsWorker.class)
                .setConstraints(constraints)
                .build();
        workManager.enqueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A launch asking for my music is turned into a pending view. On the first resume
        // isInitializing is still true, so the switch below is skipped and the pending option
        // waits for a later resume.
        if (showMyLibrary) {
            afterSignInMenuOption = MenuOption.MY_LIBRARY;
            showMyLibrary = false;
        }
        // Applies a view requested before sign-in. Example: a signed-out user taps Wish list and
        // is sent to sign in; on return this resume finds WISH_LIST pending and a user present,
        // replaces the content with the wish list and closes the drawer.
        if ((!isInitializing) && (afterSignInMenuOption != MenuOption.NO_SELECTION)) {
            defaultMenuOption = afterSignInMenuOption;
            // Only switch views when a user is signed in
            if (accountDAO.getUser() != null) {
                FragmentManager trans = getSupportFragmentManager();
                // Unlike drawer taps, this path commits each replacement at once instead of
                // waiting for onDrawerClosed.
                switch (defaultMenuOption) {
                    case MY_LIBRARY:
                        slidingLayout.setOverlayed(false);
                        menuDropdown.setVisibility(View.GONE);
                        // currentFragment is assigned inline so that onCreateOptionsMenu,
                        // triggered by invalidateOptionsMenu below, already sees the new view.
                        trans.beginTransaction().replace(R.id.content, currentFragment = MyMusicFragment.Companion.newInstance()).commit();
                        getSupportActionBar().setTitle(getResources().getString(R.string.my_music));
                        defaultMenuOption = MenuOption.MY_LIBRARY;

                        eMusic.setMenuOptionSelected(defaultMenuOption);
                        invalidateOptionsMenu();
                        break;
                    case DISCOVER:
                        slidingLayout.setOverlayed(true);
                        trans.beginTransaction().replace(R.id.content, currentFragment = new DiscoverFragment_()).commit();
                        getSupportActionBar().setTitle("");
                        menuDropdown.setVisibility(View.VISIBLE);
                        defaultMenuOption = MenuOption.DISCOVER;

                        eMusic.setMenuOptionSelected(defaultMenuOption);
                        invalidateOptionsMenu();
                        break;
                    case BROWSE:
                        menuDropdown.setVisibility(View.GONE);
                        slidingLayout.setOverlayed(false);
                        currentFragment = BrowseFragment_.builder().build();
                        trans.beginTransaction().replace(R.id.content, currentFragment).commit();
                        getSupportActionBar().setTitle(getResources().getString(R.string.browse));
                        defaultMenuOption = MenuOption.BROWSE;

                        eMusic.setMenuOptionSelected(defaultMenuOption);
                        invalidateOptionsMenu();
                        browseTab = null;
                        browseFilter = null;
                        break;
                    case WISH_LIST:
                        //reset wish list notification circle
                        eMusic.setWishListNotificationCircleVisibility(View.GONE);
                        // The notification circle is hidden in both the app-wide state and the
                        // drawer adapter so the two agree.
                        adapter.setWishListNotificationCircleVisibility(View.GONE);
                        slidingLayout.setOverlayed(false);
                        menuDropdown.setVisibility(View.GONE);
                        trans.beginTransaction().replace(R.id.content, currentFragment = new WishListFragment_()).commit();
                        getSupportActionBar().setTitle(getResources().getString(R.string.wish_list));
                        defaultMenuOption = MenuOption.WISH_LIST;

                        eMusic.setMenuOptionSelected(defaultMenuOption);
                        invalidateOptionsMenu();
                        break;
                    case SETTINGS:
                        menuDropdown.setVisibility(View.GONE);
                        slidingLayout.setOverlayed(false);
                        // showPlansList goes to the new settings fragment and is then cleared, so
                        // the plans list opens only once.
                        currentFragment = SettingsFragment_.builder().showPlansList(showPlansList).build();
                        trans.beginTransaction().replace(R.id.content, currentFragment).commit();
                        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
                        defaultMenuOption = MenuOption.SETTINGS;

                        eMusic.setMenuOptionSelected(defaultMenuOption);
                        invalidateOptionsMenu();
                        showPlansList = false;
                        break;
                }

                // Closes the drawer and moves its highlight to the view just installed.
                if (defaultMenuOption.getValue() != MenuOption.LINE.getValue()) {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(Gravity.START);

                    adapter.setSelected(defaultMenuOption.getValue());
                    adapter.notifyDataSetChanged();
                }
            }
            // The pending option is cleared even when no user exists, so an abandoned sign-in does
            // not switch views on a later resume.
            afterSignInMenuOption = MenuOption.NO_SELECTION;
        }

        // Outside offline mode this runs on every resume. Each call starts a new run from page 1,
        // because deleteSyncPagination is null after every finished or failed run.
        if (!eMusic.isOfflineMode()) {
            // Remove local tracks that were deleted on the server
            removeMediaDeletedFromServer();
        }

        // From here on, resumes may apply afterSignInMenuOption.
        isInitializing = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Dialog work waits until the resume has finished. The flag stays true until
        // showTermsConditionLogic clears it, so a thrown error means another try on the next
        // resume.
        if (showTermsAndConditionsDialog) {
            showTermsConditionLogic();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery so events no longer reach a destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // Only the first set flag in this chain acts, in this order. The first branches only pick
        // defaultMenuOption. The others build their own fragment or open a dialog, and any that
        // set currentFragment send the code below down its else branch.
        if (showMyLibrary) {
            defaultMenuOption = MenuOption.MY_LIBRARY;
        } else if (showWishList) {
            defaultMenuOption = MenuOption.WISH_LIST;
        } else if (showDiscover) {
            defaultMenuOption = MenuOption.DISCOVER;
        } else if (showPlansList) {
            defaultMenuOption = MenuOption.SETTINGS;
        } else if (showBrowse) {
            if (showStoreSearch) {
                showStoreSearch();
            } else {
                defaultMenuOption = MenuOption.BROWSE;
            }
        } else if (showExtraCredit) {
            showExtraCreditDialog();
        } else if (showDailyDownload) {
            showDailyDownload();
        } else if (showAlbumId != null) {
            showAlbum();
        } else if (showLabelId != null) {
            showLabel();
        } else if (showSeeAllSectionName != null && !showSeeAllSectionName.isEmpty()) {
            showSeeAllSection();
        }

        // The chosen option is also recorded app-wide before any fragment exists.
        eMusic.setMenuOptionSelected(defaultMenuOption);

        // Drawer taps only pick the next fragment, title, options menu and dropdown visibility.
        // SmoothActionBarDrawerToggle.onDrawerClosed commits the fragment once the drawer finishes
        // closing.
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean shouldClose = false;
                // Tapping the row that is already highlighted only closes the drawer.
                if (adapter.getSelected() != position) {
                    switch (position) {
                        case 0:
                            //  when the user taps my music, check if they're registered
                            if (accountDAO.getUser() == null) {
                                // The wanted view is recorded and the sign-in screen opened, and
                                // onResume switches to it once the user comes back signed in.
                                // shouldClose skips the highlight change below, so the current row
                                // stays selected.
                                afterSignInMenuOption = MenuOption.MY_LIBRARY;
                                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                                drawer.closeDrawer(Gravity.START);
                                NotLoggedInActivity_.intent(MainActivity.this).start();
                                shouldClose = true;
                            } else {

                                slidingLayout.setOverlayed(false);
                                menuDropdown.setVisibility(View.GONE);
                                currentFragment = MyMusicFragment.Companion.newInstance();
                                getSupportActionBar().setTitle(getResources().getString(R.string.my_music));
                                defaultMenuOption = MenuOption.MY_LIBRARY;

                                eMusic.setMenuOptionSelected(defaultMenuOption);
                                invalidateOptionsMenu();
                            }
                            break;
                        // Discover needs no account, so it is chosen directly.
                        case 1:
                            slidingLayout.setOverlayed(true);
                            currentFragment = new DiscoverFragment_();
                            getSupportActionBar().setTitle("");
                            menuDropdown.setVisibility(View.VISIBLE);
                            defaultMenuOption = MenuOption.DISCOVER;

                            eMusic.setMenuOptionSelected(defaultMenuOption);
                            invalidateOptionsMenu();
                            break;
                        // Browse also needs no account.
                        case 2:
                            menuDropdown.setVisibility(View.GONE);
                            slidingLayout.setOverlayed(false);
                            currentFragment = new BrowseFragment_();
                            getSupportActionBar().setTitle(getResources().getString(R.string.browse));
                            defaultMenuOption = MenuOption.BROWSE;

                            eMusic.setMenuOptionSelected(defaultMenuOption);
                            invalidateOptionsMenu();
                            break;
                        case 3:
                            if (accountDAO.getUser() == null) {
                                // Same sign-in detour as my music, with the wish list as the
                                // pending view.
                                afterSignInMenuOption = MenuOption.WISH_LIST;
                                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                                drawer.closeDrawer(Gravity.START);
                                NotLoggedInActivity_.intent(MainActivity.this).start();
                                shouldClose = true;
                            } else {
                                //reset wish list notification circle
                                eMusic.setWishListNotificationCircleVisibility(View.GONE);
                                adapter.setWishListNotificationCircleVisibility(View.GONE);
                                slidingLayout.setOverlayed(false);
                                menuDropdown.setVisibility(View.GONE);
                                currentFragment = new WishListFragment_();
                                getSupportActionBar().setTitle(getResources().getString(R.string.wish_list));
                                defaultMenuOption = MenuOption.WISH_LIST;

                                eMusic.setMenuOptionSelected(defaultMenuOption);
                                invalidateOptionsMenu();
                            }
                            break;
                        case 5:
                            // upload has no view; leave the drawer and selection as they are
                            shouldClose = true;
                            break;
                        case 6:
                            if (accountDAO.getUser() == null) {
                                // Same sign-in detour, with settings as the pending view.
                                afterSignInMenuOption = MenuOption.SETTINGS;
                                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                                drawer.closeDrawer(Gravity.START);
                                NotLoggedInActivity_.intent(MainActivity.this).start();
                                shouldClose = true;
                            } else {
                                menuDropdown.setVisibility(View.GONE);
                                slidingLayout.setOverlayed(false);
                                currentFragment = new SettingsFragment_();
                                getSupportActionBar().setTitle(getResources().getString(R.string.settings));
                                defaultMenuOption = MenuOption.SETTINGS;

                                eMusic.setMenuOptionSelected(defaultMenuOption);
                                invalidateOptionsMenu();
                            }

                            break;
                    }

                    // Position 4 (LINE) matches no case and is excluded, and so are the sign-in
                    // and upload paths that set shouldClose. For all other taps the drawer closes
                    // and the highlight moves to the tapped row.
                    if ((position != MenuOption.LINE.getValue()) && (!shouldClose)) {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);

                        adapter.setSelected(position);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    //  if the user tapped on the same item already selected, just close the drawer
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(Gravity.START);
                }
            }
        });

        // The built-in drawer indicator is turned off and a fixed icon shown instead, so the
        // navigation click has to open the drawer itself. The toggle also becomes the drawer
        // listener that commits pending fragments.
        SmoothActionBarDrawerToggle toggle = new SmoothActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.eburger_wht);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        toggle.syncState();

        //menu is hidden by default
        menuDropdown.setVisibility(View.GONE);

        // No fragment yet means no deep-link branch above built one, so the chosen
        // defaultMenuOption is turned into a fragment here.
        if (currentFragment == null) {
            if ((accountDAO.getUser() == null) &&
                    (defaultMenuOption != MenuOption.DISCOVER) &&
                    (defaultMenuOption != MenuOption.BROWSE)) {
                //  if the user is trying to go to a view other than Discover or Browse without being logged in,
                //  take them to Discover
                afterSignInMenuOption = defaultMenuOption;
                defaultMenuOption = MenuOption.DISCOVER;
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                NotLoggedInActivity_.intent(this).start();
            }

            // Builds the fragment for the chosen view. Discover carries showRecommended, and
            // Browse carries the launch tab and filter, which are cleared afterwards.
            switch (defaultMenuOption) {
                case MY_LIBRARY:
                    slidingLayout.setOverlayed(false);
                    currentFragment = MyMusicFragment.Companion.newInstance();
                    getSupportActionBar().setTitle(getResources().getString(R.string.my_music));

                    adapter.setSelected(MenuOption.MY_LIBRARY.getValue());
                    break;
                case DISCOVER:
                    slidingLayout.setOverlayed(true);
                    menuDropdown.setVisibility(View.VISIBLE);
                    currentFragment = DiscoverFragment_.builder().showRecommended(showRecommended).build();
                    getSupportActionBar().setTitle("");

                    adapter.setSelected(MenuOption.DISCOVER.getValue());
                    break;
                case BROWSE:
                    slidingLayout.setOverlayed(false);
                    currentFragment = BrowseFragment_.builder().browseFilter(browseFilter).browseTab(browseTab).build();
                    getSupportActionBar().setTitle(getResources().getString(R.string.browse));

                    adapter.setSelected(MenuOption.BROWSE.getValue());
                    browseTab = null;
                    browseFilter = null;
                    break;
                case WISH_LIST:
                    slidingLayout.setOverlayed(false);
                    currentFragment = new WishListFragment_();
                    getSupportActionBar().setTitle(getResources().getString(R.string.wish_list));

                    adapter.setSelected(MenuOption.WISH_LIST.getValue());
                    break;
                case SETTINGS:
                    slidingLayout.setOverlayed(false);
                    currentFragment = SettingsFragment_.builder().showPlansList(showPlansList).build();
                    getSupportActionBar().setTitle(getResources().getString(R.string.settings));

                    adapter.setSelected(MenuOption.SETTINGS.getValue());
                    showPlansList = false;
                    break;
            }
        } else {
            if (currentFragment instanceof MyMusicFragment) {
                slidingLayout.setOverlayed(false);
                getSupportActionBar().setTitle(getResources().getString(R.string.my_music));

                adapter.setSelected(MenuOption.MY_LIBRARY.getValue());
                adapter.notifyDataSetChanged();
                defaultMenuOption = MenuOption.MY_LIBRARY;

                eMusic.setMenuOptionSelected(defaultMenuOption);
                invalidateOptionsMenu();
            } else if (currentFragment instanceof DiscoverFragment_) {
                slidingLayout.setOverlayed(true);
                menuDropdown.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle("");

                adapter.setSelected(MenuOption.DISCOVER.getValue());
                adapter.notifyDataSetChanged();
                invalidateOptionsMenu();
            } else if (currentFragment instanceof BrowseFragment_) {
                slidingLayout.setOverlayed(false);
                getSupportActionBar().setTitle(getResources().getString(R.string.browse));

                adapter.setSelected(MenuOption.BROWSE.getValue());
                adapter.notifyDataSetChanged();
                defaultMenuOption = MenuOption.BROWSE;

                eMusic.setMenuOptionSelected(defaultMenuOption);
                invalidateOptionsMenu();
            } else if (currentFragment instanceof WishListFragment_) {
                slidingLayout.setOverlayed(false);
                getSupportActionBar().setTitle(getResources().getString(R.string.wish_list));

                adapter.setSelected(MenuOption.WISH_LIST.getValue());
                adapter.notifyDataSetChanged();
                defaultMenuOption = MenuOption.WISH_LIST;

                eMusic.setMenuOptionSelected(defaultMenuOption);
                invalidateOptionsMenu();
            } else if (currentFragment instanceof SettingsFragment_) {
                slidingLayout.setOverlayed(false);
                getSupportActionBar().setTitle(getResources().getString(R.string.settings));

                adapter.setSelected(MenuOption.SETTINGS.getValue());
                adapter.notifyDataSetChanged();
                defaultMenuOption = MenuOption.SETTINGS;

                eMusic.setMenuOptionSelected(defaultMenuOption);
                invalidateOptionsMenu();
            }
        }
        // Both branches end here, and the fragment is committed directly rather than through
        // onDrawerClosed.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();

        // If tracks were scanned, the upload screen opens with their count. If none were, an
        // indefinite snackbar stays up until its OK action dismisses it.
        if (showUploadDialog) {
            if (scannedTracksCount > 0) {
                UploadScannedTracksActivity_.intent(this).foundTracks(scannedTracksCount).start();
            } else {
                Snackbar bar = Snackbar.make(getWindow().findViewById(android.R.id.content), noFilesFound,
                        Snackbar.LENGTH_INDEFINITE);
                bar.setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bar.dismiss();
                    }
                });
                bar.show();
            }
        }
        // The dropdown label starts empty and is filled when a DiscoverMenuEvent arrives.
        menuText.setText("");

        activityLogReporter.reportAppLaunch(this);

        // Skipped when no user is signed in.
        if (accountDAO.getUser() != null) {
            // Sync the user's playlists
            playlistUtils.syncPlaylists();
        }

    }

    /**
     * Chooses the action menu from the current fragment type. Settings, or any other fragment,
     * returns false and shows no menu. The invalidateOptionsMenu call after each view change makes
     * this run again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();

        if (currentFragment instanceof MyMusicFragment) {
            menuInflater.inflate(R.menu.fragment_my_music, menu);
        } else if (currentFragment instanceof WishListFragment_) {
            menuInflater.inflate(R.menu.fragment_wish_list, menu);
        } else if (currentFragment instanceof DiscoverFragment_ || currentFragment instanceof BrowseFragment_) {
            menuInflater.inflate(R.menu.fragment_browse, menu);
        } else {
            return false;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens on the my-music tab from my music and on the store tab from the store
        // views. The event counts as handled either way, even when no activity starts.
        if (id == R.id.action_search) {
            if (currentFragment instanceof MyMusicFragment) {
                // when the user taps search in my music
                SearchResultsActivity_.intent(MainActivity.this).tabIndex(SearchResultsActivity.TabIndex.MY_MUSIC).start();
            } else if (currentFragment instanceof WishListFragment_ || currentFragment instanceof BrowseFragment_ || currentFragment instanceof DiscoverFragment_) {
                //  when the user taps search in the store
                SearchResultsActivity_.intent(MainActivity.this).tabIndex(SearchResultsActivity.TabIndex.STORE).start();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Commits the pending content fragment only after the drawer has settled closed, with a fade,
     * so the swap does not run during the drawer animation.
     */
    private class SmoothActionBarDrawerToggle extends ActionBarDrawerToggle {

        public SmoothActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                           Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        /**
         * Called when a drawer has settled in a completely closed state.
         */
        public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);
            bugFenderHelper.logViewEvent("Nav Menu Closed");

            // A null fragment leaves the content as it is, and a discarded activity skips the
            // commit. commitAllowingStateLoss lets the replacement go through even after the
            // activity state was saved, where a plain commit would throw.
            if (currentFragment != null) {
                if (!isBeyingDiscarded()) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                            .replace(R.id.content, currentFragment)
                            .commitAllowingStateLoss();
                }
            }
            // if upload was selected, set the menu option selected to one that has a fragment
            if (adapter.getSelected() == MenuOption.UPLOAD.getValue()) {
                adapter.setSelected(defaultMenuOption.getValue());
            }
        }

        /**
         * Called when a drawer has settled in a completely open state.
         */
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            bugFenderHelper.logViewEvent("Nav Menu Opened");
        }
    }

    /**
     * Keeps the label in step when the user swipes Discover pages. The page number indexes
     * options, but the label comes from that entry's getPosition, so a menu in another order still
     * gets the right text; codes outside 0 to 5 leave the label unchanged. Example: if options[2]
     * has position 4, swiping to page 2 shows the new music label.
     */
    public void onDiscoverPageChangedEvent(DiscoverPageChangedEvent discoverPageChangedEvent) {
        selectedMenuIndex = discoverPageChangedEvent.getPage();
        int menuMetaData = options.get(discoverPageChangedEvent.getPage()).getPosition();
        switch (menuMetaData) {
            case 0:
                menuText.setText(getString(R.string.featured));
                break;
            case 1:
                menuText.setText(getString(R.string.recommended));
                break;
            case 2:
                menuText.setText(getString(R.string.release_chart));
                break;
            case 3:
                menuText.setText(getString(R.string.free_daily_download));
                break;
            case 4:
                menuText.setText(getString(R.string.new_music));
                break;
            case 5:
                menuText.setText(getString(R.string.spotlight));
                break;
            default:
                break;
        }
    }

    /**
     * Each new menu replaces the previous one and resets the selection to its first entry.
     */
    public void onDiscoverMenuEvent(DiscoverMenuEvent discoverMenuEvent) {
        buildDiscoverDropDownMenu(discoverMenuEvent.getOptions());
    }

    /**
     * A null or empty list is ignored, so the previous menu and listener stay. Otherwise the label
     * shows the first entry's own text, and a click listener is installed that builds a new popup
     * from the captured list on every tap.
     */
    private void buildDiscoverDropDownMenu(final List<DiscoverMenuEvent.MenuItem> options) {
        if ((options != null) && (!options.isEmpty())) {
            this.options = options;
            selectedMenuIndex = 0;
            menuText.setText(options.get(0).getText());
            menuDropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View popupHeader = View.inflate(MainActivity.this, R.layout.dropdown_popup_menu_header,
                            null);
                    int numMenuItems = options.size();
                    String[] items = new String[numMenuItems];
                    for (int i = 0; i < options.size(); i++) {
                        items[i] = options.get(i).getText();
                    }

                    // This local adapter hides the drawer adapter field inside the listener. It is
                    // built with selectedMenuIndex so the current page is highlighted.
                    final ListPopupAdapter adapter = new ListPopupAdapter(
                            MainActivity.this,
                            items,
                            selectedMenuIndex, true);

                    final ListPopupWindow popup = new ListPopupWindow(MainActivity.this);
                    popup.setAnchorView(menuDropdown);
                    popup.setAdapter(adapter);
                    popup.setModal(true);
                    popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
                    popup.setPromptView(popupHeader);
                    // The height fits every row plus the header and the bottom margin. Example: 6
                    // entries with 48px rows, a 12px margin and a 40px header give 6×48+12+40 =
                    // 340px.
                    popup.setHeight(
                            ((getResources().getDimensionPixelSize(R.dimen.main_menu_element_height) * numMenuItems)) +
                                    getResources().getDimensionPixelSize(R.dimen.list_item_menu_popup_bottom_margin) +
                                    getResources().getDimensionPixelSize(R.dimen.main_menu_header_height));
                    popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.main_menu_width));
                    popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            popup.dismiss();

                            // Picking the entry that is already selected only dismisses the popup.
                            if (selectedMenuIndex != position) {
                                selectedMenuIndex = position;
                                int menuMetaData = options.get(position).getPosition();
                                switch (menuMetaData) {
                                    case 0:
                                        menuText.setText(getString(R.string.featured));
                                        break;
                                    case 1:
                                        menuText.setText(getString(R.string.recommended));
                                        break;
                                    case 2:
                                        menuText.setText(getString(R.string.release_chart));
                                        break;
                                    case 3:
                                        menuText.setText(getString(R.string.free_daily_download));
                                        break;
                                    case 4:
                                        menuText.setText(getString(R.string.new_music));
                                        break;
                                    case 5:
                                        menuText.setText(getString(R.string.spotlight));
                                        break;
                                    default:
                                        break;
                                }

                                ((DiscoverFragment) currentFragment).setCurrentPage(position);
                            }
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    /**
     * Relaunches this activity on the requested view with FLAG_ACTIVITY_CLEAR_TOP, so activities
     * above an existing instance are cleared. The option travels as the defaultMenuOption extra.
     */
    public void onGoToMenuEvent(GoToMenuEvent goToMenuEvent) {

        if (goToMenuEvent.getMenuOption() == MenuOption.WISH_LIST) {
            //reset wish list notification circle
            eMusic.setWishListNotificationCircleVisibility(View.GONE);
            adapter.setWishListNotificationCircleVisibility(View.GONE);
        }
        defaultMenuOption = goToMenuEvent.getMenuOption();
        eMusic.setMenuOptionSelected(defaultMenuOption);
        MainActivity_.intent(MainActivity.this).defaultMenuOption(goToMenuEvent.getMenuOption()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    /**
     * Builds a Browse fragment that opens with search and commits it at once. The flag is then
     * cleared so the search opens only once.
     */
    public void showStoreSearch(){
        FragmentManager trans = getSupportFragmentManager();
        currentFragment = BrowseFragment_.builder().showSearch(showStoreSearch).build();
        trans.beginTransaction().replace(R.id.content, currentFragment).commit();
        showStoreSearch = false;
    }

    /**
     * Needs both a user and a loaded subscription. With none loaded, it fetches one, and
     * loadSubscriptionForExtraCreditDialog calls back here only once a subscription exists, so the
     * two cannot loop. A subscription without extra credit shows nothing, and any exception is
     * logged, not thrown.
     */
    public void showExtraCreditDialog() {
        try {
            if (accountDAO.getUser() != null) {
                if (subscription == null) {
                    Log.i("ExtraCreditDialog", "subscription empty");
                    // fetch subscription details
                    loadSubscriptionForExtraCreditDialog();
                } else if (subscription.getExtraCreditAllowed()){
                    ExtraCreditOptionsDialog dialog = ExtraCreditOptionsDialog_.builder().build();
                    dialog.show(getSupportFragmentManager(), "extra_credit_options");
                }
            } else {
                Log.i("ExtraCreditDialog", "user not logged in");
                // login
                NotLoggedInActivity_.intent(this).showExtraCreditDialog(true).start();
            }
        } catch (Exception e){
            bugFenderHelper.logAppError(String.format("MainActivity showExtraCreditDialog - %s", e.getMessage()));
        }
    }

    /**
     * Opens Discover with page 1 set as its initial page before the fragment is attached.
     */
    public void showDailyDownload(){
        FragmentManager trans = getSupportFragmentManager();
            currentFragment = new DiscoverFragment_();
            DiscoverFragment discoverBuilderFragment = (DiscoverFragment) currentFragment;
            discoverBuilderFragment.setInitialPageNumber(1);
            trans.beginTransaction().replace(R.id.content, currentFragment).commit();
    }

    /**
     * Opens Browse on an album, passing showRateModal along. The album id is cleared so the album
     * is not reopened.
     */
    public void showAlbum(){
        FragmentManager trans = getSupportFragmentManager();
        new BrowseFragment_();
        currentFragment = BrowseFragment_.builder().showAlbumId(showAlbumId).showRateModal(showRateModal).build();
        trans.beginTransaction().replace(R.id.content, currentFragment).commit();
        showAlbumId = null;
    }

    /**
     * Opens Browse on a label. The id is cleared afterwards so the label is not reopened.
     */
    public void showLabel(){
        FragmentManager trans = getSupportFragmentManager();
        new BrowseFragment_();
        currentFragment = BrowseFragment_.builder().showLabelId(showLabelId).build();
        trans.beginTransaction().replace(R.id.content, currentFragment).commit();
        showLabelId = null;
    }

    /**
     * Opens Discover on a named see-all section. The name is cleared after use.
     */
    public void showSeeAllSection(){
        FragmentManager trans = getSupportFragmentManager();
        new DiscoverFragment_();
        currentFragment = DiscoverFragment_.builder().showSeeAllSectionName(showSeeAllSectionName).build();
        trans.beginTransaction().replace(R.id.content, currentFragment).commit();
        showSeeAllSectionName = null;
    }

    void loadSubscriptionForExtraCreditDialog() {
        if (!isBeyingDiscarded()) {
            // Runs only when the subscription fetch succeeds. The user's booster flag is refreshed
            // only if the user details call also succeeds. The subscription is stored either way
            // before calling back into showExtraCreditDialog; an account without a plan has none,
            // and is offered nothing.
            GetSubscriptionDetailsResponse getSubscriptionDetailsResponse = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();

            if ((getSubscriptionDetailsResponse != null) && (getSubscriptionDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS)) {

                GetUserDetailsResponse userDetailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();

                if ((userDetailsResponse != null) && (userDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS)) {
                    // update the user
                    User currentUser = accountDAO.getUser();
                    currentUser.setBoosterPromotionEnabled(userDetailsResponse.isBoosterPromotionEnabled());
                    currentUser.save();
                }
                subscription = getSubscriptionDetailsResponse.getSubscription();
                if (subscription != null) {
                    Log.i("ExtraCreditDialog", subscription.toString());
                    showExtraCreditDialog();
                }
            }
        }
    }

    /**
     * Shows the terms dialog after refreshing subscription and user details to choose its variant.
     * Example: user details report the MYMUSICCLOUD migration and the subscription is ACTIVE, so
     * the dialog gets setPremiumMMC. If the subscription call fails but userMigratedFrom already
     * names that migration, it gets setIsFreemiumMMC instead.
     */
    void showTermsConditionLogic() {
        try {
            if (!isBeyingDiscarded()) {
                GetSubscriptionDetailsResponse getSubscriptionDetailsResponse = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();

                TermsAndConditionsDialog dialog = TermsAndConditionsDialog_.builder().build();

                if ((getSubscriptionDetailsResponse != null) && (getSubscriptionDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS)) {
                    GetUserDetailsResponse userDetailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();

                    if ((userDetailsResponse != null) && (userDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS)){
                        // update the booster promotion enabled attribute
                        User currentUser = accountDAO.getUser();
                        currentUser.setBoosterPromotionEnabled(userDetailsResponse.isBoosterPromotionEnabled());
                        currentUser.save();
                    }

                    subscription = getSubscriptionDetailsResponse.getSubscription();

                    // Overwritten whenever user details came back, even when that call did not
                    // succeed.
                    if (userDetailsResponse != null) userMigratedFrom = userDetailsResponse.getMigratedFrom();

                    if (userMigratedFrom != null && userMigratedFrom.equalsIgnoreCase(MigrationType.MYMUSICCLOUD.name()) && subscription != null &&
                            subscription.getStatus() == Status.ACTIVE) {
                        // Set the flag that user migrated from MMC and is a premium MMC user
                        dialog.setPremiumMMC(true);
                    }

                } else if (userMigratedFrom != null && userMigratedFrom.equalsIgnoreCase(MigrationType.MYMUSICCLOUD.name())) {
                    dialog.setIsFreemiumMMC(true);
                }

                // Re-checked after the network calls, since the activity may have started
                // finishing in the meantime.
                if (!isBeyingDiscarded()) dialog.show(getSupportFragmentManager(), "terms_and_conditions_dialog");

                // Cleared after the show attempt. An exception before this line leaves it set, so
                // the next onPostResume tries again.
                showTermsAndConditionsDialog = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bugFenderHelper.logAppError("MainActivity showTermsConditionLogic(): " + e.getMessage());
        }
    }

    /**
     * Pages through tracks the server reports as deleted, ten at a time, recursing once per page.
     * Page 1 sends no until date and stores the one in its response; later pages send that stored
     * date so the whole run reads one window. Every page uses the stored modified-since date.
     * Example: 23 deletions give pages of 10, 10 and 3, then an empty page 4 ends the run.
     */
    void removeMediaDeletedFromServer() {
        GetDeletedUserTrackListRequest getDeletedUserTracksRequest = new GetDeletedUserTrackListRequest();
        if (deleteSyncPagination == null) {
            tracksToDelete = new ArrayList<>();
            deleteSyncPagination = new Pagination();
            deleteSyncPagination.setPageNumber(1);
            deleteSyncPagination.setPageSize(10);
            deleteSyncPagination.setCountTotalResults(true);
            getDeletedUserTracksRequest.setUntilDate(null);
        } else {
            deleteSyncPagination.setPageNumber(deleteSyncPagination.getPageNumber() + 1);
            getDeletedUserTracksRequest.setUntilDate(sharedPreferences.getDeleteSyncUntilDate());
        }
        int pageNumber = deleteSyncPagination.getPageNumber();
        getDeletedUserTracksRequest.setModifiedSince(sharedPreferences.getDeleteModifiedDate());

        getDeletedUserTracksRequest.setPagination(deleteSyncPagination);
        GetDeletedUserTrackListResponse getDeletedUserTrackListResponse = userController.getDeletedUserTrackList(getDeletedUserTracksRequest);
        // A failed or null response stops the chain and resets the pagination. The next call
        // starts a new run from page 1.
        if (getDeletedUserTrackListResponse != null && getDeletedUserTrackListResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            // Only page 1's until date is saved, which fixes the window for the rest of the run.
            if (pageNumber == 1) {
                sharedPreferences.setDeleteSyncUntilDate(getDeletedUserTrackListResponse.getUntilDate());
            }
            // Only tracks found locally are collected, and the deletions wait until the last page.
            if (getDeletedUserTrackListResponse.getUserTrackList().size() > 0) {
                for (UserTrack uTrack : getDeletedUserTrackListResponse.getUserTrackList()) {
                    Log.d("DLOG", "Removed Deleted: " + uTrack.getTrack().getTitle());
                    UserTrack userTrackToRemove = libraryDAO.getUserTrack(uTrack.getTrack());
                    if (userTrackToRemove != null) tracksToDelete.add(userTrackToRemove);
                }
                removeMediaDeletedFromServer();
            } else {
                // The empty page ends the run. The new modified-since date is stored so the next
                // run asks only for later deletions, the pagination is cleared, and the collected
                // downloads are removed.
                sharedPreferences.setDeleteModifiedDate(getDeletedUserTrackListResponse.getModifiedSince());
                deleteSyncPagination = null;
                for (UserTrack userTrack : tracksToDelete)
                    libraryUtils.deleteDownloadedUserTrack(userTrack);
                Log.d("DLOG", "removeMediaDeletedFromServer FINSIHED with Deleted Amount:" + tracksToDelete.size());
            }
        } else {
            deleteSyncPagination = null;
        }
    }

    /**
     * Permission results are forwarded only to a settings fragment.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment instanceof SettingsFragment_)
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
