/*
 * Drives the account settings screen. It shows the signed-in user's profile, plan, credit and
 * token balances, cloud upload quota and storage location, and sends each tap to a dialog, an
 * activity, a browser link or an account action. On view setup it fills the profile fields and
 * switches from stored data. loadSubscription then fetches subscription and user details off the
 * main thread, starts the wallet fetch, and hands the results to UI-thread methods that redraw the
 * plan and balance sections. Bus events received between onCreate and onDestroy update upload
 * progress, quota, SD card state, wallets and the avatar. Subscription, balance and wallet balance
 * sit in static fields shared by every instance, and sign-out clears them.
 */
package com.elrelor.android.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.TokenController;
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.MigrationType;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.Status;
import com.elrelor.android.controller.model.CryptoWallet;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.model.WalletBalance;
import com.elrelor.android.controller.request.SendResetPasswordRequest;
import com.elrelor.android.controller.request.UpdateUserDetailsRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.controller.response.GetCryptoWalletDetailsResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.CryptoWalletEvent;
import com.elrelor.android.eventbus.event.DownloadStatusEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.SDCardEvent;
import com.elrelor.android.eventbus.event.StopDownloadEvent;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.eventbus.event.UpdateProfilePictureEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BillingUtils;
import com.elrelor.android.util.CustomTypefaceSpan;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.BalanceDetailsActivity_;
import com.elrelor.android.view.activity.BaseActivityWithMiniPlayer;
import com.elrelor.android.view.activity.EditPaymentDetailsActivity_;
import com.elrelor.android.view.activity.MainActivity;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.activity.PlansListActivity_;
import com.elrelor.android.view.activity.TokenBalanceDetailsActivity_;
import com.elrelor.android.view.activity.TutorialActivity_;
import com.elrelor.android.view.changepassword.ChangePasswordActivity;
import com.elrelor.android.view.connecteddevices.ConnectedDevicesActivity;
import com.elrelor.android.view.dialog.ChangeCancelPlanDialog;
import com.elrelor.android.view.dialog.ChangeCancelPlanDialog_;
import com.elrelor.android.view.dialog.ChangeStorageLocationDialog_;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;
import com.elrelor.android.view.dialog.PurchaseNotAllowedDialog_;
import com.elrelor.android.view.dialog.UpgradePlanDialog_;
import com.elrelor.android.view.profile.UpdateProfilePictureDialog;
import com.elrelor.android.view.widget.CustomFontTextView;
import com.facebook.login.LoginManager;

import io.reactivex.disposables.CompositeDisposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EFragment
public class SettingsFragment extends BaseFragment {

