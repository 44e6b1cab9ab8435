/*
 * Shared helper that holds the app object, preferences, account and library data and another
 * reporter, and builds a diagnostics block about the device and user. getDeviceInfo reads the
 * current user from AccountDAO and combines it with android.os.Build fields and the app version
 * into a framed multi-line string. The public setup and log entry points take event or error
 * messages for areas such as uploads, downloads, playback, network, purchases and service binding.
 */
package com.elrelor.android.util;

import android.app.Application;
import android.os.Build;

import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.User;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Scoped as one instance per process, so every caller shares the same injected collaborators.
 */
@EBean(scope = EBean.Scope.Singleton)
public class BugFenderHelper
{

	@App
	eMusic eMusic;

	@Bean
	SharedPreferencesHelper sharedPreferencesHelper;

	@Bean
	AccountDAO accountDAO;

	@Bean
	LibraryDAO libraryDAO;

	@Bean
	LocalyticsReporter localyticsReporter;

	/**
	 * Example output for a signed-out user: two blank lines and a row of equals signs, then the
	 * lines Model, Brand, Manufacturer, Device OS Version, Device SDK Version, "User: user is not
	 * logged in" and App Version. It closes with another row of equals signs and two blank lines.
	 */
	private String getDeviceInfo(Application application)
	{
		User user = accountDAO.getUser();

		String userEmail;

		// When no user is logged in, a fixed placeholder replaces the email, so the block is still
		// built.
		if (user != null)
		{
			userEmail = user.getEmail();
		}
		else
		{
			userEmail = "user is not logged in";
		}

		return "\n\n" +
				"===========\n" +
				"Model: " + Build.MODEL + "\n" +
				"Brand: " + Build.BRAND + "\n" +
				"Manufacturer: " + Build.MANUFACTURER + "\n" +
				"Device OS Version: " + Build.VERSION.RELEASE + "\n" +
				"Device SDK Version: " + Build.VERSION.SDK_INT + "\n" +
				"User: " + userEmail + "\n" +
				"App Version: " + Utils.getAppVersion(application) + "\n" +
				"===========\n\n";
	}

	public void setUpBugfender(Application application)
	{

	}

	public void logAlbumPurchaseEvent(Release release, boolean success, String errorCode)
	{

	}

	public void logExtraCreditPurchaseEvent(Plan plan, boolean success, String errorCode)
	{

	}

	public void logPlanPurchaseEvent(Plan plan, boolean success, String errorCode, PaymentMethod paymentMethod)
	{

	}

	public void logUploadTrack(String fileName, String mimeType, boolean isImported, String
			uploadTrackStrategy)
	{

	}

	public void logQueueEvent(String errorMessage)
	{
	}

	public void logUploadEvent(String eventMessage)
	{

	}

	public void logUploadErrorEvent(String errorMessage)
	{

	}

	public void logDownloadEvent(String eventMessage)
	{
	}

	public void logDownloadErrorEvent(String errorMessage)
	{
	}

	public void logServiceEvent(String eventMessage)
	{
	}

	public void logAppEvent(String eventMessage)
	{
	}

	public void logPlaybackEvent(String eventMessage)
	{
	}

	public void logPlaybackError(String errorMessage)
	{
	}

	public void logViewEvent(String eventMessage)
	{
	}

	public void logFileSystemEvent(String eventMessage)
	{
	}

	public void logFileSystemErrorEvent(String errorMessage)
	{
	}

	public void logAppError(String errorMessage)
	{
	}

	public void logServiceBindingEvent(String errorMessage)
	{
	}

	public void logServiceBindingError(String eventMessage)
	{
	}

	public void logNetworkEvent(String eventMessage)
	{

	}

	public void logNetworkEvent(String method, boolean isRequest)
	{

	}

	public void logNetworkError(String errorMessage)
	{
	}

	public void logLocalTracking(String message)
	{
	}
}
