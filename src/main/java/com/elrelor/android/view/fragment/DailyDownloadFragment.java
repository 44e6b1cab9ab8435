/*
 * Shows today's free track with a countdown to its expiry and a list of upcoming tracks, and lets
 * a logged-in user add that track to their collection. Once views are bound, afterViewsInjection
 * sets up the list and starts loadData on a background thread. A successful catalog response then
 * goes to updateUi on the main thread, which fills in the track fields, loads the cover and starts
 * a one-second countdown. The track and expired fields set there control what the click handlers
 * do, and a bus subscription keeps user current after a login. onStop cancels a pending load, and
 * onDestroy ends the subscription and the timer.
 */
package com.elrelor.android.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.model.DailyDownload;
import com.elrelor.android.controller.request.PurchaseTrackRequest;
import com.elrelor.android.controller.response.CatalogResponse;
import com.elrelor.android.controller.response.GetDailyDownloadResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.RefreshDiscoveryEvent;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.NotLoggedInActivity_;
import com.elrelor.android.view.adapter.DailyDownloadAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.dialog.AddDailyDownloadToMyMusicDialog;
import com.elrelor.android.view.dialog.AddDailyDownloadToMyMusicDialog_;
import com.elrelor.android.view.dialog.PurchaseNotAllowedDialog_;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_daily_download)
public class DailyDownloadFragment extends BaseFragment {
	@Bean
	CatalogController catalogController;
	@Bean
	DailyDownloadAdapter dailyDownloadAdapter;
	@Bean
	AccountDAO accountDAO;

	@Bean
	MediaManager mediaManager;


	@StringRes(R.string.adding_to_your_collection)
	String addingToYourCollection;
	@StringRes(R.string.successfully_added_to_your_collection)
	String successfullyAddedToYourCollection;
	@StringRes(R.string.unexpected_error_try_again)
	String unexpectedErrorTryAgain;
	@StringRes(R.string.you_already_own_this_track)
	String youAlreadyOwnThisTrack;

	@ViewById(R.id.main)
	LinearLayout main;

	@ViewById(R.id.daily_download_expiration_time)
	TextView dailyDownloadExpirationTime;
	@ViewById(R.id.daily_download_track_name)
	TextView dailyDownloadTrackName;
	@ViewById(R.id.daily_download_artist_name)
	TextView dailyDownloadArtistName;
	@ViewById(R.id.daily_download_album_name)
	TextView dailyDownloadAlbumName;

	@ViewById(R.id.main_container)
	RelativeLayout mainContainer;
	@ViewById(R.id.timer_container)
	LinearLayout timerContainer;
	@ViewById(R.id.upcoming_container)
	LinearLayout upcomingContainer;
	@ViewById(R.id.track_info_container)
	LinearLayout trackInfoContainer;
	@ViewById(R.id.cover_container)
	LinearLayout coverContainer;
	@ViewById
	FrameLayout cover;
	@ViewById(R.id.daily_download_genre_name)
	TextView dailyDownloadGenreName;
	@ViewById(R.id.daily_download_track_cover)
	ImageView dailyDownloadTrackCover;
	@ViewById(R.id.free_download)
	AppCompatButton freeDownload;

	@ViewById(R.id.upcoming_list)
	RecyclerView upcomingList;