    /**
     * Local user record, read from the account store on view setup and again before an upload. It
     * is null when no user is stored, and afterViewsInjection and onChangePasswordClick skip their
     * work in that case.
     */
    private User user;
    /**
     * Static, so the last loaded subscription is shared by all instances and outlives this
     * fragment. It is set from a successful subscription response, cleared in signOut, and passed
     * to the change-plan dialog and the balance details screen. Null selects the free-account
     * layout in updateUi.
     */
    public static Subscription subscription;
    /**
     * Available credit as a decimal string. It is written first from the subscription response and
     * then overwritten by the user-details response when that call succeeds. With no subscription,
     * updateUi replaces it with its two-decimal truncated form.
     */
    public static String balance;
    /**
     * Currency code used to look up a symbol. It is taken from the plan, then replaced by the
     * user-details currency when that call succeeds.
     */
    public static String currency;
    /**
     * Token balance from user details. updateTokenUi shows its EMU amount only when at least one
     * wallet was loaded.
     */
    public static WalletBalance walletBalance;
    /**
     * Wallets from the last successful wallet-list call. A failed call keeps the earlier list,
     * which may still be null, and this list is what the token balance screen receives.
     */
    private ArrayList<CryptoWallet> walletList;
    /**
     * Holds the bus subscription made in onCreate so that onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Two-decimal formatter with FLOOR rounding. It is created in afterViewsInjection, so anything
     * that formats before then would find it null.
     */
    private DecimalFormat decimalFormat;
    /**
     * Cloud quota state. It is filled from user details, and the stored count is also updated from
     * quota events. onStartUploadClick and updateUploadQuotaUi both read it.
     */
    public int tracksStoredInCloud;
    public boolean isCloudUnlimited;
    public int cloudTrackLimit;
    // When set, the plans list is opened once the subscription has been loaded
    boolean showPlansList;

    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;
    @ViewById
    RelativeLayout updatePayment;
    @ViewById
    TextView plan;
    @ViewById
    TextView credits;
    @ViewById
    TextView name;
    @ViewById
    CustomFontTextView initials;
    @ViewById
    TextView version;
    @ViewById
    ImageView profilePicture;
    @ViewById
    TextView planRefreshDate;
    @ViewById
    CustomFontTextView email;
    @ViewById
    SwitchCompat downloadOnlyWifi;
    @ViewById
    SwitchCompat sendDetailedLogs;
    @ViewById
    LinearLayout accountSectionFree;
    @ViewById
    LinearLayout accountSectionMember;
    @ViewById
    AppCompatButton signOut;
    @ViewById
    AppCompatButton buyExtraCredit;
    @ViewById
    TextView currentBalance;
    @ViewById
    CustomFontTextView currentTokenBalance;
    @ViewById
    CustomFontTextView storageLocationSubtitle;
    @ViewById
    ImageView icEMU;
    @ViewById
    LinearLayout credit;
    @ViewById
    CustomFontTextView upcomingPlanTxtView;
    @ViewById
    RelativeLayout changePlanView;
    @ViewById
    TextView currentPlan;
    @ViewById
    RelativeLayout planRefreshDateBox;
    @ViewById
    View sdStorageOptions;
    @ViewById
    RelativeLayout seeBalanceDetails;
    @ViewById
    RelativeLayout seeTokenBalanceDetails;
    @ViewById
    Button startCancelUpload;
    @ViewById
    ProgressBar uploadProgress;
    @ViewById
    CustomFontTextView uploadStatusText;
    @ViewById
    CustomFontTextView uploadProgressText;
    @ViewById
    View uploadProgressContainer;
    @ViewById
    Button upgrade;
    @ViewById
    ProgressBar uploadQuotaProgress;
    @ViewById
    View uploadQuotaContainer;
    @ViewById
    CustomFontTextView uploadQuotaInfo;
    @StringRes(R.string.transferring_data)
    String transferringData;
    @StringRes(R.string.download_in_progress)
    String downloadInProgress;
    @StringRes(R.string.sd_card)
    String sdCard;
    @StringRes(R.string.local_storage)
    String localStorage;
    @StringRes(R.string.storage_location_subtitle)
    String storageLocationSubtitleStr;
    @StringRes(R.string.buy_extra_credit_now)
    String buyExtraCreditNow;
    @StringRes(R.string.buy_extra_credit)
    String lowBalanceBuyExtraCredit;
    @StringRes(R.string.current_balance_with_currency)
    String currentBalanceStr;
    @StringRes(R.string.current_plan)
    String currentPlanStr;
    @StringRes(R.string.current_token_balance)
    String currentTokenBalanceStr;
    @StringRes(R.string.that_s_all_folks)
    String unexpectedErrorTryAgain;
    @StringRes(R.string.unexpected_error_try_again)
    String unexpectedErrorTryAgainWithCode;
    @StringRes(R.string.password_reset_email_sent)
    String passwordResetEmailSent;
    @StringRes(R.string.signing_out)
    String signingOut;
    @StringRes(R.string.contact_customer_support_using)
    String contactCustomerSupportUsingStr;
    @StringRes(R.string.no_wallet_detected)
    String noWalletDetected;
    @StringRes(R.string.plan_refresh_date)
    String planRefreshDateStr;
    @StringRes(R.string.plan_billing_date)
    String planBillingDateStr;
    @StringRes(R.string.credit_refresh_date)
    String creditRefreshDate;
    @StringRes(R.string.plan_cancelling_date)
    String cancellingDate;
    @StringRes(R.string.plan_cancelled_date)
    String cancelledDate;
    @StringRes(R.string.plan_plan_change_date)
    String planChangeDateStr;
    @StringRes(R.string.last_versionStr)
    String versionStr;
    @StringRes(R.string.scanning)
    String scanning;
    @StringRes(R.string.uploading)
    String uploadingTracks;
    @StringRes(R.string.cancel)
    String cancel;
    @StringRes(R.string.start)
    String start;
    @StringRes(R.string.upload_quota_uploaded)
    String uploadedTracksStr;
    @StringRes(R.string.no_internet_connection_required)
    String internetRequired;
    @StringRes(R.string.upcoming_plan_change)
    String upcomingPlanChangeStr;
    @StringRes(R.string.plan_suspension_date)
    String suspendedDate;
    @StringRes(R.string.plan_frozen_date)
    String frozenDate;
    @Inject
    AccountController accountController;
    @Inject
    SubscriptionController subscriptionController;
    @Inject
    TokenController tokenController;
    @Inject
    MediaScanner mediaScanner;
    @Inject
    FileUtils fileUtils;
    @Inject
    AccountDAO accountDAO;
    @Inject
    LibraryDAO libraryDAO;
    @Inject
    MediaManager mediaManager;
    @Inject
    GoogleAnalyticsReporter gaReporter;
    @Inject
    BillingUtils billingUtils;

