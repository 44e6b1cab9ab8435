/*
 * Shows the releases of one label, passed in as an extra, in a two-column grid that loads 48
 * releases per page from AlgoliaController as the user scrolls. afterViewsInjection wires a scroll
 * listener whose onLoadMore calls the background loadData. loadData builds a paged request and
 * hands successful results to updateUi on the UI thread, where page 1 replaces the adapter's list
 * and later pages append to it. The sort popup changes the shared sortField, descending and
 * sortGeneration fields, then restarts from page 1. Every load shares one background task id, so
 * sort changes and onDestroy can cancel pending loads together.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

public class AlbumsByLabelActivity extends BaseActivityWithMiniPlayer {

    /**
     * Shared id of every loadData task. cancelAll with this id stops both queued and running
     * loads, on a sort change and when the activity is destroyed.
     */
    private static final String BACKGROUND_TASK_ID = "label_load_release_list";
    @Bean
  AlgoliaController     algoliaController;

    @Extra
  Label                label;

    /**
     * Count placed in the title during setup. A null value is shown as "0", and the title is
     * formatted only once.
     */
    Integer              totalAlbums           = 0;

    @ViewById
  RecyclerView         list;

  @Bean
  AlbumCardAdapter     albumCardAdapter;

    @StringRes
    String               loadingAlbums;
    @StringRes
    String               labelCount;

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Current sort state. loadData reads sortField and descending on the background thread when it
     * builds each request, so a sort change applies to every page fetched after it.
     */
    private SortField    sortField             = SortField.RELEASE_DATE;
    private boolean      descending            = true;
    /**
     * Index of the chosen popup entry, 0 to 4. It marks the entry in the popup and makes picking
     * the same entry again a no-op.
     */
    private int          selectedSortIndex     = 0;
    /**
     * Bumped on the UI thread at each sort change and read by loadData on a background thread,
     * hence volatile. A load whose captured value no longer matches drops its results.
     */
    private volatile int sortGeneration        = 0;



    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        // Without a label there is nothing to query, so the activity finishes without setting up
        // the list.
        if (label != null) {
            albumCardAdapter.setLocalyticsReferral("Label");

            albumCardAdapter.setFragmentManager(getSupportFragmentManager());
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.soft_black));
            }
            getSupportActionBar().setTitle(String.format(labelCount, label.getName(), totalAlbums != null ? totalAlbums.toString() : "0"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The same layout manager goes to both the scroll listener and the list, so the
            // listener tracks the grid the user actually sees.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

            // Calls loadData for each page number the listener asks for. The listener is rewound
            // through resetPaging when the sort changes.
            endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, albumCardAdapter) {
                @Override
                public void onLoadMore(int currentPage) {
                    loadData(currentPage);
                }
            };
            list.addOnScrollListener(endlessRecyclerOnScrollListener);
            albumCardAdapter.setSubtitle(true);

            list.setLayoutManager(layoutManager);
            list.setAdapter(albumCardAdapter);

            // The first page is requested here explicitly; later pages come only from the scroll
            // listener.
            loadData(1);
        } else {
            finish();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        bugFenderHelper.logViewEvent("Label / See All Albums by Label");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Interrupts a running load as well. loadData and updateUi also check isBeyingDiscarded
        // before touching the screen.
        BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
    }


    /**
     * Runs off the UI thread and reads the shared sort fields when it runs, not when it is queued.
     */
    @Background(id = BACKGROUND_TASK_ID)
    void loadData(final int page) {
        if (!isBeyingDiscarded()) {
            // Captured before the network call and compared after it. If the user picks a new sort
            // meanwhile, sortGeneration has moved on, and this page, fetched in the old order, is
            // dropped rather than mixed into the new list.
            final int generation = sortGeneration;
            if (page == 1) {
                // Only the first page shows the progress indicator; later pages load silently
                // while scrolling.
                showProgress(loadingAlbums);
            }

            Pagination pagination = new Pagination();
            pagination.setPageNumber(page);
            // 48 per page, so a full page appends 48 cards and page 2 starts at position 48.
            pagination.setPageSize(48);
            pagination.setSortField(sortField);
            pagination.setDescending(descending);

            GetReleaseListRequest request = new GetReleaseListRequest();
            request.setLabelId(label.getCode());
            request.setPagination(pagination);

            GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
            if (response != null) {
                // A null response or a failed status adds nothing to the screen, but the progress
                // is still dismissed below.
                if (response.getResponseStatus() == ResponseStatus.SUCCESS && generation == sortGeneration) {
                    updateUi(page, response.getReleaseList());
                }
            }
            // Reached on success, failure and stale results alike, so page 1's progress never
            // stays on screen. It is also called for later pages, where none was shown.
            dismissProgress();
        }
    }

    @UiThread
    void updateUi(int page, List<Release> releaseList) {
        if (!isBeyingDiscarded()) {
            // Size before appending, used as the insert position. For example, 48 cards plus a
            // 48-item page 2 notify an insertion of 48 items at position 48.
            int previousSize = 0;
            int releaseListSize = 0;
            if (albumCardAdapter.getReleaseList() != null) {
                previousSize = albumCardAdapter.getReleaseList().size();
            }
            albumCardAdapter.setDummy(false);
            if (page == 1) {
                // Page 1 replaces the whole list, which is what clears the previous sort's cards
                // after a sort change.
                albumCardAdapter.setReleaseList(releaseList);
                albumCardAdapter.notifyDataSetChanged();
            } else {
                releaseListSize = releaseList.size();
                // Later pages append in place to the list the adapter already holds. A page above
                // 1 therefore expects page 1 to have set a list first.
                List<Release> data = albumCardAdapter.getReleaseList();
                data.addAll(releaseList);
                albumCardAdapter.setReleaseList(data);
                albumCardAdapter.notifyItemRangeInserted(previousSize, releaseListSize);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_albums_by_label, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_sort:
                final View anchor = findViewById(R.id.action_sort);
                // This local array shadows the RecyclerView field of the same name within this
                // case. Its order must match the positions handled in the click switch below.
                String[] list = {
                        getString(R.string.release_date),
                        getString(R.string.most_popular),
                        getString(R.string.most_recently_added),
                        getString(R.string.album_title),
                        getString(R.string.artist_name)
                };
                // selectedSortIndex lets the adapter mark the current choice in the popup.
                ListPopupAdapter listPopupAdapter = new ListPopupAdapter(this, list, selectedSortIndex);
                final ListPopupWindow popup = new ListPopupWindow(this);
                popup.setAnchorView(anchor);
                popup.setAdapter(listPopupAdapter);
                popup.setModal(true);
                View header = View.inflate(this, R.layout.popup_menu_header, null);
                TextView headerText = (TextView) header.findViewById(R.id.title);
                Utils.setFont(headerText, "MaisonNeue-Bold.otf");
                popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
                popup.setPromptView(header);
                // The height fits exactly five entries plus the header and bottom margin, so
                // adding a sort option means changing the 5 here too.
                popup.setHeight(5 * getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height)
                        + getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin)
                        + getResources().getDimensionPixelSize(R.dimen.popup_menu_header_height));
                popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popup.dismiss();
                        // Picking the entry that is already active only closes the popup and keeps
                        // the loaded list.
                        if (selectedSortIndex != position) {
                            // Incremented first, so any load still running for the old sort sees a
                            // different generation when it finishes.
                            sortGeneration++;
                            switch (position) {
                                case 0:
                                    selectedSortIndex = 0;
                                    sortField = SortField.RELEASE_DATE;
                                    descending = true;
                                    // In every branch, paging is reset before the old sort's
                                    // pending load is cancelled, and a load already running is
                                    // ignored through sortGeneration, so its results cannot be
                                    // appended. Page 1 is then fetched and replaces the list.
                                    // Title and artist sort ascending, the others descending.
                                    endlessRecyclerOnScrollListener.resetPaging();
                                    BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
                                    loadData(1);
                                    break;
                                case 1:
                                    selectedSortIndex = 1;
                                    sortField = SortField.POPULARITY;
                                    descending = true;
                                    endlessRecyclerOnScrollListener.resetPaging();
                                    BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
                                    loadData(1);
                                    break;
                                case 2:
                                    selectedSortIndex = 2;
                                    sortField = SortField.DATE_ADDED;
                                    descending = true;
                                    endlessRecyclerOnScrollListener.resetPaging();
                                    BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
                                    loadData(1);
                                    break;
                                case 3:
                                    selectedSortIndex = 3;
                                    sortField = SortField.TITLE;
                                    descending = false;
                                    endlessRecyclerOnScrollListener.resetPaging();
                                    BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
                                    loadData(1);
                                    break;
                                case 4:
                                    selectedSortIndex = 4;
                                    sortField = SortField.ARTIST_NAME;
                                    descending = false;
                                    endlessRecyclerOnScrollListener.resetPaging();
                                    BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
                                    loadData(1);
                                    break;
                            }
                        }
                    }
                });
                popup.show();
                // After the popup is shown, the method returns the superclass result.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
