/*
 * Adds the lifecycle wiring to ConfirmPurchaseDialog. onCreate runs init_, which loads strings,
 * reads the fragment arguments and fetches singleton helpers, before the superclass's onCreate.
 * onCreateView inflates dialog_confirm_purchase only when the superclass returns no view.
 * onViewCreated then triggers onViewChanged, which binds the view fields and click handlers and
 * ends by calling afterViewsInjection. FragmentBuilder_ writes arguments under the *_ARG keys that
 * injectFragmentArguments_ reads back. Overridden UI and event methods move their work onto the
 * main thread, and the two loaders run on BackgroundExecutor threads.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.util.BillingUtils_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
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

public final class ConfirmPurchaseDialog_ extends ConfirmPurchaseDialog implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * FragmentBuilder_ writes these Bundle keys and injectFragmentArguments_ reads them. If a key
	 * changes on one side only, the matching field silently keeps its default.
	 */
	public final static String COVER_URL_ARG = "coverUrl";
	public final static String CURRENCY_ARG = "currency";
	public final static String DISCOUNT_ARG = "discount";
	public final static String EMU_TOKEN_SALE_PRICE_ARG = "emuTokenSalePrice";
	public final static String IS_CREDIT_BASED_ARG = "isCreditBased";
	public final static String MEMBER_PRICE_VALUE_ARG = "memberPriceValue";
	public final static String NON_MEMBER_PRICE_VALUE_ARG = "nonMemberPriceValue";
	public final static String PRICE_ARG = "price";
	public final static String TITLE_STR_ARG = "titleStr";
	public final static String SUBSCRIPTION_ARG = "subscription";
	public final static String SUBTITLE_STR_ARG = "subtitleStr";
	public final static String USER_IS_EMU_QUALIFIED_ARG = "userIsEmuQualified";
	public final static String WALLET_BALANCE_ARG = "walletBalance";

	/**
	 * This instance's own notifier. onCreate makes it the current notifier, so the
	 * registerOnViewChangedListener call in init_ attaches to this fragment and not to another
	 * component.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Root view searched by internalFindViewById. It is null before onCreateView and again after
	 * onDestroyView.
	 */
	private View contentView_;
	/**
	 * Backing store for BeanHolder. getBean returns null for any class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This notifier stays installed through both init_ and super.onCreate, and the previous
		// one is restored afterwards. init_ runs first so that strings, arguments and helpers are
		// already set when the superclass's onCreate uses them.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null rather than throwing when no view exists yet. The null checks in
		// onViewChanged then skip wiring those listeners.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass's view wins. The layout is inflated only as a fallback, with attachToRoot
		// false, and the fragment manager attaches it.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.dialog_confirm_purchase, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the root and every bound view so the fragment, which can outlive its view, does
		// not keep the old hierarchy alive. The next onViewChanged binds them again.
		contentView_ = null;
		albumCover = null;
		title = null;
		subtitle = null;
		memberPrice = null;
		retail = null;
		credits = null;
		errorPanel = null;
		wallet = null;
		creditCard = null;
		buttons = null;
		buyExtraCredit = null;
		creditCardCharged = null;
		paymentIcon = null;
		errorMsg = null;
		getEmuAndSave = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Needs an attached fragment, because getActivity() must be non-null. init_ is only called
		// from onCreate.
		Resources resources_ = getActivity().getResources();
		// Registers with whichever notifier is current, which onCreate has just set to
		// onViewChangedNotifier_.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		notEnoughCreditStr = resources_.getString(R.string.not_enough_credit);
		albumStr = resources_.getString(R.string.album_lowercase);
		trackStr = resources_.getString(R.string.track_lowercase);
		memberPriceStr = resources_.getString(R.string.member_price);
		retailDiscountStr = resources_.getString(R.string.retail_discount);
		creditCardChargedStr = resources_.getString(R.string.credit_card_charged);
		loadingSubscriptionStr = resources_.getString(R.string.loading_subscription);
		getMoreCreditsStr = resources_.getString(R.string.get_more_credits);
		getEmuAndSaveStr = resources_.getString(R.string.get_emu_and_get_this_for);
		learnMoreStr = resources_.getString(R.string.learn_more_camel_case);

		// Arguments are read before the helpers are fetched. The billing helper is the only one
		// handed this fragment as well as the activity.
		injectFragmentArguments_();
		eMusic = eMusic_.getInstance();
		localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
		bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
		billingUtils = BillingUtils_.getInstance_(getActivity(), this);
		subscriptionController = SubscriptionController_.getInstance_(getActivity());
		billingController = BillingController_.getInstance_(getActivity());
		accountDAO = AccountDAO_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged on this fragment once the superclass has finished with the view.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public <T> T getBean(Class<T> key) {
		// Unchecked cast: the caller's type parameter decides the result type, so a mismatched
		// putBean shows up only when the value is used.
		return (T) beans_.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		beans_.put(key, value);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup yields null when the layout has no such id, and the field then stays null.
		albumCover = (ImageView) hasViews.internalFindViewById(R.id.album_cover);
		title = (TextView) hasViews.internalFindViewById(R.id.title);
		subtitle = (TextView) hasViews.internalFindViewById(R.id.subtitle);
		memberPrice = (TextView) hasViews.internalFindViewById(R.id.member_price);
		retail = (TextView) hasViews.internalFindViewById(R.id.retail);
		credits = (TextView) hasViews.internalFindViewById(R.id.credits);
		errorPanel = (LinearLayout) hasViews.internalFindViewById(R.id.error_panel);
		wallet = (LinearLayout) hasViews.internalFindViewById(R.id.wallet);
		creditCard = (LinearLayout) hasViews.internalFindViewById(R.id.credit_card);
		buttons = (LinearLayout) hasViews.internalFindViewById(R.id.buttons);
		buyExtraCredit = (AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit);
		creditCardCharged = (TextView) hasViews.internalFindViewById(R.id.credit_card_charged);
		paymentIcon = (ImageView) hasViews.internalFindViewById(R.id.payment_icon);
		errorMsg = (TextView) hasViews.internalFindViewById(R.id.error_message);
		getEmuAndSave = (CustomFontTextView) hasViews.internalFindViewById(R.id.get_emu_and_save);
		// The change, confirm and cancel views are kept only as locals because nothing but their
		// click handlers is needed.
		View view_change = hasViews.internalFindViewById(R.id.change);
		View view_confirm = hasViews.internalFindViewById(R.id.confirm);
		View view_cancel = hasViews.internalFindViewById(R.id.cancel);
		if (view_change != null) {
			view_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConfirmPurchaseDialog_.this.onChange();
				}
			});
		}
		if (buyExtraCredit != null) {
			buyExtraCredit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConfirmPurchaseDialog_.this.onBuyExtraCredit();
				}
			});
		}
		if (view_confirm != null) {
			view_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConfirmPurchaseDialog_.this.onConfirm();
				}
			});
		}
		if (view_cancel != null) {
			view_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConfirmPurchaseDialog_.this.onCancel();
				}
			});
		}
		// Called last, after every view field and listener is set, so it can rely on them.
		afterViewsInjection();
	}

	private void injectFragmentArguments_() {
		// With no arguments Bundle, every field keeps its initial value. Each key is checked with
		// containsKey so an absent key never overwrites a field. For example, a missing
		// walletBalance would otherwise become 0.0 from getDouble.
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey(COVER_URL_ARG)) {
				coverUrl = args_.getString(COVER_URL_ARG);
			}
			if (args_.containsKey(TITLE_STR_ARG)) {
				titleStr = args_.getString(TITLE_STR_ARG);
			}
			if (args_.containsKey(SUBTITLE_STR_ARG)) {
				subtitleStr = args_.getString(SUBTITLE_STR_ARG);
			}
			if (args_.containsKey(PRICE_ARG)) {
				price = args_.getString(PRICE_ARG);
			}
			if (args_.containsKey(CURRENCY_ARG)) {
				currency = args_.getString(CURRENCY_ARG);
			}
			if (args_.containsKey(DISCOUNT_ARG)) {
				discount = args_.getString(DISCOUNT_ARG);
			}
			if (args_.containsKey(MEMBER_PRICE_VALUE_ARG)) {
				memberPriceValue = args_.getString(MEMBER_PRICE_VALUE_ARG);
			}
			if (args_.containsKey(NON_MEMBER_PRICE_VALUE_ARG)) {
				nonMemberPriceValue = args_.getString(NON_MEMBER_PRICE_VALUE_ARG);
			}
			if (args_.containsKey(EMU_TOKEN_SALE_PRICE_ARG)) {
				emuTokenSalePrice = args_.getString(EMU_TOKEN_SALE_PRICE_ARG);
			}
			if (args_.containsKey(IS_CREDIT_BASED_ARG)) {
				isCreditBased = args_.getBoolean(IS_CREDIT_BASED_ARG);
			}
			if (args_.containsKey(USER_IS_EMU_QUALIFIED_ARG)) {
				userIsEmuQualified = args_.getBoolean(USER_IS_EMU_QUALIFIED_ARG);
			}
			if (args_.containsKey(WALLET_BALANCE_ARG)) {
				walletBalance = args_.getDouble(WALLET_BALANCE_ARG);
			}
			if (args_.containsKey(SUBSCRIPTION_ARG)) {
				// Read back through Java serialization. A value of any other type under this key
				// throws ClassCastException here.
				subscription = (Subscription) args_.getSerializable(SUBSCRIPTION_ARG);
			}
		}
	}

	/**
	 * Each setter stores one key and returns the builder for chaining, and setting the same key
	 * twice keeps the last value. For example, builder().price("9.99").isCreditBased(true).build()
	 * gives a fragment whose arguments hold exactly those two keys. init_ later copies them into
	 * price and isCreditBased.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ConfirmPurchaseDialog> {

		@Override
		public ConfirmPurchaseDialog build() {
			ConfirmPurchaseDialog_ fragment_ = new ConfirmPurchaseDialog_();
			// Arguments have to be set now, before the fragment is added, because they are read in
			// onCreate.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ coverUrl(String coverUrl) {
			args.putString(COVER_URL_ARG, coverUrl);
			return this;
		}

		public FragmentBuilder_ titleStr(String titleStr) {
			args.putString(TITLE_STR_ARG, titleStr);
			return this;
		}

		public FragmentBuilder_ subtitleStr(String subtitleStr) {
			args.putString(SUBTITLE_STR_ARG, subtitleStr);
			return this;
		}

		public FragmentBuilder_ price(String price) {
			args.putString(PRICE_ARG, price);
			return this;
		}

		public FragmentBuilder_ currency(String currency) {
			args.putString(CURRENCY_ARG, currency);
			return this;
		}

		public FragmentBuilder_ discount(String discount) {
			args.putString(DISCOUNT_ARG, discount);
			return this;
		}

		public FragmentBuilder_ memberPriceValue(String memberPriceValue) {
			args.putString(MEMBER_PRICE_VALUE_ARG, memberPriceValue);
			return this;
		}

		public FragmentBuilder_ nonMemberPriceValue(String nonMemberPriceValue) {
			args.putString(NON_MEMBER_PRICE_VALUE_ARG, nonMemberPriceValue);
			return this;
		}

		public FragmentBuilder_ emuTokenSalePrice(String emuTokenSalePrice) {
			args.putString(EMU_TOKEN_SALE_PRICE_ARG, emuTokenSalePrice);
			return this;
		}

		public FragmentBuilder_ isCreditBased(boolean isCreditBased) {
			args.putBoolean(IS_CREDIT_BASED_ARG, isCreditBased);
			return this;
		}

		public FragmentBuilder_ userIsEmuQualified(boolean userIsEmuQualified) {
			args.putBoolean(USER_IS_EMU_QUALIFIED_ARG, userIsEmuQualified);
			return this;
		}

		public FragmentBuilder_ walletBalance(double walletBalance) {
			args.putDouble(WALLET_BALANCE_ARG, walletBalance);
			return this;
		}

		public FragmentBuilder_ subscription(Subscription subscription) {
			args.putSerializable(SUBSCRIPTION_ARG, subscription);
			return this;
		}
	}

	void showProgress(final String message) {
		// If already on the main thread, the superclass method runs synchronously. Otherwise it is
		// posted through UiThreadExecutor with delay 0, and this method returns before the UI has
		// changed. A background caller therefore cannot assume the progress indicator is already
		// visible.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showProgress(message);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.showProgress(message);
				}
			}, 0);
		}
	}

	void dismissProgress() {
		// Same main-thread hand-off as showProgress. When called from a background thread, a
		// dismiss can still run after later work on that thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.dismissProgress();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.dismissProgress();
				}
			}, 0);
		}
	}

	void showMessage(final String message) {
		// Same hand-off: the message is captured as final so the posted Runnable can pass it
		// through.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showMessage(message);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.showMessage(message);
				}
			}, 0);
		}
	}

	void updateBalanceUi() {
		// Same hand-off. This is the path a background loader can use to refresh the balance after
		// loading data.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.updateBalanceUi();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.updateBalanceUi();
				}
			}, 0);
		}
	}

	void updatePaymentInfo(final String maskedNumber, final String cardType, final String email) {
		// All three arguments are captured for the posted Runnable, so the card details stay
		// exactly as they were when this method was called.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.updatePaymentInfo(maskedNumber, cardType, email);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.updatePaymentInfo(maskedNumber, cardType, email);
				}
			}, 0);
		}
	}

	void showPriceUi() {
		// Same main-thread hand-off as the other UI methods.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showPriceUi();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.showPriceUi();
				}
			}, 0);
		}
	}

	void showSubscriptionUi() {
		// Same main-thread hand-off as the other UI methods.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showSubscriptionUi();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.showSubscriptionUi();
				}
			}, 0);
		}
	}

	public void onPaymentMethodChangedEvent() {
		// Event handlers use the same hand-off, so the superclass handlers always run on the main
		// thread whichever thread delivers the event.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onPaymentMethodChangedEvent();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.onPaymentMethodChangedEvent();
				}
			}, 0);
		}
	}

	public void onExtraCreditPurchasedEvent() {
		// Same hand-off for the extra-credit event.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onExtraCreditPurchasedEvent();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.onExtraCreditPurchasedEvent();
				}
			}, 0);
		}
	}

	public void onSubscriptionUpdatedEvent() {
		// Same hand-off for the subscription event.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.onSubscriptionUpdatedEvent();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					ConfirmPurchaseDialog_.super.onSubscriptionUpdatedEvent();
				}
			}, 0);
		}
	}

	void loadSavedPaymentDetails() {
		// Runs the superclass loader on a background thread and returns at once. Results must come
		// back through the main-thread methods above.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("load_saved_payment_details", 0, "") {
			@Override
			public void execute() {
				try {
					ConfirmPurchaseDialog_.super.loadSavedPaymentDetails();
				} catch (Throwable e) {
					// Any throwable goes to the default uncaught-exception handler as if it had
					// escaped the thread, so the executor does not swallow it.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	void loadSubscription() {
		// Same background pattern as loadSavedPaymentDetails, except this task is given an empty
		// id.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ConfirmPurchaseDialog_.super.loadSubscription();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