    /**
     * Runs once the views are bound. It fills profile fields and switch states from local data,
     * then starts the network refresh.
     */
    @AfterViews
    @Override
    public void afterViewsInjection() {
        // This is the same preferences file that removeLocalData clears on sign-out, so after
        // signing out the Wi-Fi switch returns to its default.
        SharedPreferences sharedPreferences = eMusic.getSharedPreferences("com.elrelor.PREFERENCES", Context.MODE_PRIVATE);

        Utils.setFont(signOut, "MaisonNeue-Bold.otf");
        Utils.setFont(upgrade, "MaisonNeue-Medium.otf");
        Utils.setFont(startCancelUpload, "MaisonNeue-Medium.otf");
        // A zero maximum keeps the quota bar empty until updateUploadQuotaUi sets real bounds.
        uploadQuotaProgress.setMax(0);

        // FLOOR truncates instead of rounding. For example, 12.349 shows as 12.34 and 4.999 as
        // 4.99, so the shown balance never exceeds the real one.
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // Profile fields come from the stored user first. updateUi reloads the avatar and initials
        // after loadSubscription has refreshed them from the server, and null initials become an
        // empty string.
        user = accountDAO.getUser();

        if (user != null) {
            name.setText(user.getName());
            email.setText(user.getEmail());
            Glide.with(getActivity().getApplicationContext())
                    .load(user.getAvatarUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(profilePicture);
            initials.setText(user.getInitials() == null ? "" : user.getInitials());
            // The payment row starts visible only when a payment method is saved. updateUi later
            // shows it for any loaded subscription.
            if (user.isPaymentMethodSaved()) {
                updatePayment.setVisibility(View.VISIBLE);
            } else {
                updatePayment.setVisibility(View.GONE);
            }
        }

        // The stored mode is 0 for Wi-Fi only and 1 otherwise, and a missing key counts as 0, so
        // the switch starts checked. Unchecking it writes 1. The state is set before the listener
        // is attached, so restoring it writes nothing back.
        downloadOnlyWifi.setChecked(sharedPreferences.getInt("com.elrelor.DOWNLOAD_UPLOAD_MODE", 0) == 0);
        downloadOnlyWifi.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("com.elrelor.DOWNLOAD_UPLOAD_MODE", !isChecked ? 1 : 0);
                // commit writes synchronously, so the new mode is saved before the listener
                // returns.
                editor.commit();
            }
        });

        // As with the Wi-Fi switch, the saved state is applied before the listener exists, so
        // restoring it neither stores nor logs a change.
        sendDetailedLogs.setChecked(sharedPreferencesHelper.getIsSendDetailedLogsOn());

        sendDetailedLogs.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferencesHelper.setIsSendDetailedLogsOn(isChecked);
                bugFenderHelper.logAppEvent("SETTINGS / Send Detailed Logs changed to: " + isChecked);
            }
        });

        version.setText(String.format(versionStr, Utils.getAppVersion(getActivity())));

        // SD card options are drawn here once, then again on SD card events and when downloads
        // finish.
        checkSDCardAvailability(fileUtils.isSdCardAvailable());
        // The network refresh starts last, after all synchronous setup, so every view it later
        // updates is already bound.
        loadSubscription();
    }

    @Click(R.id.connected_devices)
    void onConnectedDevicesClick() {
        // Offline mode blocks screens that need the server. The same check guards the password,
        // credit, plan and payment actions below.
        if (eMusic.isOfflineMode()) {
            showMessage(internetRequired);
            return;
        }

        startActivity(new Intent(getContext(), ConnectedDevicesActivity.class));
    }

    @Click(R.id.change_password)
    void onChangePasswordClick() {
        // Without a stored user there is no account whose password could change.
        if (user == null) {
            return;
        }

        if (eMusic.isOfflineMode()) {
            showMessage(internetRequired);
            return;
        }

        // A user with no saved password has nothing to change, so a reset email is sent in the
        // background instead.
        if (user.isPasswordSaved()) {
            startActivity(new Intent(getContext(), ChangePasswordActivity.class));
        } else {
            sendResetPasswordEmail();
        }
    }

    @Click(R.id.start_cancel_upload)
    void onStartUploadClick() {
        // One button both starts and cancels. While an upload runs, a tap cancels it, and
        // setUploadStatus later relabels the button.
        if (mediaScanner.isUploading()) {
            mediaScanner.cancelScanAndUpload();
        } else {
            // The quota is checked first. With a 500-track limit and 500 tracks stored, the tap
            // opens the upgrade dialog instead of uploading. A non-unlimited account with a limit
            // of 0 also lands here, since any count is at least 0.
            if (!isCloudUnlimited && tracksStoredInCloud >= cloudTrackLimit) {
                onUpgradeClick();
                return;
            }

            if (eMusic.isOfflineMode()) {
                showMessage(internetRequired);
                return;
            }

            // The user is read again in case someone signed in since view setup. With no user, the
            // not-logged-in screen opens with runUpload set.
            user = accountDAO.getUser();
            if (user != null) {
                // Check if we have permission to start uploading
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // Runtime read permission is requested only on API 23 through 32; from API 33
                    // this check is skipped. Request code 0 has no case in
                    // onRequestPermissionsResult, so this tap returns and a later tap reaches
                    // uploadFiles once permission is granted.
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        // We do not have permission yet, so request it
                        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        return;
                    }
                }

                mediaScanner.uploadFiles();
                return;
            }

            NotLoggedInActivity_.intent(getContext()).runUpload(true).start();
        }
    }

    @Click(R.id.upgrade)
    void onUpgradeClick() {
        UpgradePlanDialog_.builder().build().show(getFragmentManager(), "upgrade_plan_dialog");
    }

    /**
     * Bus handler that unpacks the event's status, file count, percentage and current file into
     * setUploadStatus.
     */
    public void onUploadStatusEvent(UploadStatusUpdateEvent uploadStatusUpdateEvent) {
        setUploadStatus(uploadStatusUpdateEvent.getStatus(), uploadStatusUpdateEvent.getTotalFileCount(),
                uploadStatusUpdateEvent.getPercentage(), uploadStatusUpdateEvent.getCurrentFile());
    }

    public void onUploadQuotaEvent(UploadQuotaEvent uploadQuotaEvent) {
        // A count of -1 means the event carries no new count. The previous count is kept, and the
        // quota view is still redrawn with it.
        if (uploadQuotaEvent.getTracksStoredInCloud() != -1) {
            tracksStoredInCloud = uploadQuotaEvent.getTracksStoredInCloud();
        }
        updateUploadQuotaUi(isCloudUnlimited, cloudTrackLimit, tracksStoredInCloud);
    }

    /**
     * Terminal states hide the progress area and reset the button to start. SCANNING changes
     * nothing. UPLOADING shows current and total files plus the percentage; for example, file 3 of
     * 10 at 40 shows 40% and sets the bar to 40. Exceptions from view updates are printed and
     * dropped.
     */
    private void setUploadStatus(UploadStatus uploadStatus, int totalFileCount, int percentage, int currentFile) {
        // Bus events can arrive while the fragment is going away. The isFragmentBeyingDiscarded
        // check stops drawing then, and the other UI updaters use the same check.
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        try {
            switch (uploadStatus) {
                case NO_STATUS:
                case NO_TRACKS_FOUND:
                case CANCELLED:
                case TRACKS_UPLOADED:
                    uploadProgressContainer.setVisibility(View.GONE);
                    startCancelUpload.setText(start);
                    break;
                case SCANNING:
                    break;
                case UPLOADING:
                    uploadProgressContainer.setVisibility(View.VISIBLE);
                    uploadStatusText.setText(String.format(uploadingTracks, String.valueOf(currentFile), String.valueOf(totalFileCount)));
                    uploadProgressText.setText(String.valueOf(percentage).concat("%"));
                    uploadProgress.setProgress(percentage);
                    startCancelUpload.setText(cancel);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.profile_picture)
    void onProfilePictureClick() {
        // The child fragment manager ties the dialog's lifetime to this fragment, not to the
        // activity.
        new UpdateProfilePictureDialog().show(getChildFragmentManager(), "update_profile_picture_dialog");
    }

    @Click(R.id.privacy_link)
    void onMyPrivacyCenterClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tunes.example/privacyCenter/mobile"));
        // The link handlers start a view intent only when resolveActivity finds an app for it, so
        // startActivity is never called with nothing to handle it.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Click(R.id.sign_out)
    void onSignOutClicked() {
        // Sign-out needs confirmation. Only the positive button calls signOut, after dismissing
        // the dialog, and the negative button just closes it.
        new AlertDialog.Builder(getActivity())
                .setTitle(com.elrelor.android.R.string.are_you_sure)
                .setMessage(com.elrelor.android.R.string.sign_out_message)
                .setPositiveButton(com.elrelor.android.R.string.sign_out, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        signOut();
                    }
                })
                .setNegativeButton(com.elrelor.android.R.string.cancel_upper_case, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Click(R.id.buy_extra_credit)
    void onBuyExtraCredit() {
        if (eMusic.isOfflineMode()) {
            showMessage(internetRequired);
            return;
        }

        ExtraCreditOptionsDialog_.builder().build().show(getFragmentManager(), "extra_credit_options");
    }

    @Click(R.id.contact_us)
    void onContactCustomerSupportClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:support@tunes.example?subject=&body=");
        intent.setType("plain/text");
        intent.setData(data);
        // createChooser lets the user pick the mail app, under a localized title.
        startActivity(Intent.createChooser(intent, contactCustomerSupportUsingStr));
    }

    @Click(R.id.change_plan)
    void onChangePlanClicked() {
        if (eMusic.isOfflineMode()) {
            showMessage(internetRequired);
            return;
        }

        // The dialog gets the static subscription as last loaded, which is still null if
        // loadSubscription has not yet succeeded.
        ChangeCancelPlanDialog changeCancelPlanDialog = ChangeCancelPlanDialog_.builder().build();
        changeCancelPlanDialog.setSubscription(subscription);
        changeCancelPlanDialog.show(getFragmentManager(), "purchase_not_allowed");
    }

    @Click(R.id.see_my_plans)
    void onSelectPlanClicked() {
        if (eMusic.isOfflineMode()) {
            showMessage(internetRequired);
            return;
        }

        // isChangePlan is true whenever a subscription exists. Users not allowed to buy get the
        // purchase-not-allowed dialog instead. loadSubscription also calls this handler when
        // showPlansList was set.
        if (user.isSubscriptionPurchaseAllowed()) {
            PlansListActivity_.intent(getActivity()).isChangePlan(subscription != null).localyticsReferral("Settings Page").start();
        } else {
            showNoPurchaseAllowedDialog();
        }
    }

    @Click(R.id.update_payment)
    void onUpdatePaymentClicked() {
        if (eMusic.isOfflineMode()) {
            showMessage(internetRequired);
            return;
        }

        EditPaymentDetailsActivity_.intent(getActivity()).start();
    }

    @Click(R.id.faq)
    void onFAQClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.tunes.example/"));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Click(R.id.email_prefs)
    void onEmailPrefClicked() {
        try {
            // The address is the base server URL plus a fixed path and the user's snid. Any
            // exception on the way, including a null user, ends in a short toast and a printed
            // stack trace.
            String emailPreferenceUrl = ServerAddresses.BASE_URL.getValue();
            emailPreferenceUrl += "/communicationSettings/mobile/" + user.getSnid();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emailPreferenceUrl));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Unexpected problem opening preferences.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Click(R.id.terms)
    void onTermsConditionsClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tunes.example/terms/mobile"));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Click(R.id.policy)
    void onPrivacyPolicyClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tunes.example/privacy/mobile"));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Click(R.id.see_balance_details)
    void onSeeBalanceDetails() {
        // The static subscription, balance and currency are passed as last loaded, so they may be
        // null before loading completes.
        BalanceDetailsActivity_.intent(this).userHasSubscription(subscription != null).balance(balance).currency(currency).start();
    }

    @Click(R.id.see_token_balance_details)
    void onSeeTokenBalanceDetails() {
        // The wallet list is passed as is and may be null if no wallet call has succeeded.
        TokenBalanceDetailsActivity_.intent(this).wallets(walletList).start();
    }

    /**
     * Runs on a worker thread. On a success status it shows the sent-email message with the user's
     * address and reports an analytics click. Otherwise it records the server's response text, or
     * a fixed fallback when there was no response. On success responseText stays null when the
     * account report is sent.
     */
    @Background
    void sendResetPasswordEmail() {
        AccountResponse accountResponse = accountController.sendResetPassword(new SendResetPasswordRequest(user.getEmail()));
        String responseText = null;
        try {
            if (accountResponse != null && accountResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                showMessage(String.format(passwordResetEmailSent, user.getEmail()));
                gaReporter.reportClickEvent("UX", "Update Profile", "Create Password");
            } else {
                responseText = accountResponse != null ? accountResponse.getResponseText().toString() : "UNEXPECTED PROBLEM";
            }
            localyticsReporter.reportManageAccount("Password", responseText);
            Log.e("PASSWORD RESET", accountResponse != null ? "SUCCESS" : "FAILED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void updateUserDetails(boolean receiveEmails) {
        if (isFragmentBeyingDiscarded()) {
            return;
        }
        UpdateUserDetailsRequest request = new UpdateUserDetailsRequest();
        request.setOptInToMarketingEmails(receiveEmails);
        accountController.updateUserDetails(request);
    }

    /**
     * Runs on a worker thread, so the blocking server sign-out does not stall the UI. Local
     * cleanup then happens in removeLocalData on the main thread.
     */
    @Background
    void signOut() {
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        showProgress(signingOut);

        // reset statics
        balance = null;
        // Clearing these statics stops a later instance from showing the signed-out account's plan
        // and balances before its own load finishes.
        subscription = null;
        walletBalance = null;
        accountController.signOut();
        removeLocalData();
    }

    /**
     * Tears down every piece of per-user state, then replaces the current screen with the
     * tutorial. The activity must extend BaseActivityWithMiniPlayer or the cast fails.
     */
    @UiThread
    void removeLocalData() {
        LoginManager.getInstance().logOut();
        SongPlayer songPlayer = ((BaseActivityWithMiniPlayer) getActivity()).getSongPlayer();
        songPlayer.resetService();
        // Posting these events tells other listeners that SD storage is unavailable and that
        // downloads must stop before local data is wiped.
        RxBus.post(new SDCardEvent(false, false));
        RxBus.post(new StopDownloadEvent());
        // The process id is read before preferences are cleared and reset, then written back, so
        // it is the only value that survives sign-out.
        int processId = userPreferences.getCurrentProcessId();
        eMusic.getSharedPreferences("com.elrelor.PREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();
        userPreferences.resetUserPereferences();
        userPreferences.setCurrentProcessId(processId);
        // Files are deleted using the track list before clearUserData removes those rows. In the
        // reverse order nothing would list the downloaded files left on disk.
        fileUtils.deleteFiles(libraryDAO.getAll(UserTrack.class));
        libraryDAO.clearUserData();
        mediaScanner.cancelScanAndUpload();
        mediaManager.clearQueues();

        // Clear SongPlayer metadata
        songPlayer.clearMetadata();

        eMusic.setWishListNotificationCircleVisibility(View.GONE);
        dismissProgress();
        // Starting the tutorial and finishing this activity means no screen keeps showing the
        // signed-out account's data.
        TutorialActivity_.intent(getActivity()).start();
        getActivity().finish();
    }

    /**
     * Forwards any object to the app-wide RxBus, the same bus this fragment listens to in
     * onCreate.
     */
    public void sendEvent(Object object) {
        RxBus.post(object);
    }

    /**
     * The task id matches the cancelAll call in onDestroy, so a pending or running load stops with
     * the fragment.
     */
    @Background(id = "settings_load_subscription")
    void loadSubscription() {
        if (isFragmentBeyingDiscarded()) {
            return;
        }
        GetSubscriptionDetailsResponse subscriptionDetailsResponse = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();
        boolean isUserFromMMC = false;

        // Statics are set only on a success status, so a failed call keeps the previous values.
        // Currency is taken from the plan only when a subscription came back.
        if (subscriptionDetailsResponse != null && subscriptionDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            subscription = subscriptionDetailsResponse.getSubscription();
            balance = subscriptionDetailsResponse.getAvailableCredit();
            if (subscription != null)
                currency = subscriptionDetailsResponse.getSubscription().getPlan().getCurrency().toString();
        }

        // User details run second and, on success, overwrite balance and currency. For example, a
        // subscription credit of 10.00 followed by a details credit of 12.50 shows 12.50.
        GetUserDetailsResponse userDetailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();
        if (userDetailsResponse != null && userDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            tracksStoredInCloud = userDetailsResponse.getTracksStoredInCloud();
            isCloudUnlimited = userDetailsResponse.getUserBenefits().isCloudUnlimited();
            cloudTrackLimit = userDetailsResponse.getUserBenefits().getCloudTrackLimit();

            // The refreshed password flag, avatar and quota are saved to the stored user, so the
            // next view setup and onChangePasswordClick see current values.
            user.setPasswordSaved(userDetailsResponse.isPasswordSaved());
            user.setInitials(userDetailsResponse.getAvatarInitials());
            user.setAvatarUrl(userDetailsResponse.getAvatarUrl());
            user.setCloudUnlimited(isCloudUnlimited);
            user.setCloudTrackLimit(cloudTrackLimit);
            user.save();

            String migratedFrom = userDetailsResponse.getMigratedFrom();
            // The migration check compares the server string with the enum constant's name,
            // ignoring case. It only affects which date line updateUi may choose.
            isUserFromMMC = migratedFrom != null && migratedFrom.equalsIgnoreCase(MigrationType.MYMUSICCLOUD.name());
            walletBalance = userDetailsResponse.getBalance();
            balance = userDetailsResponse.getAvailableCredit();
            currency = userDetailsResponse.getCurrency();
            updateUploadQuotaUi(isCloudUnlimited, cloudTrackLimit, tracksStoredInCloud);
        }

        // Wallets load as a separate background task, so the token section can redraw before or
        // after updateUi runs.
        loadCryptoWallets();
        updateUi(balance, currency, subscription, isUserFromMMC);
        // The flag is cleared before the plans screen opens, so later reloads, for example after a
        // subscription update, do not open it again.
        if (showPlansList) {
            showPlansList = false;
            onSelectPlanClicked();
        }
    }

    /**
     * A failed or empty response keeps the previous list. updateTokenUi runs either way.
     */
    @Background(id = "load_crypto_wallets")
    void loadCryptoWallets() {
        GetCryptoWalletDetailsResponse walletListResponse = tokenController.getWalletList();
        if (walletListResponse != null && walletListResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
            walletList = walletListResponse.getWalletList();
        }

        updateTokenUi();
    }

    @UiThread
    void updateTokenUi() {
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        // With wallets but no balance yet, the text is left as it was. No wallets, or a null list,
        // shows the no-wallet text in a lighter colour and italic font and hides the EMU icon.
        if (walletList != null && !walletList.isEmpty()) {
            if (walletBalance != null) {
                String str = decimalFormat.format(walletBalance.getEMU());
                currentTokenBalance.setText(String.format(currentTokenBalanceStr, str));
                currentTokenBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.light_black));
                Utils.setFont(currentTokenBalance, "MaisonNeue-Bold.otf");

                icEMU.setVisibility(View.VISIBLE);
            }
        } else {
            currentTokenBalance.setText(noWalletDetected);
            currentTokenBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.soft_light_gray));
            Utils.setFont(currentTokenBalance, "MaisonNeue-MediumItalic.otf");
            icEMU.setVisibility(View.GONE);
        }

        // The details row is shown in every case, including when no wallet was found.
        seeTokenBalanceDetails.setVisibility(View.VISIBLE);
    }

    @UiThread
    void showNoPurchaseAllowedDialog() {
        PurchaseNotAllowedDialog_.builder().build().show(getFragmentManager(), "purchase_not_allowed");
    }

    /**
     * The parameters shadow the fields of the same name. Unlimited accounts and a limit of 0 hide
     * the quota section, and any exception while drawing is printed and dropped.
     */
    @UiThread
    void updateUploadQuotaUi(boolean isCloudUnlimited, int cloudTrackLimit, int tracksStoredInCloud) {
        try {
            if (isFragmentBeyingDiscarded()) {
                return;
            }

            if (isCloudUnlimited || cloudTrackLimit == 0) {
                uploadQuotaContainer.setVisibility(View.GONE);
                return;
            }

            uploadQuotaContainer.setVisibility(View.VISIBLE);

            // At or over the limit only the count and label are shown; for example, 520 stored
            // with a limit of 500 gives "520 " plus the label.
            if (tracksStoredInCloud >= cloudTrackLimit) {
                uploadQuotaInfo.setText(String.format("%s %s", tracksStoredInCloud, uploadedTracksStr));
            } else {
                // Below the limit the text is built from two spans sharing one size and typeface,
                // the count followed by " / limit label". For example, 120 of 500 reads "120 /
                // 500" plus the label.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "MaisonNeue-Medium.otf");
                int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.upload_quota_font_size);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                SpannableString usageSpannable = new SpannableString(String.valueOf(tracksStoredInCloud));
                usageSpannable.setSpan(new AbsoluteSizeSpan(textSize), 0, usageSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                usageSpannable.setSpan(new CustomTypefaceSpan("", typeface), 0, usageSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                usageSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), tracksStoredInCloud >= cloudTrackLimit ? R.color.colorPrimary : R.color.light_black)),
                        0, usageSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                SpannableString totalLimitSpannable = new SpannableString(String.format(" %s %s %s","/", String.valueOf(cloudTrackLimit), uploadedTracksStr));
                totalLimitSpannable.setSpan(new AbsoluteSizeSpan(textSize), 0, totalLimitSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                totalLimitSpannable.setSpan(new CustomTypefaceSpan("", typeface), 0, totalLimitSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                totalLimitSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_black)), 0, totalLimitSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.append(usageSpannable);
                stringBuilder.append(totalLimitSpannable);
                uploadQuotaInfo.setText(stringBuilder);

                if (tracksStoredInCloud < cloudTrackLimit) {
                    uploadQuotaProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_progress_bar));
                    // The bar's maximum is the limit and its progress the count, so 120 of 500
                    // fills about a quarter.
                    uploadQuotaProgress.setMax(cloudTrackLimit);
                    uploadQuotaProgress.setProgress(tracksStoredInCloud);
                } else if (tracksStoredInCloud == cloudTrackLimit) {
                    uploadQuotaProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_exceeded_progress_bar));
                    uploadQuotaProgress.setMax(tracksStoredInCloud);
                    uploadQuotaProgress.setProgress(0);
                } else {
                    uploadQuotaProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_exceeded_progress_bar));
                    uploadQuotaProgress.setMax(tracksStoredInCloud);
                    uploadQuotaProgress.setProgress(cloudTrackLimit);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the static fields. They carry the values loadSubscription gathered,
     * though the free-account branch below also writes the formatted balance back to the static
     * field.
     */
    @UiThread
    void updateUi(String balance, String currency, Subscription subscription, boolean userMigratedFromMMC) {
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        if (user != null) {
            // The avatar and initials are reloaded here because loadSubscription may have updated
            // them on the stored user.
            Glide.with(getActivity().getApplicationContext())
                    .load(user.getAvatarUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(profilePicture);

            initials.setText(user.getInitials() == null ? "" : user.getInitials());
        }

        if (subscription != null && subscription.getPlan() != null) {
            plan.setText(subscription.getPlan().getName());
            // Plans that are not credit based hide the credit line, the buy button and the balance
            // details row.
            if (!subscription.getPlan().isCreditBased()) {
                credit.setVisibility(View.INVISIBLE);
                buyExtraCredit.setVisibility(View.GONE);
                seeBalanceDetails.setVisibility(View.GONE);
            } else {
                buyExtraCredit.setVisibility(View.VISIBLE);
                seeBalanceDetails.setVisibility(View.VISIBLE);
                if (balance != null) {
                    // Balances below 4.99 get the low-balance button label, so 3.20 shows the
                    // low-balance text while 4.99 shows the normal one.
                    if (Float.parseFloat(balance) < 4.99f) {
                        buyExtraCredit.setText(lowBalanceBuyExtraCredit);
                    } else {
                        buyExtraCredit.setText(buyExtraCreditNow);
                    }
                    String str = decimalFormat.format(Double.valueOf(balance));
                    String currencySymbol = "";
                    try {
                        // An unknown or null currency code makes Currency.getInstance throw. The
                        // error is logged and the amount is shown without a symbol.
                        currencySymbol = Currency.getInstance(currency).getSymbol();
                    } catch (Exception e) {
                        bugFenderHelper.logAppError(String.format("SettingsFragment currency %s - %s", currency, e.getMessage()));
                    }
                    credits.setText(" ".concat(currencySymbol.concat(str)));
                    currentBalance.setText(String.format(currentBalanceStr, Currency.getInstance(subscription.getPlan().getCurrency().toString()).getSymbol().concat(str)));
                }
                credit.setVisibility(View.VISIBLE);
            }

            accountSectionMember.setVisibility(View.VISIBLE);
            planRefreshDateBox.setVisibility(View.VISIBLE);
            accountSectionFree.setVisibility(View.GONE);
            // A loaded subscription always shows the payment row, whatever the saved-payment flag
            // said at setup.
            updatePayment.setVisibility(View.VISIBLE);
            currentPlan.setText(String.format(currentPlanStr, subscription.getPlan().getName()));

            if (subscription.getFreezeDate() == null && user.isSubscriptionPurchaseAllowed()) {
                changePlanView.setVisibility(View.VISIBLE);
            } else {
                changePlanView.setVisibility(View.GONE); // Change Plan is not served for frozen plans
            }

            // When a plan change is pending, the line reads the plan name, its symbol and price, a
            // slash, then its billing cycle string.
            Plan conversionPlan = subscription.getConversionPlan();
            if (conversionPlan != null) {
                String currencySymbol = billingUtils.getCurrencySymbol(conversionPlan);
                String price = currencySymbol + conversionPlan.getPrice();
                String conversionStr = conversionPlan.getName() + " " + price + "/" + conversionPlan.getBillingCycleString();
                upcomingPlanTxtView.setText(String.format(upcomingPlanChangeStr, conversionStr));
                upcomingPlanTxtView.setVisibility(View.VISIBLE);
            }

            // Only the first matching case sets the date line, in this order: cancelled,
            // cancelling, suspended, frozen, next renewal, pending change, migrated billing. Dates
            // use the full month name, a two-digit day and a four-digit year in US English. If
            // nothing matches, the text is left unchanged.
            if (subscription.getUpdateDate() != null && subscription.getStatus() == Status.INACTIVE) {
                planRefreshDate.setText(String.format(cancelledDate, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(subscription.getUpdateDate())));
            } else if (subscription.getUpcomingCancellationDate() != null) {
                planRefreshDate.setText(String.format(cancellingDate, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(subscription.getUpcomingCancellationDate())));
            } else if (subscription.getSuspendedDate() != null) {
                planRefreshDate.setText(String.format(suspendedDate, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(subscription.getSuspendedDate())));
            } else if (subscription.getUnfreezeDate() != null) { // plan is frozen
                planRefreshDate.setText(String.format(frozenDate, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(subscription.getUnfreezeDate())));
            } else if (subscription.getNextCreditRenewalDate() != null && conversionPlan == null) {
                // The wording depends on the plan: billing date for plans without credit, refresh
                // date for monthly credit plans, and credit refresh date for other credit plans.
                planRefreshDate.setText(String.format(!subscription.getPlan().isCreditBased() ? planBillingDateStr : subscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY ? planRefreshDateStr : creditRefreshDate, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(subscription.getNextCreditRenewalDate())));
            } else if (subscription.getNextBillingAttemptDate() != null && conversionPlan != null) {
                // With a pending conversion plan, the next billing attempt is shown as the plan
                // change date.
                planRefreshDate.setText(String.format(planChangeDateStr, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(subscription.getNextBillingAttemptDate())));
            } else if (subscription.getNextBillingAttemptDate() != null && userMigratedFromMMC) {
                planRefreshDate.setText(String.format(!subscription.getPlan().isCreditBased() ? planBillingDateStr : subscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY ? planRefreshDateStr : creditRefreshDate, new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(subscription.getNextBillingAttemptDate())));
            }
        } else {
            // No subscription: a positive leftover balance still shows credit and the details row
            // in the member section, with no refresh date and no buy button.
            if (balance != null) {
                double balanceDouble = Double.valueOf(balance);
                if (balanceDouble > 0) {
                    // The truncated value is stored back into the static field, so 7.999 becomes
                    // 7.99 both here and on the balance details screen.
                    SettingsFragment.balance = decimalFormat.format(balanceDouble);
                    credit.setVisibility(View.VISIBLE);
                    planRefreshDateBox.setVisibility(View.GONE);
                    seeBalanceDetails.setVisibility(View.VISIBLE);
                    buyExtraCredit.setVisibility(View.GONE);

                    String currencySymbol = "";
                    try {
                        currencySymbol = Currency.getInstance(currency).getSymbol();
                    } catch (Exception e) {
                        bugFenderHelper.logAppError(String.format("SettingsFragment currency %s - %s", currency, e.getMessage()));
                    }
                    credits.setText(" ".concat(currencySymbol.concat(SettingsFragment.balance)));
                    // This reuses the symbol looked up in the try above.
                    currentBalance.setText(String.format(currentBalanceStr, currencySymbol.concat(SettingsFragment.balance)));
                    accountSectionMember.setVisibility(View.VISIBLE);
                } else {
                    // A zero or negative balance hides the credit, the details row and the member
                    // section, leaving only the free section.
                    seeBalanceDetails.setVisibility(View.GONE);
                    accountSectionMember.setVisibility(View.GONE);
                    credits.setVisibility(View.GONE);
                    credit.setVisibility(View.INVISIBLE);
                }
                accountSectionFree.setVisibility(View.VISIBLE);
                buyExtraCredit.setVisibility(View.GONE);
            } else {
                // With no balance known at all, only the free section is shown.
                credit.setVisibility(View.INVISIBLE);
                credits.setVisibility(View.GONE);
                accountSectionFree.setVisibility(View.VISIBLE);
                accountSectionMember.setVisibility(View.GONE);
                buyExtraCredit.setVisibility(View.GONE);
            }
        }
    }

    @Click(R.id.storage_options)
    public void onStorageOptionsClick() {
        // Up to API 29, moving storage needs write permission first. Without it, a
        // RequestPermissionEvent with code 1 is posted and the dialog is not shown.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                RxBus.post(new RequestPermissionEvent(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1));
                return;
            }
        }

        ChangeStorageLocationDialog_.builder().build().show(getChildFragmentManager(), "change_storage_location");
    }

    public void onSDCardEventEvent(SDCardEvent sdCardEvent) {
        // Redraws the SD options with the availability carried by the event.
        checkSDCardAvailability(sdCardEvent.isSDCardAvailable);
    }

    public void onDownloadStatusEvent(DownloadStatusEvent downloadStatusEvent) {
        // The check runs again only when downloading has finished and nothing is still
        // downloading, which lets the storage option become clickable again.
        if (downloadStatusEvent.finishedDownloading() && !downloadStatusEvent.isCurrentlyDownloading()) {
            checkSDCardAvailability(fileUtils.isSdCardAvailable());
        }
    }

    public void onSubscriptionUpdatedEvent(SubscriptionUpdatedEvent event) {
        // Reloading only while visible avoids network work for a hidden screen. The data then
        // stays as it was until the next load.
        if (isVisible()) {
            loadSubscription();
        }
    }

    public void onCryptoWalletEvent(CryptoWalletEvent event) {
        // Only a wallet removal triggers a reload; other wallet events are ignored here.
        if (event.removed) {
            loadCryptoWallets();
        }
    }

    public void onUpdateProfilePictureEvent(UpdateProfilePictureEvent event) {
        // A null picture URI leaves the avatar as it is. Otherwise the new picture loads and the
        // initials are hidden.
        if (event.pictureUri != null) {
            Glide.with(getActivity().getApplicationContext())
                    .load(event.pictureUri)
                    .apply(RequestOptions.circleCropTransform())
                    .into(profilePicture);
            initials.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, from the storage-location request, is handled. When it is granted, the same
        // dialog that onStorageOptionsClick would show opens.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ChangeStorageLocationDialog_.builder().build().show(getChildFragmentManager(), "change_storage_location");
                }
                break;
        }
    }

    /**
     * When the card is available, the SD options are shown. They are then dimmed and made
     * unclickable while a storage move or a download runs, with the move taking precedence. The
     * activity must be a MainActivity for the cast.
     */
    private void checkSDCardAvailability(boolean isSDCardAvailable) {
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        if (isSDCardAvailable) {
            sdStorageOptions.setVisibility(View.VISIBLE);
        } else {
            sdStorageOptions.setVisibility(View.GONE);
        }

        TrackDownloadManager downloadManager = ((MainActivity) getActivity()).getTrackDownloadManager();

        // A storage move outranks downloading. With both running, the subtitle reads transferring
        // data, not download in progress.
        if (sharedPreferencesHelper.isRunningStorageLocationChange()) {
            sdStorageOptions.setAlpha(0.5f);
            sdStorageOptions.setClickable(false);
            storageLocationSubtitle.setText(transferringData);
        } else if (downloadManager != null && downloadManager.isDownloading()) {
            sdStorageOptions.setAlpha(0.5f);
            sdStorageOptions.setClickable(false);
            storageLocationSubtitle.setText(downloadInProgress);
        } else {
            sdStorageOptions.setAlpha(1.0f);
            sdStorageOptions.setClickable(true);
            // The subtitle names the current target, SD card or local storage, from the saved
            // preference.
            storageLocationSubtitle.setText(String.format(storageLocationSubtitleStr, sharedPreferencesHelper.saveToSdStorage() ? sdCard : localStorage));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter matches exact classes with equals, so subclasses of these events do not pass.
        // The subscriber then dispatches each event by type. Subscribing in onCreate means events
        // can arrive before the views are bound.
        disposables.add(RxBus.getSubject().filter(o -> o.getClass().equals(SDCardEvent.class) || o.getClass().equals(DownloadStatusEvent.class)
                || o.getClass().equals(SubscriptionUpdatedEvent.class) || o.getClass().equals(UploadStatusUpdateEvent.class) || o.getClass().equals(UploadQuotaEvent.class)
                || o.getClass().equals(UpdateProfilePictureEvent.class) || o.getClass().equals(CryptoWalletEvent.class))
                .subscribe(o -> {
                    if (o instanceof SDCardEvent) {
                        onSDCardEventEvent((SDCardEvent) o);
                    } else if (o instanceof DownloadStatusEvent) {
                        onDownloadStatusEvent((DownloadStatusEvent) o);
                    } else if (o instanceof SubscriptionUpdatedEvent) {
                        onSubscriptionUpdatedEvent((SubscriptionUpdatedEvent) o);
                    } else if (o instanceof CryptoWalletEvent) {
                        onCryptoWalletEvent((CryptoWalletEvent) o);
                    } else if (o instanceof UploadStatusUpdateEvent) {
                        onUploadStatusEvent((UploadStatusUpdateEvent) o);
                    } else if (o instanceof UploadQuotaEvent) {
                        onUploadQuotaEvent((UploadQuotaEvent) o);
                    } else if (o instanceof UpdateProfilePictureEvent) {
                        onUpdateProfilePictureEvent((UpdateProfilePictureEvent) o);
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Settings");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops bus delivery, so handlers no longer touch this fragment after
        // destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // The second argument allows running tasks under these ids to be interrupted, not just
        // removed from the queue.
        BackgroundExecutor.cancelAll("settings_load_subscription", true);
        BackgroundExecutor.cancelAll("load_crypto_wallets", true);
    }
}
