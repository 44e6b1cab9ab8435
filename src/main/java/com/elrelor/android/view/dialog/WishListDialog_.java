/*
 * Subclass of WishListDialog that supplies its fields and threading. init_ reads string resources,
 * copies release, track and cover URL from the fragment arguments and fetches helper instances,
 * all before super.onCreate runs. onViewChanged then finds the views, binds the create-new-list
 * button and calls afterViewsInjection. loadData and addToWishList run as BackgroundExecutor tasks
 * under the ids that WishListDialog.onDestroy cancels, while updateUi, showProgress,
 * dismissProgress and showMessage are moved onto the main thread. FragmentBuilder_ writes the same
 * argument keys that injectFragmentArguments_ reads.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.WishList;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;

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

public final class WishListDialog_
    extends WishListDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by FragmentBuilder_ and injectFragmentArguments_, so changing one side
     * alone stops that argument from arriving.
     */
    public final static String RELEASE_ARG = "release";
    public final static String TRACK_ARG = "track";
    public final static String COVER_URL_ARG = "coverUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is swapped out so the registration inside init_ goes to this
        // dialog's notifier, and it is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view is attached, which happens before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The dialog_wish_list layout is used only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_wish_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared with the view, so the old hierarchy is not kept. They are
        // filled again from the next view in onViewChanged.
        list = null;
        cover = null;
        title = null;
        subtitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is used here to reach resources and helper instances, so the fragment must
        // already be attached when onCreate runs.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addingToWishList = resources_.getString(R.string.adding_to_wish_list);
        addedToWishList = resources_.getString(R.string.added_to_wish_list);
        errorAddingToWishList = resources_.getString(R.string.error_adding_to_wish_list);
        defaultWishListStr = resources_.getString(R.string.default_wish_list);
        // Arguments are copied before super.onCreate, so release, track and coverUrl are ready
        // before any view callback reads them.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        wishListController = WishListController_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WishListDialog_.FragmentBuilder_ builder() {
        return new WishListDialog_.FragmentBuilder_();
    }

    @Override
    void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WishListDialog_.super.showProgress(message);
            }

        }
        , 0L);
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WishListDialog_.super.dismissProgress();
            }

        }
        , 0L);
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WishListDialog_.super.showMessage(message);
            }

        }
        , 0L);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_create_new_list = hasViews.internalFindViewById(R.id.create_new_list);
        // The four view fields are assigned before afterViewsInjection, which uses list, cover,
        // title and subtitle right away.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        cover = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subtitle = ((TextView) hasViews.internalFindViewById(R.id.subtitle));
        if (view_create_new_list!= null) {
            view_create_new_list.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WishListDialog_.this.onCreateNewList();
                }
            });
        }
        // This runs on every view creation, so a recreated view gets a fresh adapter and reloads
        // page 1.
        afterViewsInjection();
    }

    @Override
    void updateUi(final int pageNumber, final List<WishList> wishListList) {
        // The base loadData calls updateUi from a background task, and this hop brings the adapter
        // and view changes back onto the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, wishListList);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WishListDialog_.super.updateUi(pageNumber, wishListList);
            }

        }
        , 0L);
    }

    @Override
    void loadData(final int pageNumber) {
        // Each call queues a task with id "load_wish_lists", so the base loadData and its
        // controller call run off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_wish_lists", 0L, "") {


            public void execute() {
                try {
                    WishListDialog_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void addToWishList(final Long wishListId, final String wishListName) {
        // Each row tap queues its own task, so the adding flag in the base method is what stops a
        // second save while the first one runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("add_to_wish_list", 0L, "") {


            public void execute() {
                try {
                    WishListDialog_.super.addToWishList(wishListId, wishListName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only keys that are present are copied, so a missing argument leaves its field null.
            if (args_.containsKey(RELEASE_ARG)) {
                release = ((Release) args_.getSerializable(RELEASE_ARG));
            }
            if (args_.containsKey(TRACK_ARG)) {
                track = ((Track) args_.getSerializable(TRACK_ARG));
            }
            if (args_.containsKey(COVER_URL_ARG)) {
                coverUrl = args_.getString(COVER_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WishListDialog_.FragmentBuilder_, WishListDialog>
    {




        @Override
        public WishListDialog build() {
            WishListDialog_ fragment_ = new WishListDialog_();
            // Fragment arguments survive recreation, which lets injectFragmentArguments_ read the
            // same values again after a restore.
            fragment_.setArguments(args);
            return fragment_;
        }

        public WishListDialog_.FragmentBuilder_ release(Release release) {
            // Release and Track are stored with putSerializable and read back with getSerializable
            // under the same key.
            args.putSerializable(RELEASE_ARG, release);
            return this;
        }

        public WishListDialog_.FragmentBuilder_ track(Track track) {
            args.putSerializable(TRACK_ARG, track);
            return this;
        }

        public WishListDialog_.FragmentBuilder_ coverUrl(String coverUrl) {
            // The cover URL is stored as a plain string and becomes the base that WishListDialog
            // appends its width parameter to.
            args.putString(COVER_URL_ARG, coverUrl);
            return this;
        }
    }

}
