/*
 * Shows a section's items as a horizontally snapping carousel with a page indicator, a two-digit
 * page counter and an eight-second auto-advance. The section must be handed in through setSection
 * before the views are injected, because afterViewsInjection prunes its item list in place and
 * then builds one indicator child per remaining item before binding the list to
 * FeaturedPagerAdapter. Items are pruned for three reasons: a membership item when a user exists,
 * the booster-promo item when that promotion is off, and any template outside
 * SUPPORTED_FEATURED_SECTIONS. The scroll listener and the timer share selectedIndex and position,
 * so manual swipes and auto-advance continue from the same page. Bus events re-prune or redraw the
 * pager, and queue-size callbacks move the bottom margins.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.Constants;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.FeaturedAlbumCardAdapter;
import com.elrelor.android.view.adapter.FeaturedPagerAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.featured_pager_element)
public class FeaturedPagerFragment extends BaseFragment implements MediaManager.QueueChangedListener {

    /**
     * Bus subscription opened in onCreate; onDestroy disposes it so events stop reaching this
     * fragment.
     */
    private Disposable disposable;

    @ViewById
    RecyclerView mainList;

    @Bean
    FeaturedAlbumCardAdapter featuredAlbumCardAdapter;

    @Bean
    FeaturedPagerAdapter featuredPagerAdapter;

    @Bean
    MediaManager mediaManager;

    @Bean
    CatalogController catalogController;

    @Bean
    AccountDAO accountDAO;

    @ViewById
    TextView pageNumber;
    @ViewById
    LinearLayout pageIndicator;
    @ViewById
    RelativeLayout footer;

    /**
     * Set by setSection before views are bound; afterViewsInjection and onUserLoggedInEvent remove
     * items from its list in place.
     */
    private Section section;
    /**
     * Index of the indicator child shown disabled, which marks the current page; starts at the
     * first page.
     */
    private int selectedIndex = 0;
    /**
     * Page the auto-advance scrolls from; the scroll listener copies selectedIndex into it, so a
     * manual swipe moves the next automatic target too.
     */
    private int position = 0;
    /**
     * Drives auto-advance; replaced on each view injection and cancelled in onDestroy.
     */
    private Timer timer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter compares exact classes, so subclasses of the two events are dropped; each
        // event goes to a handler marked to run on the main thread, whatever thread the bus emits
        // on.
        disposable = RxBus.getSubject()
                .filter(o -> o.getClass().equals(UserLoggedInEvent.class) || o.getClass().equals(UploadStatusUpdateEvent.class))
                .subscribe(o -> {
                    if (o instanceof UserLoggedInEvent) {
                        onUserLoggedInEvent();
                    } else if (o instanceof UploadStatusUpdateEvent) {
                        onUploadStatusUpdateEvent((UploadStatusUpdateEvent) o);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Queue changes are received only between onStart and onStop; changes made while stopped
        // do not move the margins.
        mediaManager.registerQueueChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaManager.unregisterQueueChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Stops the timer thread so it no longer posts scrolls after the fragment is destroyed.
        timer.cancel();
    }

    @AfterViews
    @Override
    public void afterViewsInjection() {

        // Applies margins for the queue size at bind time, since the listener reports only later
        // changes.
        updateBottomMargin(mediaManager.getQueueSize());
        Utils.setFont(pageNumber, "MaisonNeue-Mono.otf");

        // A logged-in user gets no membership page; only the first item with template
        // FEATURED_MEMBERSHIP is removed.
        if (accountDAO.getUser() != null && section != null) {
            int featuredIndex = getSectionItemPositionByType(section.getSectionItemList(), "FEATURED_MEMBERSHIP");
            if (featuredIndex != -1) {
                section.getSectionItemList().remove(featuredIndex);
            }
        }

        // Only the first item whose action is BOOSTER_PROMO is removed.
        if (!eMusic.isBoosterPromotionEnabled() && section != null) {
            int index = getSectionItemPositionByAction(section.getSectionItemList(), "BOOSTER_PROMO");
            if (index != -1) {
                section.getSectionItemList().remove(index);
            }
        }

        if (section != null && section.getSectionItemList() != null) {
            // Unsupported items are collected first and removed afterwards, because removing
            // during the for-each loop would throw ConcurrentModificationException.
            List<SectionItem> unsupportedItemList = new ArrayList<>();
            for (SectionItem item : section.getSectionItemList()) {
                if (!Constants.SUPPORTED_FEATURED_SECTIONS.contains(item.getTemplate())) {
                    unsupportedItemList.add(item);
                }
            }

            if (!unsupportedItemList.isEmpty()) {
                section.getSectionItemList().removeAll(unsupportedItemList);
            }

            // Indicator count equals the filtered item count; e.g. 5 items with one unsupported
            // template give 4 indicators.
            int pageCount = section.getSectionItemList().size();

            for (int i = 0; i < pageCount; i++) {
                // Inflating with pageIndicator as parent attaches the new view to it, so child i
                // is the one just added; the selected page is disabled and every other page is
                // enabled.
                LayoutInflater.from(getActivity()).inflate(R.layout.white_page_indicator, pageIndicator);
                if (i != selectedIndex) {
                    pageIndicator.getChildAt(i).setEnabled(true);
                } else {
                    pageIndicator.getChildAt(i).setEnabled(false);
                }

            }

        }

        // Keeps the list out of nested scrolling with any enclosing scroll container.
        mainList.setNestedScrollingEnabled(false);
        mainList.setHasFixedSize(true);

        featuredPagerAdapter.setFragmentManager(getFragmentManager());
        featuredPagerAdapter.setSection(section);

        // Horizontal and not reversed, so item 0 is leftmost and positions grow to the right.
        LinearLayoutManager mainListManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mainList.setLayoutManager(mainListManager);
        mainList.setAdapter(featuredPagerAdapter);

        //add a snaphelper
        LinearSnapHelper helper = new LinearSnapHelper();
        // Makes a fling settle on a single item instead of stopping between pages.
        helper.attachToRecyclerView(mainList);

        mainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The view fields are set to null once the view is destroyed, so this guard skips
                // updates on a torn-down hierarchy.
                if (pageNumber != null && pageIndicator != null) {

                    // Example: position 2 shows "03" and position 11 shows "12".
                    int position = mainListManager.findLastVisibleItemPosition();

                    // page numbers are shown with two digits
                    if (position + 1 < 10) {
                        pageNumber.setText("0".concat(String.valueOf(position + 1)));
                    } else {
                        pageNumber.setText(String.valueOf(position + 1));
                    }

                    // The old dot is re-enabled before the new one is disabled; selectedIndex and
                    // position change only when the old child exists.
                    View currentSelectedView = pageIndicator.getChildAt(selectedIndex);
                    if (currentSelectedView != null) {
                        currentSelectedView.setEnabled(true);
                        pageIndicator.getChildAt(position).setEnabled(false);

                        selectedIndex = position;
                        // Qualified because the local position above shadows the fragment's field.
                        FeaturedPagerFragment.this.position = selectedIndex;
                    }
                }
            }
        });

        // auto-scrolls to the next page, wrapping around after the last one
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; post moves the scroll onto the main thread, where
                // views may be changed.
                RecyclerView list = mainList;
                if (list == null) {
                    return;
                }
                list.post(() -> {
                    // Checked again inside the posted block because the views may be cleared
                    // between posting and running.
                    if (mainList != null && mainList.getAdapter() != null && mainList.getAdapter().getItemCount() > 0) {
                        // Wraps around: with 4 items and position 3, position becomes -1 and
                        // ++position scrolls to 0.
                        if (position + 1 >= featuredPagerAdapter.getItemCount()) {
                            position = -1;
                        }

                        mainList.smoothScrollToPosition(++position);
                    }
                });
            }
        };

        // Cancels a timer left from an earlier view creation, so two timers never advance the
        // pager at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First advance after 8000 ms, then one every 8000 ms.
        timer.schedule(task, 8000L, 8000L);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isResumed();
        }
    }

    @Override
    public void onQueueChanged(int queueSize) {
        // The queue may change on a background thread (the sign-out after a lost session), and
        // views may only be changed on the main thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> updateBottomMargin(queueSize));
        }
    }

    @Override
    public void onQueueIndexChanged(int queueIndex) {

    }

    /**
     * Returns the index of the first item whose template equals type, or -1 for a null list or no
     * match; equals is called on the template, so templates are expected to be non-null.
     */
    private int getSectionItemPositionByType(List<SectionItem> itemList, String type) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                SectionItem item = itemList.get(i);
                if (item.getTemplate().equals(type)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search by section action; items with a null action are skipped, and -1 means no match
     * or a null list.
     */
    private int getSectionItemPositionByAction(List<SectionItem> itemList, String action) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                SectionItem item = itemList.get(i);
                if (item.getSectionAction() != null && item.getSectionAction().equals(action)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Handles a login that arrives after binding: removes the membership item, clears every
     * indicator child before inflating new ones so none are duplicated, then redraws the pages.
     */
    @UiThread
    public void onUserLoggedInEvent() {
        if (section != null && pageIndicator != null) {
            int index = getSectionItemPositionByType(section.getSectionItemList(), "FEATURED_MEMBERSHIP");
            if (index != -1) {
                section.getSectionItemList().remove(index);
            }
            int pageCount = section.getSectionItemList().size();

            pageIndicator.removeAllViews();

            for (int i = 0; i < pageCount; i++) {
                LayoutInflater.from(getActivity()).inflate(R.layout.white_page_indicator, pageIndicator);
                if (i != selectedIndex) {
                    pageIndicator.getChildAt(i).setEnabled(true);
                } else {
                    pageIndicator.getChildAt(i).setEnabled(false);
                }
            }

            featuredPagerAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    public void onUploadStatusUpdateEvent(UploadStatusUpdateEvent uploadStatusUpdateEvent) {
        // Only these four statuses trigger a redraw; every other status is ignored.
        if (uploadStatusUpdateEvent.getStatus() == UploadStatus.SCANNING ||
                uploadStatusUpdateEvent.getStatus() == UploadStatus.TRACKS_UPLOADED ||
                uploadStatusUpdateEvent.getStatus() == UploadStatus.NO_TRACKS_FOUND ||
                uploadStatusUpdateEvent.getStatus() == UploadStatus.CANCELLED) {
            featuredPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With a non-empty queue the footer uses spotlight_margin_bottom_with_mini_player and the list
     * uses mini_player_height as bottom margin; with an empty queue they use
     * spotlight_margin_bottom and zero. The casts require both views to sit in a RelativeLayout.
     */
    void updateBottomMargin(int queueSize) {
        RelativeLayout.LayoutParams footerLp = (RelativeLayout.LayoutParams)footer.getLayoutParams();
        if (queueSize > 0) {
            footerLp.setMargins(0, 0, 0,  getResources().getDimensionPixelSize(R.dimen.spotlight_margin_bottom_with_mini_player));
        } else {
            footerLp.setMargins(0, 0, 0,  getResources().getDimensionPixelSize(R.dimen.spotlight_margin_bottom));
        }
        footer.setLayoutParams(footerLp);

        RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams)mainList.getLayoutParams();
        if (queueSize > 0) {
            listLp.setMargins(0, 0, 0,  getResources().getDimensionPixelSize(R.dimen.mini_player_height));
        } else {
            listLp.setMargins(0, 0, 0,  0);
        }
        mainList.setLayoutParams(listLp);
    }


    /**
     * Must be called before the view is created, since afterViewsInjection reads the section only
     * once.
     */
    public void setSection(Section section) {
        this.section = section;
    }
}
