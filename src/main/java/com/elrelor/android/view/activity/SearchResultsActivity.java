/*
 * Runs a search screen with two pager tabs, "my music" and "store", whose fragments are fed by a
 * single search field. Text changes, the Enter key and touches outside the field all go through
 * loadData, which sends a new query to whichever tab fragments exist or clears them when the field
 * is blank. The adapter records the fragments it creates or restores in fields, and every other
 * method reads those fields and checks them for null first. An RxBus subscription opened in
 * onCreate and disposed in onDestroy routes offline-mode events to onOfflineModeEvent. Views are
 * bound by AndroidAnnotations before afterViewsInjection runs.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.view.fragment.SearchResultsMyMusicFragment_;
import com.elrelor.android.view.fragment.SearchResultsStoreFragment_;
import com.elrelor.android.view.widget.BackTextView;
import com.google.android.material.tabs.TabLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.activity_search_results)
public class SearchResultsActivity extends BaseActivityWithMiniPlayer {

    /**
     * Each constant's ordinal is used as a pager position, so the order must match the cases in
     * TabsPagerAdapter.getItem: MY_MUSIC is page 0 and STORE is page 1.
     */
    public enum TabIndex {

        MY_MUSIC, STORE;
    }

    /**
     * Holds the bus subscription made in onCreate so onDestroy can end it; without that, events
     * would keep reaching this activity after it is destroyed.
     */
    private Disposable disposable;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewById(R.id.closeHintBox)
    ImageButton closeHintBox;
    @ViewById(R.id.hintBoxTxtView)
    TextView hintBoxTxtView;
    @ViewById(R.id.hintBox)
    RelativeLayout hintBoxView;
    @ViewById(R.id.searchText)
    BackTextView searchText;
    @ViewById(R.id.clear)
    ImageButton clear;
    @ViewById(R.id.back)
    ImageButton back;
    @ViewById(R.id.noConnection)
    LinearLayout noConnection;
    @ViewById(R.id.goOffline)
    AppCompatButton goOffline;
    @ViewById(R.id.mainLayout)
    CoordinatorLayout mainLayout;

    private TabsPagerAdapter tabsPagerAdapter;
    /**
     * Copy of the stored "search hint already shown" flag, read once in afterViewsInjection.
     */
    private boolean hintBoxSharedPref;
    private SearchResultsMyMusicFragment_ searchResultsMyMusicFragment;
    private SearchResultsStoreFragment_ searchResultsStoreFragment;
    /**
     * Starting tab for the pager and the search hint. resetTab sets it back to STORE.
     */
    TabIndex tabIndex = TabIndex.STORE;
    /**
     * Last query sent to the fragments. loadData compares against it to skip resending an
     * unchanged query, and resets it to "" when the field is emptied.
     */
    private String previousSearchTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter compares exact classes, so subclasses of OfflineModeEvent do not get through;
        // matching events are passed to onOfflineModeEvent.
        disposable = RxBus.getSubject()
                .filter(object -> object.getClass().equals(OfflineModeEvent.class))
                .subscribe(event -> {
                    if (event instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) event);
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Search");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes only a live subscription, which also covers onCreate not having set one.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @Override
    @AfterViews
    void afterViewsInjection() {
        super.afterViewsInjection();

        // The status bar color can only be set from Lollipop on; older versions keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue));
        }

        // The user is read once here, and the page listener below uses this value for the life of
        // the view, so a later login is not seen by it.
        final User user = accountDAO.getUser();

        // Creating the pager adapter
        tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // A limit of 2 covers both pages, so the pager keeps both fragments alive and both get
        // every query.
        viewPager.setOffscreenPageLimit(2);

        // Setting adapter onto the viewpager
        viewPager.setAdapter(tabsPagerAdapter);
        viewPager.setCurrentItem(tabIndex.ordinal());

        // Linking the tabs with the viewpager
        tabLayout.setupWithViewPager(viewPager);

        searchText.setHint(tabIndex == TabIndex.MY_MUSIC ? R.string.search_my_music : R.string.search_store);

        searchText.requestFocus();

        clear.setVisibility(View.INVISIBLE);

        hintBoxTxtView.setText(Html.fromHtml("You can now include genre as a<br/>search term e.g. 'pop rock'"));

        // The hint box is shown on the first visit only: the flag is stored as true right away, so
        // later visits skip it even if the box was never closed.
        hintBoxSharedPref = userPrefs.getSearchHintViewAppeared();
        if (!hintBoxSharedPref) {
            hintBoxView.setVisibility(View.VISIBLE);
            userPrefs.setSearchHintViewAppeared(true);
        }

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any typing dismisses the hint box, the same way the close button does.
                if (hintBoxView.getVisibility() == View.VISIBLE) {
                    onCloseHintBoxClick();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; loadData skips the query if it equals previousSearchTerm, so
                // repeats are cheap.
                loadData(5);
            }
        });

        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, and returning true consumes it.
                // Other keys return false and keep their default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (searchResultsMyMusicFragment != null)
                        searchResultsMyMusicFragment.hideKeyboard(SearchResultsActivity.this);

                    if (searchResultsStoreFragment != null)
                        searchResultsStoreFragment.hideKeyboard(SearchResultsActivity.this);

                    // After typing "pop" and pressing Enter, afterTextChanged has already stored
                    // "pop", so this call finds no change and sends nothing new; it mainly covers
                    // the case where no fragment existed when the text changed.
                    loadData(5);

                    return true;
                }
                return false;
            }
        });

        // Update the search hint for the selected tab; guests are sent to the login screen
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:

                        // Guests cannot use the my-music tab: the login screen is started, and
                        // resetTab is scheduled for 500 ms later to move the pager back to the
                        // store tab.
                        if (user == null) {
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    resetTab();
                                }
                            };

                            Timer timer = new Timer();
                            timer.schedule(timerTask, 500L);

                            NotLoggedInActivity_.intent(SearchResultsActivity.this).start();
                        } else {
                            searchText.setHint(R.string.search_my_music);

                            bugFenderHelper.logViewEvent("Search / My Music");
                        }


                        break;
                    case 1:
                        searchText.setHint(R.string.search_store);

                        bugFenderHelper.logViewEvent("Search / Store");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The no-connection view starts hidden and the main content shown.
        noConnection.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Click(R.id.goOffline)
    public void onGoOffline() {

        // Hides the button so it can't be pressed twice, then posts the event, which this
        // activity's own subscription also receives.
        goOffline.setVisibility(View.GONE);
        RxBus.post(new OfflineModeEvent(true));
    }

    /**
     * Sets the field and the pager together so tabIndex and the shown page stay in step.
     */
    public void resetTab() {
        tabIndex = TabIndex.STORE;
        viewPager.setCurrentItem(tabIndex.ordinal());
    }


    private void loadData(int debounce) {

        String query = searchText.getText().toString();

        // Whitespace-only text counts as empty: "  " takes the else branch and clears the results.
        if (!query.trim().isEmpty()) {
            // Toggle the visibility of the 'Clear Text' button
            setClearVisibility(View.VISIBLE);

            // previousSearchTerm is only updated when at least one fragment exists, so if neither
            // has been created yet the same query is retried on the next call.
            if (!query.equals(previousSearchTerm)) {
                if (searchResultsMyMusicFragment != null)
                {
                    // The debounce value is passed through unchanged; how it is used is up to the
                    // fragment.
                    searchResultsMyMusicFragment.performSearch(query, debounce);
                    previousSearchTerm = query;
                }

                if (searchResultsStoreFragment != null)
                {
                    searchResultsStoreFragment.performSearch(query, debounce);
                    previousSearchTerm = query;
                }
            }
        } else {
            // Resetting to "" lets retyping the previous query search again instead of being
            // skipped as unchanged.
            previousSearchTerm = "";
            setClearVisibility(View.INVISIBLE);

            if (searchResultsMyMusicFragment != null) {
                // Pending searches are cancelled before the results are cleared, so a late
                // response does not refill a list for a blank query.
                searchResultsMyMusicFragment.cancelCurrentSearches();
                searchResultsMyMusicFragment.clear();
            }

            if (searchResultsStoreFragment != null) {
                searchResultsStoreFragment.cancelCurrentSearches();
                searchResultsStoreFragment.clear();
            }


        }
    }


    @Click(R.id.back)
    void onBackClick() {
        // Calls the superclass's back handling directly, which does the same as the system back
        // key.
        super.onBackPressed();
    }

    @Click(R.id.closeHintBox)
    void onCloseHintBoxClick() {
        hintBoxView.setVisibility(View.GONE);
    }

    @UiThread
    void setClearVisibility(int visibility) {
        clear.setVisibility(visibility);
    }

    // When the 'Clear Text' button is clicked, clear the entered text and hide the button
    @Click(R.id.clear)
    void onClearClick() {
        // Emptying the text also fires afterTextChanged, so loadData's empty branch cancels and
        // clears before the explicit clears below.
        searchText.setText("");
        if (searchResultsMyMusicFragment != null) {
            searchResultsMyMusicFragment.clear();
            searchResultsMyMusicFragment.hideKeyboard(this);
        }
        if (searchResultsStoreFragment != null) {
            searchResultsStoreFragment.clear();
            searchResultsStoreFragment.hideKeyboard(this);

        }
    }

    /**
     * Tab pager adapter, used to attach individual fragments to each of the tabs
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {


        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            // Pages are only created here when the fragment manager holds none for that position.
            switch (index) {
                case 0:
                    // The fields are set when the adapter creates a page, and by instantiateItem
                    // for a restored one, so every use of them elsewhere checks for null first.
                    searchResultsMyMusicFragment = new SearchResultsMyMusicFragment_();
                    return searchResultsMyMusicFragment;
                case 1:
                    searchResultsStoreFragment = new SearchResultsStoreFragment_();
                    return searchResultsStoreFragment;
                default:
                    // Not reached while getCount returns 2.
                    return null;
            }
        }

        /**
         * A recreated activity's pager reuses the restored fragments without calling getItem, so
         * the fields are set here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a new fragment from getItem or one the fragment
            // manager restored, and both kinds are recorded in the fields here.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof SearchResultsMyMusicFragment_) {
                searchResultsMyMusicFragment = (SearchResultsMyMusicFragment_) fragment;
            } else if (fragment instanceof SearchResultsStoreFragment_) {
                searchResultsStoreFragment = (SearchResultsStoreFragment_) fragment;
            }
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Titles are upper-cased for the tab labels set up by setupWithViewPager.
                    return getResources().getString(R.string.my_music).toUpperCase();
                case 1:
                    return getResources().getString(R.string.store).toUpperCase();
            }

            return null;
        }

        @Override
        public int getCount() {
            // Must match the number of getItem cases and the TabIndex constants.
            return 2;
        }

        /**
         * Leaves out the superclass call, so pages moving out of the offscreen range are not
         * detached and the fields keep pointing at attached fragments.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onOfflineModeEvent(
            OfflineModeEvent event) {

        /**
         * Show a message only if the mode change was not made by the user
         */
        if (!event.isUserEvent()) {
            // Shows "offline" or "online" depending on the event's state.
            showMessage(getString(event.isOffline() ? R.string.offline : R.string.online));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // close soft keyboard when touching outside the focused text field
        View view = getCurrentFocus();
        // Focus is read before dispatch to know whether a text field was focused, and read again
        // afterward because dispatching the touch can move focus.
        boolean returnValue = super.dispatchTouchEvent(ev);

        try {
            if (view instanceof EditText) {
                view = getCurrentFocus();
                int scrcoords[] = new int[2];
                if (view != null) {
                    view.getLocationOnScreen(scrcoords);
                    // Converts the raw screen point into the view's parent coordinates, so it can
                    // be compared with left, right, top and bottom. For example, a view at screen
                    // x 100 with left 20, touched at raw x 90, gives x = 90 + 20 - 100 = 10, which
                    // is less than 20, so the touch is outside.
                    float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + view.getTop() - scrcoords[1];

                    // Acts only when the finger is lifted, so a scroll that starts outside the
                    // field does not hide the keyboard until the touch ends.
                    if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {

                        if (this.getWindow().getCurrentFocus() != null) {


                            if (searchResultsMyMusicFragment != null) {
                                searchResultsMyMusicFragment.hideKeyboard(this);
                            }

                            if (searchResultsStoreFragment != null) {
                                searchResultsStoreFragment.hideKeyboard(this);
                            }

                            // Leaving the field submits the current text, the same as pressing
                            // Enter.
                            loadData(5);

                        }
                        // Focus is cleared even when the window had no focused view, so the next
                        // outside tap does not pass the EditText check.
                        view.clearFocus();
                    }
                }
            }
        } catch (Exception ignored) {

        }
        // The super result is returned even if the keyboard handling above threw, so touch
        // delivery is never blocked by it.
        return returnValue;
    }
}