	/**
	 * Read once when views are ready and replaced by onUserLoggedInEvent. Null means no one is
	 * logged in, so a free-download click opens the login screen instead.
	 */
	private User user;
	/**
	 * Today's track from the last successful load. It stays null until updateUi runs, which is why
	 * every click handler checks it first.
	 */
	private Track track;
	private CountDownTimer countDownTimer;
	private Disposable disposable;
	/**
	 * Set by the countdown's onFinish and never reset here. Once it is true, free-download clicks
	 * do nothing.
	 */
	private boolean expired;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only events whose class is exactly UserLoggedInEvent pass the filter, so subclasses of
		// it are not delivered. The disposable is kept so onDestroy can end the subscription.
		disposable = RxBus.getSubject().filter(o -> o.getClass().equals(UserLoggedInEvent.class))
			.subscribe(o -> {
				if (o instanceof UserLoggedInEvent) {
					onUserLoggedInEvent((UserLoggedInEvent) o);
				}
			});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels by the id given to loadData's @Background, with interruption, so a load still
		// running when the screen stops is abandoned. purchaseTrack has no id and is not cancelled
		// here.
		BackgroundExecutor.cancelAll("daily_download_load_data", true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposing stops login events reaching a destroyed fragment. Cancelling the timer stops
		// further onTick and onFinish calls, including the RefreshDiscoveryEvent post.
		if ((disposable != null) && !disposable.isDisposed()) {
			disposable.dispose();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@AfterViews
	@Override
	public void afterViewsInjection() {
		user = accountDAO.getUser();
		upcomingList.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL,
			R.drawable.daily_download_line_divider));
		upcomingList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		upcomingList.setAdapter(dailyDownloadAdapter);
		// loadData runs on a background thread, so this returns before any data arrives.
		loadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isResumed();
		}
	}

	@Background(id = "daily_download_load_data")
	void loadData() {
		// Stops before the network call if the fragment is going away. updateUi repeats this check
		// because it runs later on the main thread.
		if (isFragmentBeyingDiscarded()) {
			return;
		}

		GetDailyDownloadResponse response = (GetDailyDownloadResponse) catalogController.getDailyDownload();

		// Null or failed responses are dropped without notice, leaving the screen as inflated and
		// track still null.
		if ((response != null) && (response.getResponseStatus() == ResponseStatus.SUCCESS)) {
			updateUi(response);
		}
	}

	@Click(R.id.play)
	void onPlayClick() {
		if (track != null) {
			mediaManager.playTrack(track);
		}
	}

	@Click(R.id.daily_download_track_name)
	void onTrackNameClick() {
		if (track != null) {
			// Opens the track's album, passing "Daily Download" as the referral label.
			AlbumDetailActivity_.intent(getActivity()).release(track.getRelease())
				.localyticsReferral("Daily Download").start();
		}
	}

	@Click(R.id.daily_download_artist_name)
	void onArtistNameClick() {
		if (track != null) {
			ArtistDetailActivity_.intent(getActivity()).artistId(track.getArtist().getCode()).start();
		}
	}

	@Click(R.id.free_download)
	void onFreeDownloadClick() {
		// Checks run in this order: an expired offer ignores the click; with no user, the login
		// screen opens; a user who may not purchase sees the not-allowed dialog; otherwise a
		// confirmation dialog for the track appears, and its OK button starts purchaseTrack on a
		// background thread.
		if (!expired) {
			if (user != null) {
				if (user.isSubscriptionPurchaseAllowed()) {
					AddDailyDownloadToMyMusicDialog dialog = AddDailyDownloadToMyMusicDialog_.builder()
						.track(track).build();
					dialog.setOkClickListener(new AddDailyDownloadToMyMusicDialog.OkClickListener() {
						@Override
						public void onClick() {
							purchaseTrack();
						}
					});
					dialog.show(getFragmentManager(), "add_daily_download_to_my_music");
				} else {
					showNoPurchaseAllowedDialog();
				}
			} else {
				NotLoggedInActivity_.intent(getActivity()).start();
			}
		}
	}

	@Background
	void purchaseTrack() {
		if (isFragmentBeyingDiscarded()) {
			return;
		}

		if (track != null) {
			// showProgress and showMessage hop to the main thread themselves, so they can be
			// called from this background thread.
			showProgress(String.format(addingToYourCollection, track.getTitle()));

			PurchaseTrackRequest request = new PurchaseTrackRequest(track.getCode(), Quality.SD, true);
			CatalogResponse response = catalogController.purchaseTrack(request);

			// The owned-track case is tested only when the status is not SUCCESS. Any other
			// outcome, a null response included, is treated as the generic error. Each branch
			// reports the result with the same message the user sees.
			if ((response != null) && (response.getResponseStatus() == ResponseStatus.SUCCESS)) {
				localyticsReporter.reportDailyDownload(track, true, null);
				showMessage(String.format(successfullyAddedToYourCollection, track.getTitle()));
			} else if ((response != null) && (response.getResponseText() == ResponseText.TRACK_ALREADY_OWNED)) {
				localyticsReporter.reportDailyDownload(track, false, youAlreadyOwnThisTrack);
				showMessage(youAlreadyOwnThisTrack);
			} else {
				localyticsReporter.reportDailyDownload(track, false, unexpectedErrorTryAgain);
				showMessage(unexpectedErrorTryAgain);
			}
		} else {
			showMessage(unexpectedErrorTryAgain);
		}
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void showNoPurchaseAllowedDialog() {
		PurchaseNotAllowedDialog_.builder().build().show(getFragmentManager(), "purchase_not_allowed");
	}

	@UiThread
	void updateUi(GetDailyDownloadResponse response) {
		if (isFragmentBeyingDiscarded()) {
			return;
		}

		// With upcoming items, the adapter gets them and the default layout stays. With none, the
		// layout below is rearranged around a larger main card.
		if ((response.getUpcomingDailyDownloadList() != null) && (response.getUpcomingDailyDownloadList().size() > 0)) {
			dailyDownloadAdapter.setDailyDownloadList(response.getUpcomingDailyDownloadList());
			dailyDownloadAdapter.notifyDataSetChanged();
		} else {
			// Nothing upcoming: hide the list and enlarge the main track card
			main.setBackgroundResource(R.drawable.bkgd_daily_download_main_track_gry);
			upcomingContainer.setVisibility(View.GONE);

			// Gives the main card 32dp side margins and keeps its existing top and bottom margins.
			int margin = (int) Utils.convertDpToPixel(32, getContext());

			LinearLayout.LayoutParams mainContainerLayoutParams = (LinearLayout.LayoutParams)
				mainContainer.getLayoutParams();
			mainContainerLayoutParams.setMargins(margin, mainContainerLayoutParams.topMargin, margin,
				mainContainerLayoutParams.bottomMargin);

			mainContainer.setLayoutParams(mainContainerLayoutParams);

			margin = (int) Utils.convertDpToPixel(12, getContext());

			RelativeLayout.LayoutParams timerContainerLayoutParams = (RelativeLayout.LayoutParams)
				timerContainer.getLayoutParams();

			timerContainerLayoutParams.setMargins(timerContainerLayoutParams.leftMargin,
				timerContainerLayoutParams.topMargin, timerContainerLayoutParams.rightMargin, margin);

			// The cover container becomes a 230dp square centred below the timer. The inner cover
			// frame keeps the 230dp width but is 220dp tall.
			int dimension = (int) Utils.convertDpToPixel(230, getContext());

			RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(dimension, dimension);
			coverLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			coverLayoutParams.addRule(RelativeLayout.BELOW, timerContainer.getId());

			coverContainer.setLayoutParams(coverLayoutParams);

			dimension = (int) Utils.convertDpToPixel(220, getContext());

			LinearLayout.LayoutParams coverImageLayoutParams = new LinearLayout.LayoutParams(coverLayoutParams.width,
				dimension);
			cover.setLayoutParams(coverImageLayoutParams);

			margin = (int) Utils.convertDpToPixel(20, getContext());

			// Track info moves below the cover with a 20dp top margin. Removing START_OF stops it
			// being laid out beside the cover.
			RelativeLayout.LayoutParams trackInfoLayoutParams = (RelativeLayout.LayoutParams)
				trackInfoContainer.getLayoutParams();
			trackInfoLayoutParams.addRule(RelativeLayout.BELOW, coverContainer.getId());
			trackInfoLayoutParams.removeRule(RelativeLayout.START_OF);
			trackInfoLayoutParams.setMargins(0, margin, 0, 0);

			trackInfoContainer.setLayoutParams(trackInfoLayoutParams);

			// The value is in scaled pixels, since setTextSize(float) takes sp.
			dailyDownloadTrackName.setTextSize(16);
		}

		DailyDownload dailyDownload = response.getDailyDownload();
		// The daily download, its track, artist and release are not null-checked here, so a
		// SUCCESS response must carry all of them.
		track = dailyDownload.getTrack();

		dailyDownloadTrackName.setText(track.getTitle());
		dailyDownloadArtistName.setText(track.getArtist().getName());
		dailyDownloadAlbumName.setText(track.getRelease().getTitle());

		List<Genre> genreList = track.getRelease().getGenreList();

		// With no genres, the genre text is left as it was.
		if ((genreList != null) && !genreList.isEmpty()) {
			dailyDownloadGenreName.setText(genreList.get(0).getName());
		}

		String coverUrl;

		if (track.getCoverUrl() != null) {
			// Appends a width parameter to an existing query string, e.g. ".../cover?id=7" becomes
			// ".../cover?id=7&width=300". A null URL is passed to Glide as null.
			coverUrl = track.getCoverUrl().concat("&width=")
				.concat("300");
		} else {
			coverUrl = null;
		}

		RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
										boolean isFirstResource) {
				// Returning false lets Glide carry on with its usual failure handling on the
				// target.
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
										   DataSource dataSource, boolean isFirstResource) {

				// The target's own view is used: the load outlives the fragment, which may be
				// detached, with its view field cleared, by the time the cover arrives.
				ImageView cover = ((ImageViewTarget<Bitmap>) target).getView();
				// The cast holds because into(ImageView) wraps the view in an ImageViewTarget. The
				// corner radius is 8 pixels.
				RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(cover.getResources(),
					resource);
				roundedBitmapDrawable.setCornerRadius(8.0f);
				cover.setImageDrawable(roundedBitmapDrawable);

				// Returning true tells Glide the view has already been set here, so it does not
				// replace the rounded drawable with the plain bitmap.
				return true;
			}
		};

		Glide.with(getActivity().getApplicationContext()).asBitmap().load(coverUrl)
			.listener(requestListener).into(dailyDownloadTrackCover);

		// Uses the server's current time rather than the device clock, e.g. an expiry of 18:00:00
		// with a server time of 17:59:30 gives 30000 ms. If the result is zero or less,
		// CountDownTimer calls onFinish at once.
		long timeLeft = dailyDownload.getExpirationDate().getTime() - response.getDateNow().getTime();

		countDownTimer = new CountDownTimer(timeLeft, 1000) {
			@Override
			public void onFinish() {
				expired = true;
				// The view fields are cleared when the view is destroyed, but this timer keeps
				// running until onDestroy. That is why this and onTick check for null.
				if (dailyDownloadExpirationTime != null) {
					dailyDownloadExpirationTime.setText("Expired");
				}

				// Posted whether or not the view still exists.
				RxBus.post(new RefreshDiscoveryEvent());
			}

			@Override
			public void onTick(long timeLeft) {
				if (dailyDownloadExpirationTime != null) {
					String expirationTime = Utils.formatMillisecondsToHoursMinutesAndSeconds(timeLeft,
						Utils.Format.HH_MM_SS_FORMAT);
					dailyDownloadExpirationTime.setText(expirationTime);
				}
			}
		}.start();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onUserLoggedInEvent(UserLoggedInEvent event) {
		// Runs on the main thread, inline if already there, so user is written on the same thread
		// as the click handlers that read it.
		user = event.getUser();
	}
}
