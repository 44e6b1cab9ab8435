/*
 * Defines the view and presenter interfaces for the My Music screen as one contract. The presenter
 * builds option rows and the recently played and recently added release lists. It handles clicks
 * on releases, options and the subscription banner, and it drives the view through calls that show
 * lists and banners or open library sections. Both sides also extend the upload progress bar view
 * and presenter interfaces.
 */
package com.elrelor.android.view.mymusic

import com.elrelor.android.base.enum_.MyMusicOptions
import com.elrelor.android.base.presenter.UploadProgressBarPresenter
import com.elrelor.android.base.view.UploadProgressBarView
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.persistence.model.UserRelease
import com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel

import java.util.ArrayList

object MyMusicContract {
    interface View : UploadProgressBarView {
        fun showSubscriptionBanner(subscriptionBannerViewModel: SubscriptionBannerViewModel)
        fun openPlansList()
        fun openUserReleaseDetails(userRelease: UserRelease)
        fun openMyLibraryAlbums()
        fun openMyLibraryArtists()
        fun openMyLibraryPlaylists()
        fun openMyLibraryTracks()
        fun openMyLibraryDownloadQueue()
        /**
         * Rows are typed to this View, so each row can work with the view that shows it.
         */
        fun showRecentlyPlayedUserReleases(recentlyPlayedReleases: ArrayList<RowViewModel<View>>)
        fun showRecentlyAddedUserReleases(recentlyAddedReleases: ArrayList<RowViewModel<View>>)
        fun showDownloadQueueOption(downloadQueueOption: RowViewModel<View>)
        fun removeDownloadQueueOption()
        fun refreshUserReleaseLists()
    }

    interface Presenter : UploadProgressBarPresenter<View> {
        fun prepareSubscriptionBanner()
        fun getMyMusicOptions(): ArrayList<RowViewModel<View>>
        fun getRecentlyPlayedUserReleaseList()
        fun getRecentlyAddedUserReleaseList()
        fun onRecentlyPlayedUserReleaseClick(userRelease: UserRelease)
        /**
         * The MyMusicOptions value tells the presenter which option was clicked.
         */
        fun onMyMusicOptionClick(optionType: MyMusicOptions)
        fun onSubscriptionBannerClick()
    }
}
