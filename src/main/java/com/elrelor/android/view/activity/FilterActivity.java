/*
 * Lets a user build a catalog filter from a row of spinners (sort, genre, sub-genre, rating,
 * release type, decade, year, date added) and a deals checkbox, then apply it, save it or clear
 * it. When a row gets a non-placeholder choice, its spinner is swapped for a closable tag and a
 * shared counter of chosen filters goes up; closing the tag swaps back and lowers the counter.
 * That counter drives the confirm button text and the save menu title. Genre and decade rows feed
 * dependent rows: picking a genre loads sub-genres, and picking a decade fills the year spinner.
 * createFilter turns the spinner positions into a CatalogFilter, and RxBus events about saved
 * filters either close the screen with a result or refresh the saved-filter strip.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.AlbumRatingFilter;
import com.elrelor.android.controller.enumeration.DateAddedFilter;
import com.elrelor.android.controller.enumeration.FeaturedFilter;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ReleaseType;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Decade;
import com.elrelor.android.controller.model.Filter;
import com.elrelor.android.controller.request.GetSubGenreListRequest;
import com.elrelor.android.controller.response.GetDynamicFilterListResponse;
import com.elrelor.android.controller.response.GetSavedFilterListResponse;
import com.elrelor.android.controller.response.GetSubGenreListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.FilterSavedEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.NameSpinnerAdapter;
import com.elrelor.android.view.adapter.TagFilterAdapter;
import com.elrelor.android.view.dialog.SaveFilterDialog;
import com.elrelor.android.view.dialog.SaveFilterDialog_;
import com.elrelor.android.view.widget.TagView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class FilterActivity extends MenuBaseActivity {

    /**
     * Subscription to the RxBus subject made in onCreate; it is disposed in onDestroy so the
     * closed activity stops receiving saved-filter events.
     */
    private Disposable disposable;
    AppCompatCheckBox emuDealsCheckbox;
    AppCompatSpinner sortBySpinner;
    TagView sortByTag;
    AppCompatSpinner genreSpinner;
    TagView genreTag;
    AppCompatSpinner subGenreSpinner;
    TagView subGenreTag;
    TextView subGenreTitle;
    AppCompatSpinner ratingSpinner;
    TagView ratingTag;
    AppCompatSpinner releaseTypeSpinner;
    TagView releaseTypeTag;
    AppCompatSpinner decadeSpinner;
    TagView decadeTag;
    AppCompatSpinner yearSpinner;
    TagView yearTag;
    TextView yearTitle;
    AppCompatSpinner dateAddedSpinner;
    TagView dateAddedTag;
    Button confirm;
    TextView savedFiltersLabel;
    RecyclerView savedFiltersList;

    RelativeLayout emuDealsBox;
    RelativeLayout genreBox;
    RelativeLayout subGenreBox;
    RelativeLayout ratingBox;
    RelativeLayout releaseTypeBox;
    RelativeLayout decadeBox;
    RelativeLayout yearBox;
    RelativeLayout dateAddedBox;

    /**
     * Preset checkbox state. The checkbox listener compares against it, and both
     * updateDecadeAndGenreListUi and onClearClick restore the checkbox to it.
     */
    boolean emuDealsChecked;
    /**
     * Preset values below are read in updateDecadeAndGenreListUi to preselect spinners once the
     * dynamic lists arrive; a null value leaves its spinner on the placeholder.
     */
    SortField sortBy;
    String genreId;
    String subGenreId;
    AlbumRatingFilter albumRatingFilter;
    ReleaseType releaseTypeFilter;
    /**
     * Preset decade start year; when it is null but year is set, updateDecadeAndGenreListUi
     * derives it from year.
     */
    Integer decade;
    Integer year;
    DateAddedFilter dateAdded;
    Quality quality;

    CatalogController catalogController;
    UserController userController;

    /**
     * Format strings for the save item title and the confirm button; the WithNumber variants are
     * filled by String.format with the filter count as a string.
     */
    String saveFilterSet;
    String saveFilterSetWithNumber;
    String confirmStr;
    String confirmWithNumberStr;

    TagFilterAdapter tagFilterAdapter;
    LocalyticsReporter localyticsReporter;

    private NameSpinnerAdapter sortByOptions;
    private NameSpinnerAdapter genreOptions;
    /**
     * Same list object handed to the sub-genre adapter, so index 0 holds the placeholder Genre
     * inserted by updateSubGenreListUi.
     */
    private List<Genre> subGenreList;
    private NameSpinnerAdapter subGenreOptions;
    private NameSpinnerAdapter ratingOptions;
    private NameSpinnerAdapter releaseTypeOptions;
    private NameSpinnerAdapter decadeOptions;
    private NameSpinnerAdapter yearOptions;
    private NameSpinnerAdapter dateAddedOptions;

    /**
     * Number of rows currently showing a chosen value; the confirm text, the save title and the
     * early returns in onConfirmClick and saveFilter all depend on it.
     */
    private int numberOfSelectedFilters;

    /**
     * Same list as the genre spinner's adapter, with the placeholder at index 0, which is why the
     * preselect loop starts at 1.
     */
    private List<Genre> genreList;

    /**
     * True only while code sets the checkbox itself, so the checkbox listener skips counting a
     * change the user didn't make.
     */
    private boolean isInitializing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only objects whose class is exactly FilterSavedEvent or SavedFilterEvent pass the
        // filter; subclasses are dropped because equals is used instead of instanceof.
        disposable = RxBus.getSubject()
                .filter(o -> o.getClass().equals(FilterSavedEvent.class) ||
                        o.getClass().equals(SavedFilterEvent.class))
                .subscribe(o -> {
                    if (o instanceof FilterSavedEvent) {
                        onFilterSavedEvent();
                    } else if (o instanceof SavedFilterEvent) {
                        onSavedFilterEvent((SavedFilterEvent) o);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Browse / Filter");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is created in onCreate, but the null and isDisposed checks keep this
        // teardown harmless if that never happened or it was already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cancels background tasks queued under these three ids, passing true so tasks already
        // running may be interrupted too.
        BackgroundExecutor.cancelAll("load_dynamic_filters", true);
        BackgroundExecutor.cancelAll("load_sub_genre_filter", true);
        BackgroundExecutor.cancelAll("load_saved_filters", true);
    }

    /**
     * Runs once the views are bound. Listeners are installed before the loads begin, so the
     * spinners react when the loaded data preselects them.
     */
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        getSupportActionBar().setTitle(R.string.filter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utils.setFont(savedFiltersLabel, "MaisonNeue-Bold.otf");
        setUpSpinners();
        setUpTags();

        // Saved filters appear as a horizontal strip of tags.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        savedFiltersList.setLayoutManager(layoutManager);
        savedFiltersList.setAdapter(tagFilterAdapter);

        loadDynamicFilters();
        loadSavedFilters();
    }

    /**
     * Wires the static spinners (date added, sort, rating, release type) and the year spinner, the
     * checkbox tint and listener, and the row click handlers. Position 0 of each spinner is a
     * placeholder that means nothing is chosen.
     */
    private void setUpSpinners() {
        // Android picks the first state set that matches. The empty set matches every state, so it
        // must come last or the checked red would never show.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked},
                new int[] { }
        };

        int[] colors = new int[] {
                ContextCompat.getColor(this, R.color.emusic_red),
                0xFF000000
        };

        CompoundButtonCompat.setButtonTintList(emuDealsCheckbox, new ColorStateList(states, colors));

        emuDealsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!isInitializing) {
                    // Counts the checkbox only when it differs from its preset. With
                    // emuDealsChecked false, checking gives +1 and unchecking gives -1, so
                    // toggling back returns the count to where it started.
                    if (checked != emuDealsChecked) {
                        numberOfSelectedFilters++;
                    } else {
                        numberOfSelectedFilters--;
                    }
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                }
            }

        });

        dateAddedOptions = new NameSpinnerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.date_added_filter)));
        dateAddedSpinner.setAdapter(dateAddedOptions);
        dateAddedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Placeholder position keeps the spinner visible. Any real option hides the
                // spinner and shows a tag carrying the option's text, and the same pattern repeats
                // for every spinner below.
                if (position == 0) {
                    dateAddedSpinner.setVisibility(View.VISIBLE);
                    dateAddedTag.setVisibility(View.GONE);
                } else {
                    dateAddedSpinner.setVisibility(View.GONE);
                    dateAddedTag.setVisibility(View.VISIBLE);
                    dateAddedTag.setText((String) dateAddedOptions.getItem(position));
                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    // Makes onCreateOptionsMenu run again so the save item title shows the new
                    // count.
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        sortByOptions = new NameSpinnerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.sort_by_options)));
        sortBySpinner.setAdapter(sortByOptions);
        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sortBySpinner.setVisibility(View.VISIBLE);
                    sortByTag.setVisibility(View.GONE);
                } else {
                    sortBySpinner.setVisibility(View.GONE);
                    sortByTag.setVisibility(View.VISIBLE);
                    sortByTag.setText((String) sortByOptions.getItem(position));
                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        ratingOptions = new NameSpinnerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.rating_options)));
        ratingSpinner.setAdapter(ratingOptions);
        ratingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ratingSpinner.setVisibility(View.VISIBLE);
                    ratingTag.setVisibility(View.GONE);
                } else {
                    ratingSpinner.setVisibility(View.GONE);
                    ratingTag.setVisibility(View.VISIBLE);
                    ratingTag.setText((String) ratingOptions.getItem(position));
                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        releaseTypeOptions = new NameSpinnerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.release_type_options)));
        releaseTypeSpinner.setAdapter(releaseTypeOptions);
        releaseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    releaseTypeSpinner.setVisibility(View.VISIBLE);
                    releaseTypeTag.setVisibility(View.GONE);
                } else {
                    releaseTypeSpinner.setVisibility(View.GONE);
                    releaseTypeTag.setVisibility(View.VISIBLE);
                    releaseTypeTag.setText((String) releaseTypeOptions.getItem(position));
                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Only the listener is set here. The year adapter is created by loadYearFilter after a
        // decade is chosen, and its items are Integers with a null at position 0.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    yearSpinner.setVisibility(View.VISIBLE);
                    yearTag.setVisibility(View.GONE);
                } else {
                    Integer year = (Integer) yearOptions.getItem(position);
                    yearSpinner.setVisibility(View.GONE);
                    yearTag.setVisibility(View.VISIBLE);
                    yearTag.setText(year.toString());
                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Tapping anywhere on a row opens its spinner, but only while the spinner is visible; when
        // a tag is showing the tap does nothing, so the tag's close button is the way back.
        genreBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (genreSpinner.getVisibility() == View.VISIBLE) {
                    genreSpinner.performClick();
                }
            }

        });

        subGenreBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (subGenreSpinner.getVisibility() == View.VISIBLE) {
                    subGenreSpinner.performClick();
                }
            }

        });

        ratingBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ratingSpinner.getVisibility() == View.VISIBLE) {
                    ratingSpinner.performClick();
                }
            }

        });

        releaseTypeBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (releaseTypeSpinner.getVisibility() == View.VISIBLE) {
                    releaseTypeSpinner.performClick();
                }
            }

        });

        decadeBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (decadeSpinner.getVisibility() == View.VISIBLE) {
                    decadeSpinner.performClick();
                }
            }

        });

        yearBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (yearSpinner.getVisibility() == View.VISIBLE) {
                    yearSpinner.performClick();
                }
            }

        });

        dateAddedBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dateAddedSpinner.getVisibility() == View.VISIBLE) {
                    dateAddedSpinner.performClick();
                }
            }

        });
    }

    /**
     * Close handlers on the tags undo a choice: each resets its spinner to the placeholder, shows
     * it again, lowers the count, and refreshes the confirm text and menu.
     */
    private void setUpTags() {
        genreTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                genreSpinner.setSelection(0);
                genreSpinner.setVisibility(View.VISIBLE);
                genreTag.setVisibility(View.GONE);

                subGenreTag.setVisibility(View.GONE);
                // Closing the genre tag also drops the sub-genre. With genre, sub-genre and rating
                // chosen the count is 3, and it falls to 1: once for the genre and once more
                // because the sub-genre position is above 0.
                numberOfSelectedFilters--;

                if (subGenreSpinner.getSelectedItemPosition() > 0) {
                    numberOfSelectedFilters--;
                }

                // Clearing the adapter empties the sub-genre spinner until another genre is
                // picked, and the greyed title shows it is unavailable.
                subGenreSpinner.setAdapter(null);
                subGenreSpinner.setVisibility(View.VISIBLE);
                subGenreTitle.setTextColor(getResources().getColor(R.color.black_30));

                // At zero the button falls back to the plain label instead of showing a count of
                // 0.
                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });

        subGenreTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subGenreSpinner.setSelection(0);
                subGenreSpinner.setVisibility(View.VISIBLE);
                subGenreTag.setVisibility(View.GONE);
                numberOfSelectedFilters--;
                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });

        sortByTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortBySpinner.setSelection(0);
                sortBySpinner.setVisibility(View.VISIBLE);
                sortByTag.setVisibility(View.GONE);
                numberOfSelectedFilters--;
                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });

        ratingTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ratingSpinner.setSelection(0);
                ratingSpinner.setVisibility(View.VISIBLE);
                ratingTag.setVisibility(View.GONE);
                numberOfSelectedFilters--;
                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });

        releaseTypeTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                releaseTypeSpinner.setSelection(0);
                releaseTypeSpinner.setVisibility(View.VISIBLE);
                releaseTypeTag.setVisibility(View.GONE);
                numberOfSelectedFilters--;
                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });

        // Mirrors the genre close: the decade tag also removes any chosen year, lowers the count a
        // second time for it, and empties the year spinner.
        decadeTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                decadeSpinner.setSelection(0);
                decadeSpinner.setVisibility(View.VISIBLE);

                yearTag.setVisibility(View.GONE);
                decadeTag.setVisibility(View.GONE);
                numberOfSelectedFilters--;

                if (yearSpinner.getSelectedItemPosition() > 0) {
                    numberOfSelectedFilters--;
                }

                yearSpinner.setAdapter(null);
                yearSpinner.setVisibility(View.VISIBLE);
                yearTitle.setTextColor(getResources().getColor(R.color.black_30));

                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });

        yearTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                yearSpinner.setSelection(0);
                yearSpinner.setVisibility(View.VISIBLE);
                yearTag.setVisibility(View.GONE);
                numberOfSelectedFilters--;
                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });

        dateAddedTag.setOnCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateAddedSpinner.setSelection(0);
                dateAddedSpinner.setVisibility(View.VISIBLE);
                dateAddedTag.setVisibility(View.GONE);
                numberOfSelectedFilters--;
                confirm.setText((numberOfSelectedFilters != 0) ? String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)) : confirmStr);
                invalidateOptionsMenu();
            }

        });
    }

    /**
     * Fetches top-level genres, decades and the deals flag from catalogController. A null response
     * or a non-SUCCESS status returns quietly and leaves those spinners without data.
     */
    void loadDynamicFilters() {
        if (isBeyingDiscarded()) {
            return;
        }
        GetDynamicFilterListResponse response = (GetDynamicFilterListResponse) catalogController.getDynamicFilterList();
        if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
            return;
        }

        List<Genre> genres = response.getTopLevelGenreList();
        this.genreList = genres;

        updateDecadeAndGenreListUi(response.getDecadeList(), genres, response.showEmuDeals());
    }

    /**
     * Fetches the sub-genres of the given genre code and passes them to updateSubGenreListUi; a
     * null or failed response leaves the sub-genre spinner as it was.
     */
    void loadSubGenreFilter(String parentGenreId) {
        if (isBeyingDiscarded()) {
            return;
        }
        GetSubGenreListRequest request = new GetSubGenreListRequest(parentGenreId);
        GetSubGenreListResponse response = (GetSubGenreListResponse) catalogController.getSubGenreList(request);
        if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
            return;
        }

        List<Genre> subGenreList = response.getGenreList();
        this.subGenreList = subGenreList;

        updateSubGenreListUi(subGenreList);
    }

    /**
     * Fetches the user's saved filters from userController and shows them; a null or failed
     * response changes nothing.
     */
    void loadSavedFilters() {
        if (isBeyingDiscarded()) {
            return;
        }
        GetSavedFilterListResponse response = (GetSavedFilterListResponse) userController.getSavedFilterList();
        if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
            return;
        }

        updateSavedFiltersUi(response.getSavedFilterList());
    }

    void updateSavedFiltersUi(List<Filter> filterList) {
        if (isBeyingDiscarded()) {
            return;
        }
        // The label and strip are hidden when the list is empty. The list must not be null, since
        // isEmpty is called on it directly.
        if (!filterList.isEmpty()) {
            savedFiltersLabel.setVisibility(View.VISIBLE);
            savedFiltersList.setVisibility(View.VISIBLE);
        } else {
            savedFiltersLabel.setVisibility(View.GONE);
            savedFiltersList.setVisibility(View.GONE);
        }

        tagFilterAdapter.setFilterList(filterList);
        tagFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the sub-genre spinner after a genre is picked and preselects the preset subGenreId if
     * it is present.
     */
    void updateSubGenreListUi(List<Genre> subGenreList) {
        if (isBeyingDiscarded()) {
            return;
        }
        // Inserts a placeholder at index 0 of the list passed in, which is also this.subGenreList
        // from loadSubGenreFilter, so real sub-genres start at position 1.
        subGenreList.add(0, new Genre());
        subGenreOptions = new NameSpinnerAdapter(this, subGenreList);
        subGenreSpinner.setAdapter(subGenreOptions);
        subGenreTitle.setTextColor(getResources().getColor(R.color.black));

        subGenreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    subGenreSpinner.setVisibility(View.VISIBLE);
                    subGenreTag.setVisibility(View.GONE);
                } else {
                    Genre genre = (Genre) subGenreOptions.getItem(position);
                    subGenreSpinner.setVisibility(View.GONE);
                    subGenreTag.setVisibility(View.VISIBLE);
                    subGenreTag.setText(genre.getName());
                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Positions match list indices because the adapter uses this same list, and the search
        // starts at 1 to skip the placeholder, whose code is never compared.
        if (subGenreId != null) {
            for (int i = 1; i < this.subGenreList.size(); i++) {
                Genre genre = this.subGenreList.get(i);
                if (genre.getCode().equals(subGenreId)) {
                    subGenreSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    void loadYearFilter(Decade decade) {
        // This inserts a null at the front of a copy of the decade's year list, so position 0
        // shows nothing and real years start at 1. The Decade object's own list is left as it is.
        List<Integer> yearList = new ArrayList<>(decade.getYearList());
        yearList.add(0, null);
        yearOptions = new NameSpinnerAdapter(this, yearList);
        yearSpinner.setAdapter(yearOptions);
    }

    /**
     * Fills the genre and decade spinners, installs their listeners, then replays the preset
     * fields into every spinner. Because listeners exist first, each preselection goes through
     * them and updates tags and the count.
     */
    void updateDecadeAndGenreListUi(List<Decade> decadeList, List<Genre> genreList, boolean showEmuDeals) {
        if (isBeyingDiscarded()) {
            return;
        }
        // Placeholders are inserted into the lists handed in, so the stored genreList and the
        // decade loop below both see them at index 0.
        decadeList.add(0, new Decade());
        genreList.add(0, new Genre());

        emuDealsBox.setVisibility(showEmuDeals ? View.VISIBLE : View.GONE);

        genreOptions = new NameSpinnerAdapter(this, genreList);
        genreSpinner.setAdapter(genreOptions);

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    genreSpinner.setVisibility(View.VISIBLE);
                    genreTag.setVisibility(View.GONE);
                } else {
                    Genre genre = (Genre) genreOptions.getItem(position);

                    // Load sub-genre
                    loadSubGenreFilter(genre.getCode());

                    genreSpinner.setVisibility(View.GONE);
                    genreTag.setVisibility(View.VISIBLE);
                    genreTag.setText(genre.getName());
                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        decadeOptions = new NameSpinnerAdapter(this, decadeList);
        decadeSpinner.setAdapter(decadeOptions);
        decadeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    decadeSpinner.setVisibility(View.VISIBLE);
                    decadeTag.setVisibility(View.GONE);
                } else {
                    decadeSpinner.setVisibility(View.GONE);
                    decadeTag.setVisibility(View.VISIBLE);
                    Decade decade = (Decade) decadeOptions.getItem(position);
                    decadeTag.setText(String.valueOf(decade.getDecade()));

                    // Update the year TextView
                    yearTitle.setTextColor(getResources().getColor(R.color.black));

                    // Load year filter
                    loadYearFilter(decade);

                    numberOfSelectedFilters++;
                    confirm.setText(String.format(confirmWithNumberStr, String.valueOf(numberOfSelectedFilters)));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Restoring the preset checkbox state is bracketed by isInitializing, so the listener
        // doesn't count it as a user change.
        isInitializing = true;
        emuDealsCheckbox.setChecked(emuDealsChecked);
        isInitializing = false;
        
        if (sortBy != null) {
            // Positions follow the order of R.array.sort_by_options and match the mapping in
            // createFilter and saveFilter; any other sort field leaves the placeholder.
            switch (sortBy) {
                case POPULARITY_THIS_MONTH:
                    sortBySpinner.setSelection(1);
                    break;
                case POPULARITY:
                    sortBySpinner.setSelection(2);
                    break;
                case RELEASE_DATE:
                    sortBySpinner.setSelection(3);
                    break;
                default:
                    break;
            }
        }

        if (genreId != null) {
            for (int i = 1; i < this.genreList.size(); i++) {
                Genre genre = this.genreList.get(i);
                if (genre.getCode().equals(genreId)) {
                    genreSpinner.setSelection(i);
                    break;
                }
            }
        }

        if (albumRatingFilter != null) {
            // Maps star values to rating positions: 5 to 1, 4 to 2 and 3 to 3, the inverse of
            // createFilter. Passing false as the second argument asks the spinner not to animate.
            if (albumRatingFilter.getValue() == 5) {
                ratingSpinner.setSelection(1, false);
            } else if (albumRatingFilter.getValue() == 4) {
                ratingSpinner.setSelection(2, false);
            } else if (albumRatingFilter.getValue() == 3) {
                ratingSpinner.setSelection(3, false);
            }
        }

        if (releaseTypeFilter != null) {
            if (releaseTypeFilter == ReleaseType.ALBUM) {
                releaseTypeSpinner.setSelection(1, false);
            } else if (releaseTypeFilter == ReleaseType.SINGLE) {
                releaseTypeSpinner.setSelection(2, false);
            }
        }

        if (dateAdded != null) {
            // Same positions createFilter reads back: 1 today, 2 this week, 3 this month, 4 this
            // year.
            switch (dateAdded) {
                case TODAY:
                    dateAddedSpinner.setSelection(1);
                    break;
                case THIS_WEEK:
                    dateAddedSpinner.setSelection(2);
                    break;
                case THIS_MONTH:
                    dateAddedSpinner.setSelection(3);
                    break;
                case THIS_YEAR:
                    dateAddedSpinner.setSelection(4);
                    break;
                default:
                    break;
            }
        }

        Decade selectedDecade = null;
        // Rounds a year down to its decade start, for example 1987 - 1987 % 10 = 1987 - 7 = 1980,
        // so a preset year alone still selects its decade.
        if (decade == null && year != null) {
            decade = year - year % 10;
        }
        if (decade != null) {
            // Compares decade values as ints, skipping the placeholder at index 0; on a match the
            // decade spinner is selected, and its listener then builds the year adapter.
            for (int i = 1; i < decadeList.size(); i++) {
                selectedDecade = decadeList.get(i);
                if (selectedDecade.getDecade().intValue() == decade.intValue()) {
                    decadeSpinner.setSelection(i);
                    break;
                }
            }
        }

        // Finds the preset year's index in the decade's own year list, which has no placeholder.
        // With years 1980 to 1989 and year 1983, i is 3 and the spinner index is 4.
        if (year != null && selectedDecade != null) {
            List<Integer> yearList = selectedDecade.getYearList();
            for (int i = 0; i < yearList.size(); i++) {
                Integer yearInt = yearList.get(i);
                if (yearInt.intValue() == year.intValue()) {
                    // Offset by one for the empty entry added when the decade gets selected
                    int index = i + 1;
                    // The year adapter is only installed by the decade spinner's listener, which
                    // the spinner calls after setSelection returns, so this selection is delayed
                    // 250 ms to give that listener time to run first.
                    yearSpinner.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            yearSpinner.setSelection(index);
                        }

                    }, 250);
                    break;
                }
            }
        }
    }

    /**
     * A FilterSavedEvent resets every selection and reloads the saved list so the new filter
     * appears in the strip.
     */
    public void onFilterSavedEvent() {
        onClearClick();
        loadSavedFilters();
    }

    public void onSavedFilterEvent(SavedFilterEvent event) {
        // Applying a saved filter reuses the launching intent as the result, puts the event's
        // Filter under "filter", reports its catalog filter when present, and closes the screen.
        if (event.getAction() == SavedFilterEvent.Action.APPLIED) {
            Intent intent = getIntent();
            intent.putExtra("filter", event.getFilter());
            setResult(RESULT_OK, intent);

            CatalogFilter catalogFilter = event.getFilter().getFilters();
            if (catalogFilter != null) {
                localyticsReporter.reportBrowseFilter(catalogFilter);
            }

            finish();
        } else {
            // Any other action redraws the strip from the adapter's current list, which also hides
            // the label and strip once that list is empty.
            updateSavedFiltersUi(tagFilterAdapter.getFilterList());
        }
    }

    /**
     * Does nothing until at least one filter is chosen. Otherwise it both posts a
     * CatalogFilterEvent and returns the same CatalogFilter under "filter" as the activity result.
     */
    public void onConfirmClick() {
        if (numberOfSelectedFilters == 0) {
            return;
        }
        CatalogFilter catalogFilter = createFilter();
        if (catalogFilter != null) {
            localyticsReporter.reportBrowseFilter(catalogFilter);
        }
        RxBus.post(new CatalogFilterEvent(catalogFilter, CatalogFilterEvent.Action.APPLIED));

        Intent intent = new Intent();
        intent.putExtra("filter", catalogFilter);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A missing user opens the not-logged-in screen. With a user and at least one chosen filter,
     * it opens SaveFilterDialog with the built filter and, separately, the sort field from the
     * same position mapping as createFilter.
     */
    public void saveFilter() {
        if (accountDAO.getUser() == null) {
            NotLoggedInActivity_.intent(this).start();
        } else if (numberOfSelectedFilters != 0) {
            CatalogFilter catalogFilter = createFilter();
            SaveFilterDialog dialog = SaveFilterDialog_.builder().build();
            switch (sortBySpinner.getSelectedItemPosition()) {
                case 1:
                    dialog.setSortField(SortField.POPULARITY_THIS_MONTH);
                    break;
                case 2:
                    dialog.setSortField(SortField.POPULARITY);
                    break;
                case 3:
                    dialog.setSortField(SortField.RELEASE_DATE);
                    break;
                default:
                    break;
            }
            dialog.setFilter(catalogFilter);
            dialog.show(getSupportFragmentManager(), "save_filter_dialog");
        }
    }

    /**
     * Builds a CatalogFilter from the current spinner positions and checkbox; a spinner left on
     * its placeholder adds nothing.
     */
    private CatalogFilter createFilter() {
        CatalogFilter filter = new CatalogFilter();
        if (emuDealsCheckbox.isChecked()) {
            filter.getFeatureFilterList().add(FeaturedFilter.ON_EMU_QUALIFIED_SALE);
        }
        switch (sortBySpinner.getSelectedItemPosition()) {
        case 1:
            filter.setSortField(SortField.POPULARITY_THIS_MONTH);
            break;
        case 2:
            filter.setSortField(SortField.POPULARITY);
            break;
        case 3:
            filter.setSortField(SortField.RELEASE_DATE);
            break;
        default:
            break;
        }
        // A chosen sub-genre sends both codes, parent first, and makes the sub-genre the filter's
        // genre; a genre without a sub-genre sends only its own code.
        if (subGenreSpinner.getSelectedItemPosition() > 0) {
            List<String> subGenreList = new ArrayList<>();
            subGenreList.add(((Genre) genreSpinner.getSelectedItem()).getCode());
            subGenreList.add(((Genre) subGenreSpinner.getSelectedItem()).getCode());
            filter.setSubGenreList(subGenreList);
            filter.setGenre((Genre) subGenreSpinner.getSelectedItem());
        } else if (genreSpinner.getSelectedItemPosition() > 0) {
            List<String> subGenreList = new ArrayList<>();
            subGenreList.add(((Genre) genreSpinner.getSelectedItem()).getCode());
            filter.setSubGenreList(subGenreList);
            filter.setGenre((Genre) genreSpinner.getSelectedItem());
        }
        switch (ratingSpinner.getSelectedItemPosition()) {
        case 1:
            filter.setAlbumRatingFilter(AlbumRatingFilter.FIVE_STARS);
            break;
        case 2:
            filter.setAlbumRatingFilter(AlbumRatingFilter.FOUR_STARS);
            break;
        case 3:
            filter.setAlbumRatingFilter(AlbumRatingFilter.THREE_STARS);
            break;
        default:
            break;
        }
        switch (releaseTypeSpinner.getSelectedItemPosition()) {
        case 1:
            filter.setReleaseType(ReleaseType.ALBUM);
            break;
        case 2:
            filter.setReleaseType(ReleaseType.SINGLE);
            break;
        default:
            break;
        }
        // A chosen year takes precedence, so the decade is only sent when no year is picked.
        if (yearSpinner.getSelectedItemPosition() > 0) {
            filter.setYear((Integer) yearSpinner.getSelectedItem());
        } else if (decadeSpinner.getSelectedItemPosition() > 0) {
            filter.setDecade(((Decade) decadeSpinner.getSelectedItem()).getDecade());
        }
        if (dateAddedSpinner.getSelectedItemPosition() > 0) {
            switch (dateAddedSpinner.getSelectedItemPosition()) {
                case 1:
                    filter.setDateAddedFilter(DateAddedFilter.TODAY);
                    break;
                case 2:
                    filter.setDateAddedFilter(DateAddedFilter.THIS_WEEK);
                    break;
                case 3:
                    filter.setDateAddedFilter(DateAddedFilter.THIS_MONTH);
                    break;
                case 4:
                    filter.setDateAddedFilter(DateAddedFilter.THIS_YEAR);
                    break;
                default:
                    break;
            }
        }
        return filter;
    }

    /**
     * Resets every row to its placeholder and spinner, greys and empties the dependent sub-genre
     * and year rows, and restores the checkbox preset without counting it.
     */
    public void onClearClick() {
        genreSpinner.setSelection(0);
        genreSpinner.setVisibility(View.VISIBLE);
        genreTag.setVisibility(View.GONE);

        subGenreSpinner.setSelection(0);
        subGenreSpinner.setAdapter(null);
        subGenreSpinner.setVisibility(View.VISIBLE);
        subGenreTag.setVisibility(View.GONE);
        subGenreTitle.setTextColor(getResources().getColor(R.color.black_30));

        ratingSpinner.setSelection(0);
        ratingSpinner.setVisibility(View.VISIBLE);
        ratingTag.setVisibility(View.GONE);

        releaseTypeSpinner.setSelection(0);
        releaseTypeSpinner.setVisibility(View.VISIBLE);
        releaseTypeTag.setVisibility(View.GONE);

        decadeSpinner.setSelection(0);
        decadeSpinner.setVisibility(View.VISIBLE);
        decadeTag.setVisibility(View.GONE);

        yearSpinner.setSelection(0);
        yearSpinner.setVisibility(View.VISIBLE);
        yearTag.setVisibility(View.GONE);
        yearTitle.setTextColor(getResources().getColor(R.color.black_30));

        dateAddedSpinner.setSelection(0);
        dateAddedSpinner.setVisibility(View.VISIBLE);
        dateAddedTag.setVisibility(View.GONE);

        sortBySpinner.setSelection(0);
        sortBySpinner.setVisibility(View.VISIBLE);
        sortByTag.setVisibility(View.GONE);

        isInitializing = true;
        emuDealsCheckbox.setChecked(emuDealsChecked);
        isInitializing = false;

        // The count is zeroed outright after the resets instead of being lowered one row at a
        // time.
        numberOfSelectedFilters = 0;
        confirm.setText(confirmStr);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter, menu);

        // The save item title carries the current count; invalidateOptionsMenu calls elsewhere
        // make this run again so the title stays current.
        MenuItem saveFilter = menu.findItem(R.id.action_save_filter);
        if (numberOfSelectedFilters != 0) {
            saveFilter.setTitle(String.format(saveFilterSetWithNumber, String.valueOf(numberOfSelectedFilters)));
        } else {
            saveFilter.setTitle(saveFilterSet);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen without calling setResult here.
                finish();
                return true;
            case R.id.action_save_filter:
                saveFilter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
