/*
 * Sends app activity events, app launch and playback, for the signed-in user to a remote activity
 * log over HTTP. afterInjection must run before any report, because it builds the OkHttp client,
 * the Retrofit instance and the TriplayAmazonService proxy that reportEvent uses. The two public
 * report methods each pass one fixed ActivityType to reportEvent. reportEvent is marked to run in
 * the background; it reads the current user, makes one blocking call and logs either the response
 * body or the IO error.
 */
package com.elrelor.android.util;

import android.content.Context;
import android.util.Log;

import com.elrelor.android.controller.request.LogActivityRequest;
import com.elrelor.android.controller.service.TriplayAmazonService;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.enumeration.ActivityType;
import com.elrelor.android.persistence.model.User;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * One shared instance per app; its three network fields are set once in afterInjection and only
 * read after that.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ActivityLogReporter
{
	private TriplayAmazonService triplayAmazonService;

	private Retrofit retrofit;

	private OkHttpClient okHttpClient;

	@Bean
	AccountDAO accountDAO;

	public ActivityLogReporter()
	{

	}

	@AfterInject
	public void afterInjection()
	{
		// Initialize Retrofit service
		okHttpClient = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.connectTimeout(60, TimeUnit.SECONDS)
				.build();

		// The JVM system property emusic.activitylog.url overrides the built-in base URL. Retrofit
		// requires whichever value is used to end with a slash.
		String baseUrl = System.getProperty("emusic.activitylog.url", "https://activity-log.example/prod/");
		retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(JacksonConverterFactory.create())
				.client(okHttpClient)
				.build();

		triplayAmazonService = retrofit.create(TriplayAmazonService.class);

	}

	@Background
	void reportEvent(ActivityType activityType, Context context)
	{
		User user = accountDAO.getUser();
		// With no logged-in user nothing is sent, so events fired before sign-in are dropped.
		if (user != null)
		{
			String userId = user.getSnid();
			String appVersion = Utils.getAppVersion(context);
			// The third request field is null for every event sent from here.
			LogActivityRequest logActivityRequest = new LogActivityRequest(userId, activityType, null, appVersion);

			try
			{
				//Fire the activity log report
				Call<?> logActivityCall = triplayAmazonService.logActivity(logActivityRequest);
				// execute() blocks until the server answers or the 60-second read or connect
				// timeout expires. This is acceptable only because reportEvent runs in the
				// background.
				Response<?> durationResponse = logActivityCall.execute();
				Object activityLog = durationResponse.body();
				Log.i("EMUSIC", "TriplayService Response: " + String.valueOf(activityLog));
			}
			catch (IOException e)
			{
				// A network failure is only logged, and the event is not retried.
				Log.e("EMUSIC", e.getMessage());
			}
		}
	}

	public void reportPlaybackEvent(Context context)
	{
		reportEvent(ActivityType.PLAYBACK, context);
	}

	public void reportAppLaunch(Context context)
	{
		reportEvent(ActivityType.APP_LAUNCHED, context);
	}

}
