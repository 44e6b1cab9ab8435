/*
 * Sends sign-in and purchase analytics through the fba object on the app class. Each purchase
 * report folds the provider-specific payment methods into CREDIT_CARD or PAYPAL and parses the
 * price string to a double. It then logs a purchase event whose params carry value, currency,
 * payment type and method, plus a one-element items array describing the track, album or plan.
 * Each of the sign and purchase reporters catches every exception and only prints the stack trace.
 * Bad input, such as an unparseable price, therefore drops the event without reaching the caller.
 */
package com.elrelor.android.util;

import android.os.Bundle;

import com.elrelor.android.controller.enumeration.Currency;
import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.User;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GoogleAnalyticsReporter
{

	@App
	eMusic eMusic;

	public GoogleAnalyticsReporter()
	{
	}


	@Background
	public void reportShare(String eventLabel)
	{
	}

	/**
	 * Sets the email and snid user properties before logging, so the event named by eventLabel is
	 * tied to this user. A null user throws inside the try, and the exception is only printed.
	 */
	public void reportSignEvent(User user, String eventLabel)
	{
		try
		{
			eMusic.fba.setUserProperty("email", user.getEmail());
			eMusic.fba.setUserProperty("snid", user.getSnid());

			String method;
			// Facebook takes precedence over Google when both are active; any other user is
			// reported as email.
			if (user.isFacebookActive())
			{
				method = "facebook";
			}
			else if (user.isGoogleActive())
			{
				method = "google";
			}
			else
			{
				method = "email";
			}

			Bundle params = new Bundle();
			params.putString("method", method);
			params.putString("email", user.getEmail());
			eMusic.fba.logEvent(eventLabel, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void reportTrackPurchase(Track track, String
			trackPrice, Currency currencyCode, boolean isExtraCredit, PaymentMethod paymentMethod)
	{
		try
		{
			// Example: PAYPAL_MOBILE is reported as PAYPAL and CREDIT_CARD_STRIPE as CREDIT_CARD,
			// while other values pass through under their own name. A null paymentMethod throws
			// NullPointerException at the switch, and the catch swallows it.
			switch (paymentMethod)
			{
				case CREDIT_CARD_ZERO:
				case CREDIT_CARD_STRIPE:
					paymentMethod = PaymentMethod.CREDIT_CARD;
					break;
				case PAYPAL_ZERO:
				case PAYPAL_MOBILE:
					paymentMethod = PaymentMethod.PAYPAL;
					break;
				default:
					break;
			}

			Bundle params = new Bundle();

			// trackPrice must be a plain decimal string such as 1.49. A currency symbol or a comma
			// makes parseDouble throw, and the event is not logged.
			double amount = Double.parseDouble(trackPrice);
			String paymentType = isExtraCredit ? "CREDIT" : "RETAIL";

			params.putDouble("value", amount);
			// A missing currency is reported as USD.
			params.putString("currency", currencyCode != null ? currencyCode.name() : "USD");
			params.putString("payment_type", paymentType); // RETAIL or CREDIT
			params.putString("method", paymentMethod.name());

			Bundle item = new Bundle();
			item.putString("item_name", track.getTitle());
			// The same amount serves as both the event value and the item price, because the items
			// array holds a single entry.
			item.putString("item_id", String.valueOf(track.getCode()));
			item.putString("item_variant", "TRACK");
			item.putDouble("price", amount);

			params.putParcelableArray("items", new Bundle[]{item});
			eMusic.fba.logEvent("purchase", params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works the same way as reportTrackPurchase, but uses the release's title and code and sets
	 * item_variant to ALBUM.
	 */
	public void reportReleasePurchase(Release release, String albumPrice, Currency currencyCode,
	                                  boolean isExtraCredit, PaymentMethod paymentMethod)
	{
		try
		{
			switch (paymentMethod)
			{
				case CREDIT_CARD_ZERO:
				case CREDIT_CARD_STRIPE:
					paymentMethod = PaymentMethod.CREDIT_CARD;
					break;
				case PAYPAL_ZERO:
				case PAYPAL_MOBILE:
					paymentMethod = PaymentMethod.PAYPAL;
					break;
				default:
					break;
			}

			Bundle params = new Bundle();

			double amount = Double.parseDouble(albumPrice);
			String paymentType = isExtraCredit ? "CREDIT" : "RETAIL";

			params.putDouble("value", amount);
			params.putString("currency", currencyCode != null ? currencyCode.name() : "USD");
			params.putString("payment_type", paymentType); // RETAIL or CREDIT
			params.putString("method", paymentMethod.name());

			Bundle item = new Bundle();
			item.putString("item_name", release.getTitle());
			item.putString("item_id", String.valueOf(release.getCode()));
			item.putString("item_variant", "ALBUM");
			item.putDouble("price", amount);

			params.putParcelableArray("items", new Bundle[]{item});
			eMusic.fba.logEvent("purchase", params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void reportPlanPurchase(Plan plan, PaymentMethod paymentMethod)
	{
		try
		{
			switch (paymentMethod)
			{
				case CREDIT_CARD_ZERO:
				case CREDIT_CARD_STRIPE:
					paymentMethod = PaymentMethod.CREDIT_CARD;
					break;
				case PAYPAL_ZERO:
				case PAYPAL_MOBILE:
					paymentMethod = PaymentMethod.PAYPAL;
					break;
				default:
					break;
			}

			Bundle params = new Bundle();

			// The plan price is a string, parsed here for value and again for the item price.
			// Currency has no USD fallback, so a null currency ends in the catch.
			double amount = Double.parseDouble(plan.getPrice());

			params.putDouble("value", amount);
			params.putString("currency", plan.getCurrency().name());
			// Plans are always reported as RETAIL, never as CREDIT.
			params.putString("payment_type", "RETAIL"); // RETAIL or CREDIT
			params.putString("method", paymentMethod.name());

			Bundle item = new Bundle();
			item.putString("item_name", plan.getName());
			item.putString("item_id", String.valueOf(plan.getPlanPricingId()));
			// The variant is the enum name of the plan's family.
			item.putString("item_variant", plan.getFamily().name());
			item.putDouble("price", Double.parseDouble(plan.getPrice()));

			params.putParcelableArray("items", new Bundle[]{item});
			eMusic.fba.logEvent("purchase", params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Background
	public void reportClickEvent(String category, String action, String label, long value)
	{
	}

	@Background
	public void reportClickEvent(String category, String action, String label)
	{
	}

}
