/*
 * Backs the wish-list fragment by filling its dependency fields, binding its views and click
 * handlers, and moving its UI and loading calls onto the right threads. onCreate installs this
 * instance's notifier so that init_ registers the fragment on it, then sets a string and the
 * shared helpers before the parent's onCreate runs. After the view exists, onViewCreated fires
 * that notifier, and onViewChanged looks up the views, attaches click listeners and calls
 * afterViewsInjection. The UI-facing overrides run the parent method directly on the main thread
 * or post it there otherwise. loadData runs on a background executor, and onDestroyView drops
 * every view reference.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.WishList;
import com.elrelor.android.eMusic_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.WishListAdapter_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WishListFragment_
    extends WishListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one, so the
        // registerOnViewChangedListener call inside init_ lands on onViewChangedNotifier_. The old
        // notifier is put back afterwards. init_ runs before super.onCreate so every injected
        // field is already set when the parent's onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView. The cast is unchecked, so a wrong
     * target type only fails with ClassCastException where the caller assigns the result.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it supplies one. Otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_wish_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view stops the fragment from holding a destroyed
        // hierarchy. Until the next onCreateView, internalFindViewById returns null.
        contentView_ = null;
        list = null;
        refreshLayout = null;
        createNewList = null;
        noContent = null;
        noConnection = null;
        goOffline = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds during onCreate because the fragment is
        // already attached.
        Resources resources = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadingWishLists = resources.getString(R.string.loading_wishlists);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        wishListController = WishListController_.getInstance_(getActivity());
        wishListAdapter = WishListAdapter_.getInstance_(getActivity(), this);
        // afterInjection runs only after every bean and the string are assigned, and still before
        // super.onCreate.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This reaches onViewChanged on this fragment, because init_ registered it on this
        // notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a fresh builder, and its build() always yields this subclass, so the
     * wiring above takes effect.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // A class that was never stored gives null. Values are kept one per class key, so a second
        // putBean with the same key replaces the first.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when the inflated layout lacks that id. The listeners below are
        // attached only to views that were found.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.albums));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.pull_to_refresh));
        createNewList = ((TextView) hasViews.internalFindViewById(R.id.create_new_list));
        noContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_content));
        noConnection = ((LinearLayout) hasViews.internalFindViewById(R.id.no_connection));
        goOffline = ((AppCompatButton) hasViews.internalFindViewById(R.id.go_offline));
        View view_discoverStore = hasViews.internalFindViewById(R.id.discover_store);
        View view_browseStore = hasViews.internalFindViewById(R.id.browse_store);
        if (goOffline!= null) {
            goOffline.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WishListFragment_.this.onGoOffline();
                }
            });
        }
        if (createNewList!= null) {
            createNewList.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WishListFragment_.this.onCreateNewListClick();
                }
            });
        }
        if (view_discoverStore!= null) {
            view_discoverStore.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WishListFragment_.this.onClickDiscover();
                }
            });
        }
        if (view_browseStore!= null) {
            view_browseStore.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WishListFragment_.this.onClickBrowse();
                }
            });
        }
        // Called last so that afterViewsInjection sees every view field assigned and every click
        // handler in place.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the parent runs synchronously. From any other thread it is posted
        // through UiThreadExecutor with zero delay, so the call returns before the message shows.
        // For example, a call from a background load only queues the work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    void updatePullToRefresh(final boolean running) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePullToRefresh(running);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.updatePullToRefresh(running);
                }
            }, 0L);
        }
    }

    @Override
    void updateOfflineUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateOfflineUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.updateOfflineUi();
                }
            }, 0L);
        }
    }

    /**
     * The same list reference goes to the posted task. Changes made to it before the task runs are
     * therefore seen by super.updateUi.
     */
    @Override
    void updateUi(final int pageNumber, final List<WishList> wishLists) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, wishLists);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.updateUi(pageNumber, wishLists);
                }
            }, 0L);
        }
    }

    @Override
    public void onOfflineModeEvent() {
        // Event callbacks may arrive on any thread, so they are routed to the main thread the same
        // way as the UI methods.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.onOfflineModeEvent();
                }
            }, 0L);
        }
    }

    @Override
    public void onWishListChangedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onWishListChangedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.onWishListChangedEvent();
                }
            }, 0L);
        }
    }

    @Override
    public void onAlbumPurchasedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumPurchasedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.onAlbumPurchasedEvent();
                }
            }, 0L);
        }
    }

    @Override
    public void onTrackPurchasedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackPurchasedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    WishListFragment_.super.onTrackPurchasedEvent();
                }
            }, 0L);
        }
    }

    @Override
    void loadData(final int pageNumber) {
        // Each call queues one task with the id "load_wish_lists" and zero delay, and returns at
        // once. The id lets BackgroundExecutor.cancelAll target these tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_wish_lists", 0L, "") {


            public void execute() {
                try {
                    WishListFragment_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    // A Throwable from the load is handed to the default uncaught-exception
                    // handler, so it is not silently dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WishListFragment>
    {


        @Override
        public WishListFragment build() {
            // setArguments passes on the arguments gathered by the builder, which the fragment can
            // read after creation.
            WishListFragment_ fragment_ = new WishListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
