/*
 * Concrete dialog that connects WishListNameDialog to the AndroidAnnotations runtime: it reads
 * arguments and resources on creation, inflates and binds the views, and moves work between
 * threads. onCreate registers this as the view listener. onViewCreated then triggers
 * onViewChanged, which binds the views and calls afterViewsInjection. FragmentBuilder_ packs the
 * arguments that injectFragmentArguments_ reads back. The three worker methods become
 * BackgroundExecutor tasks, while showMessage, showProgress, dismissProgress and changeDoneState
 * switch to the main thread when called from another thread.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WishListNameDialog_
		extends WishListNameDialog
		implements BeanHolder, HasViews, OnViewChangedListener
{

	/**
	 * Argument keys. The builder and injectFragmentArguments_ use the same literal strings, so
	 * these must stay in step with them.
	 */
	public static final String EMPTY_ARG = "empty";
	public static final String RELEASE_ID_ARG = "releaseId";
	public static final String RENAME_ARG = "rename";
	public static final String TRACK_ID_ARG = "trackId";
	public static final String WISH_LIST_ID_ARG = "wishListId";
	public static final String WISH_LIST_NAME_ARG = "wishListName";
	/**
	 * Root view returned by onCreateView, used for view lookups and cleared in onDestroyView.
	 */
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Storage for BeanHolder, one bean per class key.
	 */
	private final Map<Class<?>, Object> beans_ = (new HashMap<Class<?>, Object>());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier so that init_ registers the listener with it rather
		// than with whichever notifier was current. Afterwards the previous notifier is restored
		// so outer code is unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings({
			                  "unchecked",
			                  "TypeParameterUnusedInFormals"
	                  })
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view is created or after it is destroyed, which leaves the bound
		// fields null.
		return ((contentView_ == null) ? null :((T)(contentView_.findViewById(id))));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view from the parent is used as is; only a null result falls back to inflating the
		// dialog layout.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.dialog_wish_list_name, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the root view and widgets stops the fragment from holding them after the view
		// is gone. changeDoneState checks done for null because of this.
		contentView_ = null;
		title = null;
		name = null;
		done = null;
	}

	/**
	 * Needs an attached activity, since resources and helper instances are read through
	 * getActivity(). Strings are loaded before the arguments are read, and the controller instance
	 * is set last.
	 */
	private void init_(Bundle savedInstanceState) {
		Resources resources_ = getActivity().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		creatingListStr = resources_.getString(R.string.creating_list);
		renamingWishListStr = resources_.getString(R.string.renaming_wish_list);
		wishListCreatedStr = resources_.getString(R.string.wish_list_created);
		wishListRenamedStr = resources_.getString(R.string.wish_list_renamed);
		errorCreatingWishListStr = resources_.getString(R.string.error_creating_wish_list);
		errorCreatingWishListSameNameStr = resources_.getString(R.string.error_creating_wish_list_same_name);
		errorRenamingWishListStr = resources_.getString(R.string.error_renaming_wish_list);
		errorAddingItemToWishListStr = resources_.getString(R.string.error_adding_item_to_wish_list);
		renameWishListStr = resources_.getString(R.string.rename_wish_list);
		wishListLimitStr = resources_.getString(R.string.wish_list_limit);
		injectFragmentArguments_();
		eMusic = eMusic_.getInstance();
		localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
		bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
		wishListController = WishListController_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Notifying here, once the view exists, calls onViewChanged, which binds the widgets and
		// runs afterViewsInjection.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static WishListNameDialog_.FragmentBuilder_ builder() {
		return new WishListNameDialog_.FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> beanClass) {
		// Returns null when no bean of that class was stored.
		return ((T) beans_.get(beanClass));
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		// Storing a second bean under the same class replaces the first.
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		title = ((TextView) hasViews.internalFindViewById(R.id.title));
		name = ((EditText) hasViews.internalFindViewById(R.id.name));
		done = ((AppCompatButton) hasViews.internalFindViewById(R.id.done));
		// The click listener is attached only when the layout contains a done button.
		if (done != null) {
			done.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onDoneClick();
				}

			});
		}
		afterViewsInjection();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// Only keys that are present overwrite fields, so an absent key leaves a Long null and a
		// flag false. With no arguments at all, the dialog is in create-and-add mode with no item.
		if (args_!= null) {
			if (args_.containsKey("releaseId")) {
				releaseId = ((Long) args_.getSerializable("releaseId"));
			}
			if (args_.containsKey("trackId")) {
				trackId = ((Long) args_.getSerializable("trackId"));
			}
			if (args_.containsKey("wishListId")) {
				wishListId = ((Long) args_.getSerializable("wishListId"));
			}
			if (args_.containsKey("wishListName")) {
				wishListName = args_.getString("wishListName");
			}
			if (args_.containsKey("rename")) {
				rename = args_.getBoolean("rename");
			}
			if (args_.containsKey("empty")) {
				empty = args_.getBoolean("empty");
			}
		}
	}

	@Override
	void showProgress(final String message) {
		// On the main thread the call runs inline. Otherwise it is posted to the main thread with
		// no delay and runs later, so the caller does not wait for it.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showProgress(message);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {


				@Override
				public void run() {
					WishListNameDialog_.super.showProgress(message);
				}

			}, 0);
		}
	}

	@Override
	void dismissProgress() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.dismissProgress();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {


				@Override
				public void run() {
					WishListNameDialog_.super.dismissProgress();
				}

			}, 0);
		}
	}

	@Override
	void showMessage(final String message) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMessage(message);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {


				@Override
				public void run() {
					WishListNameDialog_.super.showMessage(message);
				}

			}, 0);
		}
	}

	@Override
	void changeDoneState(final boolean state) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.changeDoneState(state);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {


				@Override
				public void run() {
					WishListNameDialog_.super.changeDoneState(state);
				}

			}, 0);
		}
	}

	@Override
	void renameWishList() {
		// The task id matches the one cancelled in onDestroy. Any Throwable from the work is
		// passed to the default uncaught exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("rename_wish_list", 0, "") {


			@Override
			public void execute() {
				try {
					WishListNameDialog_.super.renameWishList();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	void createEmptyWishList() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("create_empty_list", 0, "") {


			@Override
			public void execute() {
				try {
					WishListNameDialog_.super.createEmptyWishList();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	void createWishList() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("create_wish_list", 0, "") {


			@Override
			public void execute() {
				try {
					WishListNameDialog_.super.createWishList();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<WishListNameDialog_.FragmentBuilder_, WishListNameDialog>
	{


		@Override
		public WishListNameDialog build() {
			// Always builds this subclass, so the dialog gets the wiring above, and attaches the
			// collected arguments.
			WishListNameDialog_ fragment_ = new WishListNameDialog_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public WishListNameDialog_.FragmentBuilder_ releaseId(Long releaseId) {
			// Ids are stored as Serializable and read back with getSerializable. A null id is
			// stored as a present key and reads back as null.
			args.putSerializable("releaseId", releaseId);
			return this;
		}

		public WishListNameDialog_.FragmentBuilder_ trackId(Long trackId) {
			args.putSerializable("trackId", trackId);
			return this;
		}

		public WishListNameDialog_.FragmentBuilder_ wishListId(Long wishListId) {
			args.putSerializable("wishListId", wishListId);
			return this;
		}

		public WishListNameDialog_.FragmentBuilder_ wishListName(String wishListName) {
			args.putString("wishListName", wishListName);
			return this;
		}

		/**
		 * Each setter returns the builder for chaining. Flags are stored as plain booleans and
		 * read back with getBoolean.
		 */
		public WishListNameDialog_.FragmentBuilder_ rename(boolean rename) {
			args.putBoolean("rename", rename);
			return this;
		}

		public WishListNameDialog_.FragmentBuilder_ empty(boolean empty) {
			args.putBoolean("empty", empty);
			return this;
		}

	}

}
