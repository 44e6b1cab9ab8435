/*
 * Extends FilterActivity with dependency wiring, view binding, intent extras and thread dispatch
 * for the filter screen. onCreate installs this class's view-change notifier while init_ loads
 * string resources, fetches helper and controller singletons and copies intent extras into the
 * superclass fields. setContentView then fires onViewChanged, which binds every view by id,
 * attaches three click handlers and calls afterViewsInjection. Overridden UI methods are routed to
 * the main thread, either directly or by posting, and the load methods run on BackgroundExecutor
 * workers. The nested IntentBuilder_ writes the same extras that injectExtras_ reads, so callers
 * start this screen through it.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.enumeration.AlbumRatingFilter;
import com.elrelor.android.controller.enumeration.DateAddedFilter;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ReleaseType;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Decade;
import com.elrelor.android.controller.model.Filter;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.util.ActivityLogReporter_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LibraryTask_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.TagFilterAdapter_;
import com.elrelor.android.view.widget.TagView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements BeanHolder with a class-keyed map, HasViews with plain findViewById, and
 * OnViewChangedListener by binding views, so the notifier can call back into this same object.
 */
public final class FilterActivity_
  extends FilterActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
   * because both sides use these constants, changing a value changes them together.
   */
  public final static String ALBUM_RATING_FILTER_EXTRA = "albumRatingFilter";
  public final static String DATE_ADDED_EXTRA = "dateAdded";
  public final static String DECADE_EXTRA = "decade";
  public final static String EMU_DEALS_CHECKED_EXTRA = "emuDealsChecked";
  public final static String GENRE_ID_EXTRA = "genreId";
  public final static String QUALITY_EXTRA = "quality";
  public final static String RELEASE_TYPE_FILTER_EXTRA = "releaseTypeFilter";
  public final static String SORT_BY_EXTRA = "sortBy";
  public final static String SUB_GENRE_ID_EXTRA = "subGenreId";
  public final static String YEAR_EXTRA = "year";
  /**
   * Per-activity store behind getBean and putBean, keyed by each bean's class.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
  /**
   * Owned by this activity; onCreate makes it current while init_ registers this listener, and
   * each setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier installs this activity's notifier as the static current one and returns the
    // notifier it replaced, so registrations made during init_ and super.onCreate attach here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate so strings, singletons and extras are already in the fields
    // when FilterActivity's onCreate code reads them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts back whatever notifier was current before, so registrations made later by other objects
    // do not land on this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating the layout goes through the overridden setContentView, which fires onViewChanged;
    // every view field stays null until this line has run.
    setContentView(R.layout.activity_filter);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // The cast to T is unchecked here; a view of the wrong class surfaces as a ClassCastException
    // at the caller's cast or assignment.
    return ((T) findViewById(id));
  }

  /**
   * Fills the superclass's non-view fields before onCreate continues: localized strings first,
   * then shared singletons, and the intent extras last.
   */
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    // Registers with the notifier installed in onCreate, so onViewChanged runs each time a
    // setContentView overload completes.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Strings are read once at creation, so they reflect the configuration current at that moment.
    uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
    getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
    uploadFinished = resources_.getString(R.string.upload_finished);
    noFilesFound = resources_.getString(R.string.no_files_found);
    extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
    buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
    lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
    confirmWithNumberStr = resources_.getString(R.string.confirm_with_number);
    confirmStr = resources_.getString(R.string.confirm);
    saveFilterSet = resources_.getString(R.string.save_filter_set);
    saveFilterSetWithNumber = resources_.getString(R.string.save_filter_set_with_number);
    // The remaining dependencies come from their getInstance_ factories, each given this activity
    // as context except eMusic_, which takes none.
    eMusic = eMusic_.getInstance();
    localyticsReporter = LocalyticsReporter_.getInstance_(this);
    googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
    userPrefs = SharedPreferencesHelper_.getInstance_(this);
    bugFenderHelper = BugFenderHelper_.getInstance_(this);
    inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
    billingController = BillingController_.getInstance_(this);
    accountController = AccountController_.getInstance_(this);
    mediaScanner = MediaScanner_.getInstance_(this);
    accountDAO = AccountDAO_.getInstance_(this);
    libraryTask = LibraryTask_.getInstance_(this);
    subscriptionController = SubscriptionController_.getInstance_(this);
    activityLogReporter = ActivityLogReporter_.getInstance_(this);
    tagFilterAdapter = TagFilterAdapter_.getInstance_(this, null);
    catalogController = CatalogController_.getInstance_(this);
    userController = UserController_.getInstance_(this);
    localyticsReporter = LocalyticsReporter_.getInstance_(this);
    // Extras are copied after every dependency is assigned and before super.onCreate runs, so the
    // superclass sees the caller's filter values from the start.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notifies only after the superclass has attached the content, so onViewChanged finds the new
    // views; calling any overload again rebinds every field, re-attaches the listeners and reruns
    // afterViewsInjection.
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Starts the builder from any Context; chain the extra setters, then start the intent.
   */
  public static FilterActivity_.IntentBuilder_ intent(Context context) {
    return new FilterActivity_.IntentBuilder_(context);
  }

  /**
   * Variant for a support Fragment, so startForResult launches through that fragment.
   */
  public static FilterActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new FilterActivity_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> clazz) {
    // Returns null when no bean was stored under exactly this class; a subclass or interface key
    // does not match.
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    // A second put for the same class replaces the earlier bean.
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds each view field by id; an id absent from the inflated layout leaves its field null, so
    // code using an optional view has to check for null.
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    menu = ((ListView) hasViews.internalFindViewById(R.id.menu));
    drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
    navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.nav_view));
    fullName = ((TextView) hasViews.internalFindViewById(R.id.full_name));
    plan = ((TextView) hasViews.internalFindViewById(R.id.plan));
    credits = ((TextView) hasViews.internalFindViewById(R.id.credits));
    creditsLabel = ((TextView) hasViews.internalFindViewById(R.id.credits_label));
    buyExtraCredit = ((AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit));
    creditSection = ((LinearLayout) hasViews.internalFindViewById(R.id.credit_section));
    savedFiltersLabel = ((TextView) hasViews.internalFindViewById(R.id.saved_filters_label));
    savedFiltersList = ((RecyclerView) hasViews.internalFindViewById(R.id.saved_filters_list));
    emuDealsBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.emu_deals_box));
    emuDealsCheckbox = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.emu_deals_checkbox));
    sortByTag = ((TagView) hasViews.internalFindViewById(R.id.sort_by_tag));
    genreTag = ((TagView) hasViews.internalFindViewById(R.id.genre_tag));
    subGenreTitle = ((TextView) hasViews.internalFindViewById(R.id.sub_genre_title));
    subGenreTag = ((TagView) hasViews.internalFindViewById(R.id.sub_genre_tag));
    ratingTag = ((TagView) hasViews.internalFindViewById(R.id.rating_tag));
    releaseTypeTag = ((TagView) hasViews.internalFindViewById(R.id.release_type_tag));
    decadeTag = ((TagView) hasViews.internalFindViewById(R.id.decade_tag));
    yearTitle = ((TextView) hasViews.internalFindViewById(R.id.year_title));
    yearTag = ((TagView) hasViews.internalFindViewById(R.id.year_tag));
    dateAddedTag = ((TagView) hasViews.internalFindViewById(R.id.date_added_tag));
    sortBySpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.sort_by_spinner));
    genreSpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.genre_spinner));
    subGenreSpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.sub_genre_spinner));
    ratingSpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.rating_spinner));
    releaseTypeSpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.release_type_spinner));
    decadeSpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.decade_spinner));
    yearSpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.year_spinner));
    dateAddedSpinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.date_added_spinner));
    genreBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.genre_box));
    subGenreBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.sub_genre_box));
    ratingBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.rating_box));
    releaseTypeBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.release_type_box));
    decadeBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.decade_box));
    yearBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.year_box));
    dateAddedBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.date_added_box));
    confirm = ((Button) hasViews.internalFindViewById(R.id.confirm));
    // clear_all is looked up only to attach a click handler; no field keeps it.
    View clearAllView = hasViews.internalFindViewById(R.id.clear_all);
    // Listeners are attached only to views that were found, so a layout lacking one of these ids
    // silently loses that action instead of throwing.
    if (buyExtraCredit!= null) {
      buyExtraCredit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FilterActivity_.this.onBuyExtraCredit();
        }

      }
      );
    }
    if (confirm!= null) {
      confirm.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FilterActivity_.this.onConfirmClick();
        }

      }
      );
    }
    if (clearAllView!= null) {
      clearAllView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FilterActivity_.this.onClearClick();
        }

      }
      );
    }
    // Runs last, after every field and listener above is set, so the superclass setup can use all
    // bound views.
    afterViewsInjection();
  }

  private void injectExtras_() {
    // Each extra is copied only when its key is present; an absent key leaves the field at its
    // current value, including one set from an earlier intent.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(EMU_DEALS_CHECKED_EXTRA)) {
        emuDealsChecked = extras_.getBoolean(EMU_DEALS_CHECKED_EXTRA);
      }
      if (extras_.containsKey(SORT_BY_EXTRA)) {
        // Enum values travel as Serializable, so the stored object must be a SortField; any other
        // type under this key throws ClassCastException here.
        sortBy = ((SortField) extras_.getSerializable(SORT_BY_EXTRA));
      }
      if (extras_.containsKey(GENRE_ID_EXTRA)) {
        genreId = extras_.getString(GENRE_ID_EXTRA);
      }
      if (extras_.containsKey(SUB_GENRE_ID_EXTRA)) {
        subGenreId = extras_.getString(SUB_GENRE_ID_EXTRA);
      }
      if (extras_.containsKey(QUALITY_EXTRA)) {
        quality = ((Quality) extras_.getSerializable(QUALITY_EXTRA));
      }
      if (extras_.containsKey(DECADE_EXTRA)) {
        // Decade and year travel as boxed Integers, so a key stored with a null value sets the
        // field to null rather than zero.
        decade = ((Integer) extras_.getSerializable(DECADE_EXTRA));
      }
      if (extras_.containsKey(YEAR_EXTRA)) {
        year = ((Integer) extras_.getSerializable(YEAR_EXTRA));
      }
      if (extras_.containsKey(ALBUM_RATING_FILTER_EXTRA)) {
        albumRatingFilter = ((AlbumRatingFilter) extras_.getSerializable(ALBUM_RATING_FILTER_EXTRA));
      }
      if (extras_.containsKey(RELEASE_TYPE_FILTER_EXTRA)) {
        releaseTypeFilter = ((ReleaseType) extras_.getSerializable(RELEASE_TYPE_FILTER_EXTRA));
      }
      if (extras_.containsKey(DATE_ADDED_EXTRA)) {
        dateAdded = ((DateAddedFilter) extras_.getSerializable(DATE_ADDED_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Replacing the intent re-reads the extras right away; fields whose keys the new intent lacks
    // keep their old values, and no view is refreshed here.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void showProgress(final String message) {
    // On the main thread the superclass runs at once and synchronously; from any other thread the
    // call is posted and this method returns before the progress appears.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showProgress(message);
    } else {
      // UiThreadExecutor posts the runnable to the main looper with no delay; the
      // FilterActivity_.super form makes the posted code call FilterActivity's version instead of
      // recursing into this override.
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.showProgress(message);
        }
      }, 0L);
    }
  }

  @Override
  public void dismissProgress() {
    // Same main-thread check as showProgress, so a dismiss posted from a worker runs after any
    // show already queued ahead of it on the main looper.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.dismissProgress();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.dismissProgress();
        }
      }, 0L);
    }
  }

  @Override
  public void showMessage(final String message) {
    // The message is captured as a final so the posted runnable shows exactly the text the caller
    // passed.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showMessage(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.showMessage(message);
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
        @Override
        public void run() {
          FilterActivity_.super.showIndefiniteMessage(message);
        }
      }, 0L);
    }
  }

  /**
   * Whatever thread delivers the event, the superclass handler always runs on the main thread.
   */
  @Override
  public void onRequestPermissionEvent(final RequestPermissionEvent event) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onRequestPermissionEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.onRequestPermissionEvent(event);
        }
      }, 0L);
    }
  }

  @Override
  public void onUploadQuotaEvent(final UploadQuotaEvent event) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onUploadQuotaEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.onUploadQuotaEvent(event);
        }
      }, 0L);
    }
  }

  /**
   * Takes no arguments, so the posted runnable only has to reach the superclass method on the main
   * thread.
   */
  @Override
  public void onUpdateAppEvent() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onUpdateAppEvent();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.onUpdateAppEvent();
        }
      }, 0L);
    }
  }

  @Override
  public void onOfflineModeEvent(final OfflineModeEvent event) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onOfflineModeEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.onOfflineModeEvent(event);
        }
      }, 0L);
    }
  }

  @Override
  public void hideSnackbar(final Snackbar snackbar) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.hideSnackbar(snackbar);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.hideSnackbar(snackbar);
        }
      }, 0L);
    }
  }

  /**
   * Both arguments are captured as finals, so a posted update applies the same subscription and
   * balance the caller supplied.
   */
  @Override
  public void updateUi(final Subscription subscription, final String balance) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateUi(subscription, balance);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.updateUi(subscription, balance);
        }
      }, 0L);
    }
  }

  @Override
  public void onSubscriptionUpdatedEvent() {
    // Unlike the methods above, this and the following event handlers always post, even from the
    // main thread, so the superclass handler runs on a later pass of the main looper and never
    // inside the caller's stack.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FilterActivity_.super.onSubscriptionUpdatedEvent();
      }
    }, 0L);
  }

  @Override
  public void onAlbumPurchasedEvent() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FilterActivity_.super.onAlbumPurchasedEvent();
      }
    }, 0L);
  }

  @Override
  public void onTrackPurchasedEvent() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FilterActivity_.super.onTrackPurchasedEvent();
      }
    }, 0L);
  }

  @Override
  public void onUserLoggedInEvent() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FilterActivity_.super.onUserLoggedInEvent();
      }
    }, 0L);
  }

  @Override
  public void onTermsAndConditionsEvent() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FilterActivity_.super.onTermsAndConditionsEvent();
      }
    }, 0L);
  }

  /**
   * Also posted unconditionally; the event object handed in is captured and delivered unchanged.
   */
  @Override
  public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FilterActivity_.super.onUploadStatusUpdateEvent(event);
      }
    }, 0L);
  }

  @Override
  public void onWishListChangedEvent(final WishListChangedEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FilterActivity_.super.onWishListChangedEvent(event);
      }
    }, 0L);
  }

  /**
   * On the posted path the runnable holds the caller's list object, so changes made to that list
   * before it runs are seen by the update.
   */
  @Override
  void updateSavedFiltersUi(final List<Filter> filterList) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateSavedFiltersUi(filterList);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.updateSavedFiltersUi(filterList);
        }
      }, 0L);
    }
  }

  @Override
  void updateSubGenreListUi(final List<Genre> subGenreList) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateSubGenreListUi(subGenreList);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.updateSubGenreListUi(subGenreList);
        }
      }, 0L);
    }
  }

  /**
   * All three arguments are forwarded in one call, so the decade list, genre list and showEmuDeals
   * flag are applied together in the same pass.
   */
  @Override
  void updateDecadeAndGenreListUi(final List<Decade> decadeList, final List<Genre> genreList, final boolean showEmuDeals) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateDecadeAndGenreListUi(decadeList, genreList, showEmuDeals);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.updateDecadeAndGenreListUi(decadeList, genreList, showEmuDeals);
        }
      }, 0L);
    }
  }

  /**
   * Immediate on the main thread, posted from elsewhere, matching the pattern of
   * updateSavedFiltersUi.
   */
  @Override
  public void onFilterSavedEvent() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onFilterSavedEvent();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.onFilterSavedEvent();
        }
      }, 0L);
    }
  }

  @Override
  public void onSavedFilterEvent(final SavedFilterEvent event) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onSavedFilterEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FilterActivity_.super.onSavedFilterEvent(event);
        }
      }, 0L);
    }
  }

  @Override
  public void loadSubscription(final boolean refreshDiscovery) {
    // Returns at once while the superclass load runs on a BackgroundExecutor worker with no delay,
    // so any view work it does has to go through the main-thread wrappers in this class.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          FilterActivity_.super.loadSubscription(refreshDiscovery);
        } catch (Throwable e) {
          // Any Throwable from the worker is passed, with the current thread, to the default
          // uncaught exception handler, so it is reported the same way as an uncaught crash.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadDynamicFilters() {
    // Also returns before the load finishes, so callers cannot expect the dynamic filter data to
    // be ready when this method returns.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("load_dynamic_filters", 0L, "") {
      @Override
      public void execute() {
        try {
          FilterActivity_.super.loadDynamicFilters();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadSubGenreFilter(final String parentGenreId) {
    // parentGenreId is captured for the worker and passed to the superclass unchanged, null
    // included.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("load_sub_genre_filter", 0L, "") {
      @Override
      public void execute() {
        try {
          FilterActivity_.super.loadSubGenreFilter(parentGenreId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadSavedFilters() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("load_saved_filters", 0L, "") {
      @Override
      public void execute() {
        try {
          FilterActivity_.super.loadSavedFilters();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Builds the Intent for FilterActivity_ with a typed setter per extra; each setter returns this
   * builder so calls chain before starting.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<FilterActivity_.IntentBuilder_>
  {

    /**
     * Set only by the Fragment constructor; whether it is null decides in startForResult who
     * launches the activity.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, FilterActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's current activity becomes the builder's context, so the fragment should be
      // attached when the builder is created.
      super(fragment.getActivity(), FilterActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launching through the fragment makes the result arrive at that fragment for requestCode;
      // this path does not pass lastOptions.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        // An Activity context starts for result with any options set on the builder.
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // A plain Context has no way to receive a result, so the intent is started normally and
          // requestCode is dropped.
          context.startActivity(intent);
        }
      }
      // The returned starter wraps the context the launch was made from.
      return new PostActivityStarter(context);
    }

    /**
     * Stored under EMU_DEALS_CHECKED_EXTRA, which injectExtras_ reads back with getBoolean.
     */
    public FilterActivity_.IntentBuilder_ emuDealsChecked(boolean emuDealsChecked) {
      return ((FilterActivity_.IntentBuilder_) super.extra(EMU_DEALS_CHECKED_EXTRA, emuDealsChecked));
    }

    public FilterActivity_.IntentBuilder_ sortBy(SortField sortBy) {
      return ((FilterActivity_.IntentBuilder_) super.extra(SORT_BY_EXTRA, sortBy));
    }

    /**
     * Genre ids travel as plain strings and are read back with getString.
     */
    public FilterActivity_.IntentBuilder_ genreId(String genreId) {
      return ((FilterActivity_.IntentBuilder_) super.extra(GENRE_ID_EXTRA, genreId));
    }

    public FilterActivity_.IntentBuilder_ subGenreId(String subGenreId) {
      return ((FilterActivity_.IntentBuilder_) super.extra(SUB_GENRE_ID_EXTRA, subGenreId));
    }

    public FilterActivity_.IntentBuilder_ quality(Quality quality) {
      return ((FilterActivity_.IntentBuilder_) super.extra(QUALITY_EXTRA, quality));
    }

    /**
     * Passing null stores a null extra under the key, which injectExtras_ then copies into the
     * field as null.
     */
    public FilterActivity_.IntentBuilder_ decade(Integer decade) {
      return ((FilterActivity_.IntentBuilder_) super.extra(DECADE_EXTRA, decade));
    }

    public FilterActivity_.IntentBuilder_ year(Integer year) {
      return ((FilterActivity_.IntentBuilder_) super.extra(YEAR_EXTRA, year));
    }

    public FilterActivity_.IntentBuilder_ albumRatingFilter(AlbumRatingFilter albumRatingFilter) {
      return ((FilterActivity_.IntentBuilder_) super.extra(ALBUM_RATING_FILTER_EXTRA, albumRatingFilter));
    }

    public FilterActivity_.IntentBuilder_ releaseTypeFilter(ReleaseType releaseTypeFilter) {
      return ((FilterActivity_.IntentBuilder_) super.extra(RELEASE_TYPE_FILTER_EXTRA, releaseTypeFilter));
    }

    public FilterActivity_.IntentBuilder_ dateAdded(DateAddedFilter dateAdded) {
      return ((FilterActivity_.IntentBuilder_) super.extra(DATE_ADDED_EXTRA, dateAdded));
    }

  }

}
