/*
 * Subclass of SettingsFragment that plugs the fragment into the AndroidAnnotations runtime,
 * leaving the parent free to hold only plain logic. In onCreate it loads string resources, reads
 * the showPlansList argument, fetches helper instances and calls afterInjection. After the view
 * exists, onViewCreated fires this fragment's own notifier, which calls onViewChanged; that method
 * copies views into the parent's fields, attaches click handlers and ends with
 * afterViewsInjection. Most of the other overrides move a parent call onto the main thread or onto
 * a background thread. onDestroyView clears the view fields, and FragmentBuilder_ creates
 * instances with their arguments bundle.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.TokenController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.CryptoWalletEvent;
import com.elrelor.android.eventbus.event.DownloadStatusEvent;
import com.elrelor.android.eventbus.event.SDCardEvent;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.eventbus.event.UpdateProfilePictureEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BillingUtils_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Also acts as a bean holder (a class-keyed map) and as the view source and view-change listener
 * for its own notifier.
 */
public final class SettingsFragment_ extends SettingsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key for the plans-list flag. injectFragmentArguments_ and FragmentBuilder_.showPlansList
     * write the same key as a literal rather than using this constant, so all three spellings must
     * be kept in step.
     */
    public static final String SHOW_PLANS_LIST_ARG = "showPlansList";
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById searches only within it.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance. init_ registers the fragment on it, and onViewCreated fires
     * it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lookup table for getBean and putBean, keyed by class. Nothing in this class fills it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is static shared state, so it is swapped for this instance's
        // notifier before init_ runs. That way the registerOnViewChangedListener call inside init_
        // lands on onViewChangedNotifier_. The previous notifier is restored afterwards so that
        // later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the strings, the
        // argument and the injected helpers. It still sees no view fields, because those are set
        // later.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(final int id) {
        // Returns null when there is no content view. The null checks in onViewChanged then skip
        // attaching the handler for that view instead of crashing.
        return this.contentView_ == null ? null : (T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view. Only when it returns null is
        // fragment_settings inflated. Inflation uses attachToRoot false because the fragment
        // manager adds the returned view to the container itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops every view reference, so the fragment instance no longer holds the destroyed
        // hierarchy until the next onCreateView. The fields cleared here are the same ones set in
        // onViewChanged; a view field added there needs a matching line here. Code that runs after
        // this point, such as posted UI tasks, will find these fields null.
        this.contentView_ = null;
        this.profilePicture = null;
        this.name = null;
        this.initials = null;
        this.plan = null;
        this.credit = null;
        this.credits = null;
        this.sdStorageOptions = null;
        this.storageLocationSubtitle = null;
        this.downloadOnlyWifi = null;
        this.sendDetailedLogs = null;
        this.accountSectionMember = null;
        this.updatePayment = null;
        this.seeBalanceDetails = null;
        this.currentBalance = null;
        this.seeTokenBalanceDetails = null;
        this.currentTokenBalance = null;
        this.icEMU = null;
        this.accountSectionFree = null;
        this.currentPlan = null;
        this.planRefreshDateBox = null;
        this.planRefreshDate = null;
        this.version = null;
        this.changePlanView = null;
        this.signOut = null;
        this.buyExtraCredit = null;
        this.upcomingPlanTxtView = null;
        this.startCancelUpload = null;
        this.uploadQuotaProgress = null;
        this.uploadProgressContainer = null;
        this.uploadProgress = null;
        this.uploadStatusText = null;
        this.uploadProgressText = null;
        this.uploadQuotaContainer = null;
        this.uploadQuotaInfo = null;
        this.upgrade = null;
        this.email = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity. getActivity() is non-null here because init_ is called only
        // from onCreate.
        Resources resources_ = getActivity().getResources();
        // Registers with whatever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All string resources are read once per onCreate. They follow the activity's
        // configuration at that moment and are reloaded only when a new instance is created.
        this.uploadedTracksStr = resources_.getString(R.string.uploaded_tracks);
        this.uploadingTracks = resources_.getString(R.string.uploading_tracks);
        this.scanning = resources_.getString(R.string.scanning);
        this.buyExtraCreditNow = resources_.getString(R.string.buy_extra_credit_now);
        this.lowBalanceBuyExtraCredit = resources_.getString(R.string.low_balance_buy_extra_credit);
        this.signingOut = resources_.getString(R.string.signing_out);
        this.unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        this.unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
        this.versionStr = resources_.getString(R.string.version);
        this.planRefreshDateStr = resources_.getString(R.string.plan_refresh_date);
        this.currentBalanceStr = resources_.getString(R.string.current_balance);
        this.planBillingDateStr = resources_.getString(R.string.plan_billing_date);
        this.frozenDate = resources_.getString(R.string.frozen_date);
        this.suspendedDate = resources_.getString(R.string.suspended_date);
        this.cancelledDate = resources_.getString(R.string.cancelled_date);
        this.cancellingDate = resources_.getString(R.string.cancelling_date);
        this.currentPlanStr = resources_.getString(R.string.current_plan);
        this.contactCustomerSupportUsingStr = resources_.getString(R.string.contact_customer_support_using);
        this.upcomingPlanChangeStr = resources_.getString(R.string.upcoming_plan_change);
        this.planChangeDateStr = resources_.getString(R.string.plan_change_date);
        this.creditRefreshDate = resources_.getString(R.string.credit_refresh_date);
        this.storageLocationSubtitleStr = resources_.getString(R.string.storage_location_subtitle);
        this.localStorage = resources_.getString(R.string.local_storage);
        this.sdCard = resources_.getString(R.string.sd_card);
        this.transferringData = resources_.getString(R.string.transferring_data);
        this.downloadInProgress = resources_.getString(R.string.download_in_progress);
        this.currentTokenBalanceStr = resources_.getString(R.string.emu_wallet_balance);
        this.noWalletDetected = resources_.getString(R.string.no_wallet_detected);
        this.start = resources_.getString(R.string.start);
        this.cancel = resources_.getString(R.string.cancel);
        this.passwordResetEmailSent = resources_.getString(R.string.password_reset_email_sent);
        this.internetRequired = resources_.getString(R.string.no_connection_snackbar_message);
        // The argument is read after the strings and before the helpers. afterInjection, called
        // last, can rely on all three.
        injectFragmentArguments_();
        this.eMusic = eMusic_.getInstance();
        // userPreferences and sharedPreferencesHelper, assigned below, both come from the same
        // SharedPreferencesHelper_.getInstance_ call with the same activity.
        this.userPreferences = SharedPreferencesHelper_.getInstance_(this.getActivity());
        this.bugFenderHelper = BugFenderHelper_.getInstance_(this.getActivity());
        this.mediaManager = MediaManager_.getInstance_(this.getActivity());
        this.localyticsReporter = LocalyticsReporter_.getInstance_(this.getActivity());
        this.accountController = AccountController_.getInstance_(this.getActivity());
        this.subscriptionController = SubscriptionController_.getInstance_(this.getActivity());
        this.libraryDAO = LibraryDAO_.getInstance_(this.getActivity());
        this.accountDAO = AccountDAO_.getInstance_(this.getActivity());
        this.mediaManager = MediaManager_.getInstance_(this.getActivity());
        this.mediaScanner = MediaScanner_.getInstance_(this.getActivity());
        this.fileUtils = FileUtils_.getInstance_(this.getActivity());
        this.sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(this.getActivity());
        // Unlike the other helpers, BillingUtils_ also receives this fragment as its second
        // argument.
        this.billingUtils = BillingUtils_.getInstance_(this.getActivity(), this);
        this.tokenController = TokenController_.getInstance_(getActivity());
        this.gaReporter = GoogleAnalyticsReporter_.getInstance_(getActivity());
        // Called at the end of init_, so it still runs before super.onCreate and before any view
        // field is set.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs first. At that point the view fields are still null,
        // because onViewChanged has not yet run.
        super.onViewCreated(view, savedInstanceState);

        // Calls onViewChanged(this) for each listener registered on this notifier, which includes
        // this fragment. This is where view fields and click handlers are set up on every view
        // creation, including after onDestroyView followed by a new onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating instances, e.g.
     * SettingsFragment_.builder().showPlansList(true).build().
     */
    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(final Class<T> key) {
        // Unchecked cast. It returns null when the key is absent.
        return (T) this.beans_.get(key);
    }

    public <T> void putBean(final Class<T> key, final T value) {
        // Replaces any earlier value stored under the same class key.
        this.beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on the hierarchy passed in. An id missing
        // from the layout yields null. A view of a different widget type than the cast fails with
        // ClassCastException at this point.
        this.profilePicture = (ImageView) hasViews.internalFindViewById(R.id.profile_picture);
        this.name = (TextView) hasViews.internalFindViewById(R.id.name);
        this.initials = (CustomFontTextView) hasViews.internalFindViewById(R.id.initials);
        this.plan = (TextView) hasViews.internalFindViewById(R.id.plan);
        this.credit = (LinearLayout) hasViews.internalFindViewById(R.id.credit);
        this.credits = (TextView) hasViews.internalFindViewById(R.id.credits);
        // No cast is written here or for the two container fields below. The generic return type
        // is inferred from the field's declared type.
        this.sdStorageOptions = hasViews.internalFindViewById(R.id.sd_storage_option);
        this.storageLocationSubtitle = (CustomFontTextView) hasViews.internalFindViewById(R.id.storage_location_subtitle);
        this.downloadOnlyWifi = (SwitchCompat) hasViews.internalFindViewById(R.id.download_only_wifi);
        this.sendDetailedLogs = (SwitchCompat) hasViews.internalFindViewById(R.id.send_detailed_logs_switch);
        this.accountSectionMember = (LinearLayout) hasViews.internalFindViewById(R.id.account_section_member);
        this.updatePayment = (RelativeLayout) hasViews.internalFindViewById(R.id.update_payment);
        this.seeBalanceDetails = (RelativeLayout) hasViews.internalFindViewById(R.id.see_balance_details);
        this.currentBalance = (TextView) hasViews.internalFindViewById(R.id.current_balance);
        this.seeTokenBalanceDetails = (RelativeLayout) hasViews.internalFindViewById(R.id.see_token_balance_details);
        this.currentTokenBalance = (CustomFontTextView) hasViews.internalFindViewById(R.id.current_token_balance);
        this.icEMU = (ImageView) hasViews.internalFindViewById(R.id.ic_emu);
        this.accountSectionFree = (LinearLayout) hasViews.internalFindViewById(R.id.account_section_free);
        this.currentPlan = (TextView) hasViews.internalFindViewById(R.id.current_plan);
        this.planRefreshDateBox = (RelativeLayout) hasViews.internalFindViewById(R.id.plan_refresh_date_box);
        this.planRefreshDate = (TextView) hasViews.internalFindViewById(R.id.plan_refresh_date);
        this.version = (TextView) hasViews.internalFindViewById(R.id.version);
        this.changePlanView = (RelativeLayout) hasViews.internalFindViewById(R.id.change_plan);
        this.signOut = (AppCompatButton) hasViews.internalFindViewById(R.id.sign_out);
        this.buyExtraCredit = (AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit);
        this.upcomingPlanTxtView = (CustomFontTextView) hasViews.internalFindViewById(R.id.upcoming_plan);
        this.startCancelUpload = (Button) hasViews.internalFindViewById(R.id.start_cancel_upload);
        this.uploadQuotaProgress = (ProgressBar) hasViews.internalFindViewById(R.id.upload_quota_progress);
        this.uploadProgressContainer = hasViews.internalFindViewById(R.id.upload_progress_container);
        this.uploadProgress = (ProgressBar) hasViews.internalFindViewById(R.id.upload_progress);
        this.uploadStatusText = (CustomFontTextView) hasViews.internalFindViewById(R.id.upload_status);
        this.uploadProgressText = (CustomFontTextView) hasViews.internalFindViewById(R.id.upload_progress_text);
        this.uploadQuotaContainer = hasViews.internalFindViewById(R.id.upload_quota_container);
        this.uploadQuotaInfo = (CustomFontTextView) hasViews.internalFindViewById(R.id.uploaded_quota_info);
        this.upgrade = (Button) hasViews.internalFindViewById(R.id.upgrade);
        this.email = (CustomFontTextView) hasViews.internalFindViewById(R.id.email);

        // Views that only need a click handler stay in locals and are not kept in fields. That is
        // why onDestroyView does not clear them.
        View connectedDevices = hasViews.internalFindViewById(R.id.connected_devices);

        // Each handler is attached only when its view exists, so a layout without this id simply
        // has no connected-devices action.
        if (connectedDevices != null) {
            connectedDevices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onConnectedDevicesClick();
                }
            });
        }

        View changePassword = hasViews.internalFindViewById(R.id.change_password);

        if (changePassword != null) {
            changePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onChangePasswordClick();
                }
            });
        }

        // One handler serves this button whatever its label. Any distinction between starting and
        // cancelling is left to onStartUploadClick.
        if (this.startCancelUpload != null) {
            this.startCancelUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onStartUploadClick();
                }
            });
        }

        if (this.upgrade != null) {
            this.upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onUpgradeClick();
                }
            });
        }

        View profilePictureContainer = hasViews.internalFindViewById(R.id.profile_picture_container);

        if (profilePictureContainer != null) {
            profilePictureContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onProfilePictureClick();
                }
            });
        }

        View myPrivacyCenter = hasViews.internalFindViewById(R.id.my_privacy_center);

        if (myPrivacyCenter != null) {
            myPrivacyCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onMyPrivacyCenterClick();
                }
            });
        }

        // signOut here is the button field assigned above, not the signOut() method declared
        // further down. Java keeps field and method names apart, so the two do not clash.
        if (signOut != null) {
            signOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onSignOutClicked();
                }
            });
        }

        if (this.buyExtraCredit != null) {
            this.buyExtraCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onBuyExtraCredit();
                }
            });
        }

        View contactCustomerSupport = hasViews.internalFindViewById(R.id.contact_customer_support);

        if (contactCustomerSupport != null) {
            contactCustomerSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onContactCustomerSupportClicked();
                }
            });
        }

        // changePlanView is the field assigned from R.id.change_plan above.
        if (changePlanView != null) {
            changePlanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onChangePlanClicked();
                }
            });
        }

        View selectPlan = hasViews.internalFindViewById(R.id.select_plan);

        if (selectPlan != null) {
            selectPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onSelectPlanClicked();
                }
            });
        }

        // updatePayment, seeBalanceDetails, seeTokenBalanceDetails and sdStorageOptions are held
        // in fields, so each is cleared on destroy as well as wired here.
        if (this.updatePayment != null) {
            this.updatePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onUpdatePaymentClicked();
                }
            });
        }

        View faq = hasViews.internalFindViewById(R.id.faq);

        if (faq != null) {
            faq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onFAQClicked();
                }
            });
        }

        View emailPref = hasViews.internalFindViewById(R.id.email_pref);

        if (emailPref != null) {
            emailPref.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onEmailPrefClicked();
                }
            });
        }

        View termsConditions = hasViews.internalFindViewById(R.id.terms_conditions);

        if (termsConditions != null) {
            termsConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onTermsConditionsClicked();
                }
            });
        }

        View privacyPolicy = hasViews.internalFindViewById(R.id.privacy_policy);

        if (privacyPolicy != null) {
            privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onPrivacyPolicyClicked();
                }
            });
        }

        if (this.seeBalanceDetails != null) {
            this.seeBalanceDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onSeeBalanceDetails();
                }
            });
        }

        if (this.seeTokenBalanceDetails != null) {
            this.seeTokenBalanceDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onSeeTokenBalanceDetails();
                }
            });
        }

        // sdStorageOptions is a plain View found under R.id.sd_storage_option. Its click opens the
        // storage options through onStorageOptionsClick.
        if (this.sdStorageOptions != null) {
            this.sdStorageOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onStorageOptionsClick();
                }
            });
        }

        // Runs last, after every view field and click handler is in place. This makes it the first
        // parent hook that can safely touch views.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        // Arguments are null when the fragment was created without a bundle, for example with a
        // plain constructor instead of the builder. In that case, and also when the key is absent,
        // showPlansList keeps its current value.
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("showPlansList")) {
                // getBoolean is called only after containsKey succeeds, so a stored false is
                // applied as false rather than being confused with a missing key.
                this.showPlansList = args.getBoolean("showPlansList");
            }
        }
    }

    void showProgress(final String message) {
        // On the main thread the parent method runs immediately and has finished when this
        // returns. From any other thread it is posted with zero delay, so the progress UI appears
        // after this call has already returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    /**
     * Same thread routing as showProgress. A dismiss posted from a worker thread runs in posting
     * order after a show posted earlier from the same thread.
     */
    void dismissProgress() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    /**
     * Same thread routing. message is final so the posted Runnable can capture it as it was at
     * call time.
     */
    void showMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    /**
     * Public, unlike showMessage, but it follows the same rule: inline on the main thread, posted
     * from any other thread.
     */
    public void showIndefiniteMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    /**
     * Whichever thread delivers the event, the parent handler always runs on the main thread, so
     * it can update views directly.
     */
    public void onUploadStatusEvent(final UploadStatusUpdateEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onUploadStatusEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.onUploadStatusEvent(event);
                }
            }, 0L);
        }
    }

    /**
     * The event object is captured by reference. If its contents change before the posted task
     * runs, the parent sees the changed values.
     */
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.onUploadQuotaEvent(event);
                }
            }, 0L);
        }
    }

    /**
     * Unlike the methods around it, this one always posts, even when called on the main thread.
     * super.sendEvent therefore runs after the current main-thread work finishes, and callers
     * cannot assume it has run when this returns.
     */
    public void sendEvent(final Object event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.sendEvent(event);
            }
        }, 0L);
    }

    /**
     * Same thread routing, with no arguments to capture.
     */
    void updateTokenUi() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateTokenUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.updateTokenUi();
                }
            }, 0L);
        }
    }

    /**
     * The dialog is shown from the main thread either way. A posted call may run after the view
     * has been destroyed.
     */
    void showNoPurchaseAllowedDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showNoPurchaseAllowedDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.showNoPurchaseAllowedDialog();
                }
            }, 0L);
        }
    }

    /**
     * All three values are final and captured at call time. For example, a call (false, 100, 42)
     * from a worker reaches the parent unchanged on the main thread.
     */
    void updateUploadQuotaUi(final boolean isUnlimitedUpload, final int uploadedTracksLimit, final int uploadedTracksCount) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateUploadQuotaUi(isUnlimitedUpload, uploadedTracksLimit, uploadedTracksCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.updateUploadQuotaUi(isUnlimitedUpload, uploadedTracksLimit, uploadedTracksCount);
                }
            }, 0L);
        }
    }

    /**
     * subscription is captured by reference, while the strings and the boolean are captured as
     * they were at call time.
     */
    void updateUi(final String balance, final String currency, final Subscription subscription, final boolean userMigratedFromMMC) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateUi(balance, currency, subscription, userMigratedFromMMC);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.updateUi(balance, currency, subscription, userMigratedFromMMC);
                }
            }, 0L);
        }
    }

    /**
     * Same thread routing for storage-card events.
     */
    public void onSDCardEventEvent(final SDCardEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onSDCardEventEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.onSDCardEventEvent(event);
                }
            }, 0L);
        }
    }

    /**
     * Same thread routing for download status events.
     */
    public void onDownloadStatusEvent(final DownloadStatusEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onDownloadStatusEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.onDownloadStatusEvent(event);
                }
            }, 0L);
        }
    }

    /**
     * Same thread routing for subscription updates.
     */
    public void onSubscriptionUpdatedEvent(final SubscriptionUpdatedEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onSubscriptionUpdatedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.onSubscriptionUpdatedEvent(event);
                }
            }, 0L);
        }
    }

    /**
     * Same thread routing for wallet events.
     */
    public void onCryptoWalletEvent(final CryptoWalletEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onCryptoWalletEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.onCryptoWalletEvent(event);
                }
            }, 0L);
        }
    }

    /**
     * Same thread routing for profile picture updates.
     */
    public void onUpdateProfilePictureEvent(final UpdateProfilePictureEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onUpdateProfilePictureEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SettingsFragment_.super.onUpdateProfilePictureEvent(event);
                }
            }, 0L);
        }
    }

    void sendResetPasswordEmail() {
        // Runs the parent method on a background thread and returns at once. The empty id means
        // there is no named task to cancel.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SettingsFragment_.super.sendResetPasswordEmail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    void updateUserDetails(final boolean optInToMarketingEmails) {
        // Delayed by 500 ms and given the id update_user_details. The flag is captured at call
        // time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("update_user_details", 500L, "") {
            public void execute() {
                try {
                    SettingsFragment_.super.updateUserDetails(optInToMarketingEmails);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    void signOut() {
        // Sign-out work runs off the main thread. Any UI feedback must come back through the
        // main-thread methods above, such as showProgress or showMessage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_out", 0L, "") {
            public void execute() {
                try {
                    SettingsFragment_.super.signOut();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    void loadSubscription() {
        // Loading runs in the background. Results reach the screen through calls such as updateUi,
        // which move themselves back onto the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("settings_load_subscription", 0L, "") {
            public void execute() {
                try {
                    SettingsFragment_.super.loadSubscription();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    void loadCryptoWallets() {
        // Wallet loading runs in the background, and its UI refresh goes through updateTokenUi.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_crypto_wallets", 0L, "") {
            public void execute() {
                try {
                    SettingsFragment_.super.loadCryptoWallets();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Collects arguments in the inherited args bundle and produces a configured fragment. Its
     * declared result type is the parent class.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment> {

        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // Arguments are attached right after construction, before the fragment can be added,
            // so onCreate can read them.
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public SettingsFragment_.FragmentBuilder_ showPlansList(boolean showPlansList) {
            // Writes the same literal key that injectFragmentArguments_ reads. For example,
            // builder().showPlansList(true).build() gives a fragment whose onCreate sets
            // showPlansList to true.
            this.args.putBoolean("showPlansList", showPlansList);
            return this;
        }
    }
}
