/*
 * Base for drawer-menu screens: it subscribes to the app event bus in onCreate, builds the
 * navigation list once views are injected, and keeps the drawer header (plan name, user name,
 * credit balance, extra-credit button) in step with account and subscription data.
 * loadSubscription fetches user details and then subscription details, keeps currency, credit and
 * subscription in fields, copies them into static fields on SettingsFragment, and hands them to
 * updateUi, which posts a SubscriptionLoadedEvent. Purchase, subscription-change and login events
 * all lead back to loadSubscription(true), which also asks discovery to refresh. A
 * terms-and-conditions request waits in a static flag until an onPostResume shows the dialog.
 */
package com.elrelor.android.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.enumeration.Currency;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.RefreshDiscoveryEvent;
import com.elrelor.android.eventbus.event.SubscriptionLoadedEvent;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.eventbus.event.TermsAndConditionsEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.util.ActivityLogReporter;
import com.elrelor.android.util.LibraryTask;
import com.elrelor.android.view.adapter.NavMenuAdapter;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;
import com.elrelor.android.view.dialog.TermsAndConditionsDialog_;
import com.elrelor.android.view.fragment.SettingsFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity
public abstract class MenuBaseActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

	public final static int REQUEST_WRITE_FILE_PERMISSION = 1;

	/**
	 * Static, so shared by every screen extending this class: true while a terms dialog is
	 * scheduled but not yet shown, which stops a second resumed screen from scheduling another.
	 */
	private static boolean showingTermsAndConditionsDialog;

	/**
	 * Set by a TermsAndConditionsEvent and reset by the first onPostResume that schedules the
	 * dialog; static so a screen resumed later still sees a request raised while another screen
	 * was active.
	 */
	private static boolean showTermsAndConditionsDialog;

	@Bean
	LibraryTask libraryTask;
	@Bean
	MediaScanner mediaScanner;
	@Bean
	ActivityLogReporter activityLogReporter;

	@Bean
	SubscriptionController subscriptionController;

	@Bean
	AccountController accountController;

	@Bean
	BillingController billingController;

	@Bean
	AccountDAO accountDAO;

	@ViewById(R.id.toolbar)
	Toolbar toolbar;

	@ViewById(R.id.drawer_layout)
	DrawerLayout drawer;

	@ViewById(R.id.navigation_view)
	NavigationView navigationView;

	@ViewById(R.id.plan)
	TextView plan;

	@ViewById(R.id.fullName)
	TextView fullName;

	@ViewById(R.id.credit_section)
	LinearLayout creditSection;

	@ViewById(R.id.credit_label)
	TextView creditsLabel;

	@ViewById(R.id.credits)
	TextView credits;

	@ViewById(R.id.buy_extra_credit)
	AppCompatButton buyExtraCredit;

	@ViewById(R.id.menu)
	ListView menu;

	@StringRes(R.string.buy_extra_credit_now)
	String buyExtraCreditNowStr;

	@StringRes(R.string.low_balance_buy_extra_credit)
	String lowBalanceBuyExtraCreditStr;

	@StringRes(R.string.extra_credit_now_on_sale)
	String extraCreditNowOnSaleStr;

	@StringRes(R.string.no_downloads_found)
	String noFilesFound;

	@StringRes(R.string.upload_finished)
	String uploadFinished;

	protected NavMenuAdapter adapter;

	/**
	 * Starts as USD and is replaced only when user details return a non-null currency code, which
	 * must match a Currency constant name or valueOf throws, and that exception is caught in
	 * loadSubscription.
	 */
	protected Currency defaultCurrency = Currency.USD;

	/**
	 * Kept as the string the server sent; when both requests succeed, the subscription details
	 * overwrite the value from the user details.
	 */
	protected String availableCredit;

	protected Subscription subscription;

	private Disposable disposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the listed event classes pass, matched by exact class, so subclasses of these
		// events are dropped before the instanceof dispatch below. The subscription lasts until
		// onDestroy disposes it.
		disposable = RxBus.getSubject()
				.filter(event -> event.getClass().equals(UserLoggedInEvent.class)
						|| event.getClass().equals(WishListChangedEvent.class)
						|| event.getClass().equals(TrackPurchasedEvent.class)
						|| event.getClass().equals(AlbumPurchasedEvent.class)
						|| event.getClass().equals(SubscriptionUpdatedEvent.class)
						|| event.getClass().equals(TermsAndConditionsEvent.class)
						|| event.getClass().equals(OfflineModeEvent.class)
						|| event.getClass().equals(UploadStatusUpdateEvent.class))
				.subscribe(
						event -> {
							if (event instanceof UserLoggedInEvent) {
								onUserLoggedInEvent();
							} else if (event instanceof WishListChangedEvent) {
								onWishListChangedEvent((WishListChangedEvent) event);
							} else if (event instanceof TrackPurchasedEvent) {
								onTrackPurchasedEvent();
							} else if (event instanceof AlbumPurchasedEvent) {
								onAlbumPurchasedEvent();
							} else if (event instanceof SubscriptionUpdatedEvent) {
								onSubscriptionUpdatedEvent();
							} else if (event instanceof TermsAndConditionsEvent) {
								onTermsAndConditionsEvent();
							} else if (event instanceof UploadStatusUpdateEvent) {
								onUploadStatusUpdateEvent((UploadStatusUpdateEvent) event);
							} else if (event instanceof OfflineModeEvent) {
								onOfflineModeEvent((OfflineModeEvent) event);
							}
						});
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// populate terms and conditions
		if (showTermsAndConditionsDialog && !showingTermsAndConditionsDialog) {
			// Both flags are flipped before posting, so a repeat resume during the one-second
			// delay does not queue a second dialog.
			showTermsAndConditionsDialog = false;
			showingTermsAndConditionsDialog = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TermsAndConditionsDialog_.builder().build().show(getSupportFragmentManager(), "terms_and_conditions_dialog");
					// Cleared after show() so a later request can display the dialog again.
					showingTermsAndConditionsDialog = false;
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Disposing stops the handlers from touching a destroyed activity's views when later
		// events arrive.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	@Override
	void afterViewsInjection() {
		super.afterViewsInjection();

		setSupportActionBar(toolbar);

		// The adapter is built from the selected menu option and wish-list badge visibility held
		// in app-wide state, so the highlight and badge carry over between screens.
		adapter = new NavMenuAdapter(this, eMusic.getMenuOptionSelected().getValue(), eMusic.getWishListNotificationCircleVisibility());
		adapter.setOfflineListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bugFenderHelper.logNetworkEvent(String.format("DOWNLOADED ONLY TOGGLE: %b", isChecked));
				// save the preference
				userPrefs.setOfflineModeSharedPref(isChecked);
				// set the mode to the statemachine
				eMusic.setDownloadedOnly(isChecked);

				// Posted with the user flag set to true, so onOfflineModeEvent redraws the list
				// without showing the offline/online message.
				RxBus.post(new OfflineModeEvent(isChecked, true));

				String on_off = String.format("Downloaded Only - %s", isChecked ? "On" : "Off");
				googleAnalyticsReporter.reportClickEvent("UX", "Downloaded Only View", on_off);
			}
		});
		menu.setAdapter(adapter);

		menu.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Tapping the row that is already selected only closes the drawer and does not
				// post navigation again.
				if (adapter.getSelected() == position) {
					DrawerLayout drawer = findViewById(R.id.drawer_layout);
					drawer.closeDrawer(Gravity.START);
					return;
				}
				// Positions follow the adapter's row order; 4 and 5 fall to default and do nothing
				// here. Library, wish list and settings need a stored user and otherwise open the
				// not-logged-in screen; discover and browse do not.
				switch (position) {
					case 0: // my library
						if (accountDAO.getUser() != null) {
							RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.MY_LIBRARY));
						} else {
							DrawerLayout drawer = findViewById(R.id.drawer_layout);
							drawer.closeDrawer(Gravity.START);
							NotLoggedInActivity_.intent(MenuBaseActivity.this).start();
						}
						break;
					case 1: // discover
						RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.DISCOVER));
						break;
					case 2: // browse
						RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.BROWSE));
						break;
					case 3: // wish list
						if (accountDAO.getUser() != null) {
							// Opening the wish list clears its badge in app-wide state and in this
							// adapter, the reverse of onWishListChangedEvent.
							eMusic.setWishListNotificationCircleVisibility(View.GONE);
							adapter.setWishListNotificationCircleVisibility(View.GONE);

							RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.WISH_LIST));
						} else {
							DrawerLayout drawer = findViewById(R.id.drawer_layout);
							drawer.closeDrawer(Gravity.START);
							NotLoggedInActivity_.intent(MenuBaseActivity.this).start();
						}
						break;
					case 6: // settings
						if (accountDAO.getUser() != null) {
							RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.SETTINGS));
						} else {
							DrawerLayout drawer = findViewById(R.id.drawer_layout);
							drawer.closeDrawer(Gravity.START);
							NotLoggedInActivity_.intent(MenuBaseActivity.this).start();
						}
						break;
					default:
						break;
				}
			}
		});

		navigationView.setNavigationItemSelectedListener(this);

		// pre populate menu with default values
		loadSubscription(false);

		// retrieve the user name and update the view
		User user = accountDAO.getUser();
		if (user != null)
			fullName.setText(user.getName());
	}

	@Click(R.id.buy_extra_credit)
	void onBuyExtraCredit() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		// In offline mode only a message is shown instead of the purchase dialog.
		if (eMusic.isOfflineMode()) {
			showMessage(getResources().getString(R.string.no_connection_snackbar_message));
		} else {
			ExtraCreditOptionsDialog_.builder().build().show(getSupportFragmentManager(), "extra_credit_options");
		}
	}

	/**
	 * Redraws the menu rows, which include the downloaded-only toggle; only events not raised by
	 * the user's own toggle show the offline/online message.
	 */
	public void onOfflineModeEvent(OfflineModeEvent event) {
		adapter.notifyDataSetChanged();

		if (!event.isUserEvent()) {
			showMessage(getString(event.isOffline() ? R.string.offline : R.string.online));
		}
	}

	/**
	 * Besides dismissing, reloads the list when the current screen is the albums or artists
	 * library screen; on other screens it only dismisses.
	 */
	public void hideSnackbar(Snackbar snackbar) {
		snackbar.dismiss();
		if (this instanceof MyLibraryAlbumsActivity) {
			MyLibraryAlbumsActivity activity = (MyLibraryAlbumsActivity) this;
			activity.reloadData(true);
		} else if (this instanceof MyLibraryArtistsActivity) {
			MyLibraryArtistsActivity activity = (MyLibraryArtistsActivity) this;
			activity.reloadData();
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Uploading starts only for request code 0 and only when the first permission was granted;
		// an empty result array does nothing.
		if ((requestCode == 0)) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mediaScanner.uploadFiles();
			}
		}
	}

	/**
	 * Runs on the calling thread and is called from afterViewsInjection and from event handlers.
	 * With update true, a successful subscription fetch also posts RefreshDiscoveryEvent. Any
	 * exception, such as a null stored user or an unknown currency code, is printed, and the
	 * fields keep whatever they held at that point.
	 */
	public void loadSubscription(boolean update) {
		if (isBeyingDiscarded())
			return;

		// fetch user details
		try {
			GetUserDetailsResponse getUserDetailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();

			if (getUserDetailsResponse != null && getUserDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
				// Expects a stored user whenever user details succeed; if it is null, the call
				// below throws and is caught, which skips the subscription fetch.
				User user = accountDAO.getUser();
				user.setBoosterPromotionEnabled(getUserDetailsResponse.isBoosterPromotionEnabled());
				eMusic.setBoosterPromotionEnabled(getUserDetailsResponse.isBoosterPromotionEnabled());
				// save boosterPromotion setting
				user.save();

				// store currency
				if (getUserDetailsResponse.getCurrency() != null)
					defaultCurrency = Currency.valueOf(getUserDetailsResponse.getCurrency());

				// update credit from user details
				availableCredit = getUserDetailsResponse.getAvailableCredit();
			}

			GetSubscriptionDetailsResponse subscriptionDetailsResponse = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();

			if (subscriptionDetailsResponse != null && subscriptionDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
				subscription = subscriptionDetailsResponse.getSubscription();
				availableCredit = subscriptionDetailsResponse.getAvailableCredit();

				if (update)
					RxBus.post(new RefreshDiscoveryEvent());

				// The header is updated only when a subscription object came back; a successful
				// response without one still stores the credit.
				if (subscription != null)
					updateUi(subscription, availableCredit);
			}
			// Runs even when both requests failed, so SettingsFragment can receive null or the
			// values from an earlier load.
			SettingsFragment.balance = availableCredit;
			SettingsFragment.subscription = subscription;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects amountStr to be a decimal number string; a null or non-numeric value throws from
	 * parseFloat or valueOf, and loadSubscription's catch takes it when called from there.
	 */
	public void updateUi(Subscription subscription, String amountStr) {
		if (isBeyingDiscarded())
			return;

		// update plan
		plan.setText(subscription.getPlan().getName());

		// Plans not based on credit hide both the balance and the purchase button; the event at
		// the end is still posted with the amount as received.
		if (! subscription.getPlan().isCreditBased()) {
			creditSection.setVisibility(View.GONE);
			buyExtraCredit.setVisibility(View.GONE);
		} else {
			creditSection.setVisibility(View.VISIBLE);

			// set title for extra credit button depending on if user is offered a special or not
			if (eMusic.isBoosterPromotionEnabled()) {
				// special
				buyExtraCredit.setText(extraCreditNowOnSaleStr);
				buyExtraCredit.setVisibility(View.VISIBLE);
			} else {
				// Below 4.99 the button shows the low-balance text and stays visible; at 4.99 or
				// more it is hidden. For example 3.50 shows the low-balance prompt, while 12.00
				// hides the button.
				float amountF = Float.parseFloat(amountStr);
				if (amountF < 4.99f) {
					buyExtraCredit.setText(lowBalanceBuyExtraCreditStr);
					buyExtraCredit.setVisibility(View.VISIBLE);
				} else {
					buyExtraCredit.setText(buyExtraCreditNowStr);
					buyExtraCredit.setVisibility(View.GONE);
				}
			}

			if (credits != null) {
				// FLOOR truncates instead of rounding, so 12.999 is shown as 12.99 and the balance
				// is never shown higher than it is.
				DecimalFormat df = new DecimalFormat("0.00");
				df.setRoundingMode(RoundingMode.FLOOR);
				amountStr = df.format(Double.valueOf(amountStr));

				// update credits
				creditsLabel.setVisibility(View.VISIBLE);
				// The plan's currency name is looked up as an ISO 4217 code to get its symbol, so
				// USD with 12.99 gives " $12.99" in a US locale.
				credits.setText(" ".concat(java.util.Currency.getInstance(subscription.getPlan().getCurrency().toString()).getSymbol().concat(amountStr)));
			}
		}
		// For credit plans where the credits view exists, the formatted amount is posted;
		// otherwise the string as received.
		RxBus.post(new SubscriptionLoadedEvent(amountStr, subscription));
	}

	public void onSubscriptionUpdatedEvent() {
		loadSubscription(true);
	}

	public void onAlbumPurchasedEvent() {
		loadSubscription(true);
	}

	public void onTrackPurchasedEvent() {
		loadSubscription(true);
	}

	public void onUserLoggedInEvent() {
		loadSubscription(true);

		User user = accountDAO.getUser();
		// The name is set only when both the stored user and the view exist.
		if (user != null && fullName != null)
			fullName.setText(user.getName());
	}

	/**
	 * Only records the request; the dialog itself is shown from onPostResume.
	 */
	public void onTermsAndConditionsEvent() {
		showTermsAndConditionsDialog = true;
	}

	/**
	 * Only the two final statuses show a message; other statuses are ignored. The snackbar stays
	 * until OK is pressed or a timer fires after five seconds, and both paths go through
	 * hideSnackbar so library screens reload.
	 */
	public void onUploadStatusUpdateEvent(UploadStatusUpdateEvent uploadStatusUpdate) {
		if (uploadStatusUpdate.getStatus() == UploadStatus.TRACKS_UPLOADED || uploadStatusUpdate.getStatus() == UploadStatus.NO_TRACKS_FOUND) {
			// The upload text is a format string filled with the total file count, for example 12.
			String update = uploadStatusUpdate.getStatus() == UploadStatus.TRACKS_UPLOADED ?
					String.format(uploadFinished, uploadStatusUpdate.getTotalFileCount()) :
					noFilesFound;
			final Snackbar snackbar = Snackbar.make(getWindow().findViewById(android.R.id.content), update, Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction(R.string.ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSnackbar(snackbar);
				}
			});
			snackbar.show();
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Cancelling the timer ends its thread once this one-shot task runs.
					timer.cancel();
					hideSnackbar(snackbar);
				}
			};
			long delay = 5000L;
			timer.schedule(task, delay);
		}
	}

	public void onWishListChangedEvent(WishListChangedEvent wishListChangedEvent) {
		// Only additions light the wish-list badge; removals leave it as it is.
		if (wishListChangedEvent.getAction() == WishListChangedEvent.Action.ADDED) {
			eMusic.setWishListNotificationCircleVisibility(View.VISIBLE);
			adapter.setWishListNotificationCircleVisibility(View.VISIBLE);
		}
	}

	public Subscription getSubscription() {
		return subscription;
	}

	public String getAvailableCredit() {
		return availableCredit;
	}

	/**
	 * Accepts every selection without acting on it; drawer navigation goes through the ListView
	 * click listener instead.
	 */
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		return true;
	}
}
