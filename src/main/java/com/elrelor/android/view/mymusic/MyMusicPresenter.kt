/*
 * Drives the "my music" screen: it builds the library option rows, loads the subscription banner
 * and the recently played and recently added release rows, and pushes each result to the attached
 * view. attachView subscribes to the RxBus stream, filtered to four event types and delivered on
 * the main thread, and routes each event to a private handler. Those handlers toggle the
 * download-queue row, refresh the shared upload progress bar, or reload the release lists. Every
 * subscription goes into one CompositeDisposable that detachView disposes, and each loader needs a
 * non-null context before it starts a request.
 */
package com.elrelor.android.view.mymusic

import android.content.Context
import com.elrelor.android.base.enum_.MyMusicOptions
import com.elrelor.android.base.presenter.BasePresenterImpl
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.base.viewmodel.UploadProgressBarViewModel
import com.elrelor.android.controller.enumeration.Family
import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.enumeration.SortField
import com.elrelor.android.controller.model.Pagination
import com.elrelor.android.controller.newarchitecture.BillingRepository
import com.elrelor.android.controller.newarchitecture.SubscriptionRepository
import com.elrelor.android.controller.newarchitecture.UserControllerKt
import com.elrelor.android.controller.response.GetPlanListResponse
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse
import com.elrelor.android.eventbus.RxBus
import com.elrelor.android.eventbus.event.DownloadStatusEvent
import com.elrelor.android.eventbus.event.FetchDownloadProgressEvent
import com.elrelor.android.eventbus.event.OfflineModeEvent
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent
import com.elrelor.android.filesystem.MediaScanner_
import com.elrelor.android.persistence.AccountDAO_
import com.elrelor.android.persistence.model.UserRelease
import com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel
import com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel
import com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedHeaderViewModel
import com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel
import com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel
import com.tonyodev.fetch2.Status
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class MyMusicPresenter : BasePresenterImpl<MyMusicContract.View>(), MyMusicContract.Presenter {

    /**
     * Remembers whether the download-queue row is currently shown, so repeated
     * DownloadStatusEvents with the same state add or remove the row only once.
     */
    private var isDownloadQueueOptionVisible: Boolean = false
    /**
     * Holds the bus subscription and every load request started here. In RxJava, once this
     * composite is disposed, any disposable added to it later is disposed at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * A single instance reused for every upload event; onUploadStatusUpdateEvent overwrites its
     * fields in place before each render.
     */
    override val uploadProgressBarViewModel: UploadProgressBarViewModel<MyMusicContract.View> = UploadProgressBarViewModel(this)

    override fun detachView() {
        super.detachView()
        // Cancels the bus subscription and any pending loads so their callbacks stop after the
        // view is gone.
        disposables.dispose()
    }

    override fun attachView(view: MyMusicContract.View) {
        super.attachView(view)

        // The filter keeps only the four types the when below handles. observeOn moves delivery to
        // the main thread, so the handlers can touch the view directly.
        disposables.add(RxBus.getSubject()
            .filter { event: Any ->
                event is OfflineModeEvent || event is DownloadStatusEvent || event is UploadStatusUpdateEvent || event is FetchDownloadProgressEvent
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event: Any ->
                when (event) {
                    is OfflineModeEvent -> {
                        onOfflineModeEvent(event)
                    }
                    is DownloadStatusEvent -> {
                        onDownloadStatusEvent(event)
                    }
                    is UploadStatusUpdateEvent -> {
                        onUploadStatusUpdateEvent(event)
                    }
                    is FetchDownloadProgressEvent -> {
                        onFetchDownloadStatusEvent(event)
                    }
                }
            })

    }

    /**
     * Returns a new list on each call with four rows in a fixed order. The DOWNLOAD_QUEUE row is
     * not included here; onDownloadStatusEvent adds it separately.
     */
    override fun getMyMusicOptions(): ArrayList<RowViewModel<MyMusicContract.View>> {
        val list = ArrayList<RowViewModel<MyMusicContract.View>>()

        list.add(MyMusicOptionViewModel(this, MyMusicOptions.ALBUMS))
        list.add(MyMusicOptionViewModel(this, MyMusicOptions.TRACKS))
        list.add(MyMusicOptionViewModel(this, MyMusicOptions.ARTISTS))
        list.add(MyMusicOptionViewModel(this, MyMusicOptions.PLAYLISTS))


        return list
    }

    override fun prepareSubscriptionBanner() {

        val context = context
        if (context != null) {
            val billingRepository = BillingRepository(context)
            val subscriptionRepository = SubscriptionRepository(context)

            // zip waits for both the plan list and the subscription details and combines their
            // first emissions into one banner model. No scheduler is set here, so threading
            // depends on what the repositories return.
            disposables.add(Observable.zip(
                billingRepository.getPlanList(listOf(Family.ANNUAL, Family.MONTHLY)),
                subscriptionRepository.getSubscriptionDetails(),
                { plansListResponse: GetPlanListResponse, subscriptionDetailsResponse: GetSubscriptionDetailsResponse ->

                    val subscriptionBannerViewModel = SubscriptionBannerViewModel(this)

                    // If the plan request fails, the banner model is emitted with its constructor
                    // defaults and the subscription response is never examined.
                    if (plansListResponse.responseStatus == ResponseStatus.SUCCESS) {

                        // Takes the first plan from the list requested for ANNUAL and MONTHLY. An
                        // empty list throws inside the zip function, and that exception reaches
                        // the error consumer instead of the view.
                        val plan = plansListResponse.planList[0]

                        subscriptionBannerViewModel.bonus = plan.benefits.membershipBonus.amount
                        subscriptionBannerViewModel.currency = plan.currency.toString()

                        if (subscriptionDetailsResponse.responseStatus == ResponseStatus.SUCCESS) {
                            val user = AccountDAO_.getInstance_(context).user
                            // The banner is visible only when there is no subscription and the
                            // stored user exists and allows purchase. A null user gives false,
                            // because null == true is false.
                            subscriptionBannerViewModel.bannerIsVisible = subscriptionDetailsResponse.subscription == null &&
                                    user?.isSubscriptionPurchaseAllowed == true
                        }
                    }

                    subscriptionBannerViewModel
                })
                .subscribe(
                    { subscriptionBannerViewModel -> view?.showSubscriptionBanner(subscriptionBannerViewModel) },
                    { throwable -> throwable.printStackTrace() }
                ))
        }
    }


    override fun getRecentlyPlayedUserReleaseList() {

        val context = context
        if (context != null) {
            val userController = UserControllerKt(context)

            // Requests the first page of six recently played releases in descending order.
            val pagination = Pagination()
            pagination.isDescending = true
            pagination.pageNumber = 1
            pagination.pageSize = 6

            disposables.add(userController.getRecentlyPlayedReleaseList(pagination)
                .subscribe(
                    { response ->
                        if (response.responseStatus == ResponseStatus.SUCCESS && response.userReleaseList.isNotEmpty()) {

                            // The header goes first, so the row count is releases plus one; for
                            // example, six releases give seven rows.
                            val recentlyPlayedUserReleaseList = arrayListOf<RowViewModel<MyMusicContract.View>>(
                                RecentlyPlayedHeaderViewModel(this)
                            )

                            for (userRelease in response.userReleaseList) {
                                recentlyPlayedUserReleaseList.add(RecentlyPlayedUserReleaseViewModel(this, userRelease))
                            }

                            val recentlyAddedUserReleaseList = arrayListOf<RowViewModel<MyMusicContract.View>>()

                            for (i in 0 until minOf(5, response.userReleaseList.size)) {
                                recentlyAddedUserReleaseList.add(RecentlyAddedUserReleaseViewModel(this, response.userReleaseList[i]))
                            }

                            view?.showRecentlyPlayedUserReleases(recentlyPlayedUserReleaseList)
                        } },
                    { throwable -> throwable.printStackTrace() }
                ))


        }
    }

    override fun getRecentlyAddedUserReleaseList() {

        val context = context

        if (context != null) {
            val userController = UserControllerKt(context)

            val pagination = Pagination()
            // Requests the first page of five releases sorted by date added. isDescending is left
            // at the Pagination default.
            pagination.pageSize = 5
            pagination.pageNumber = 1
            pagination.sortField = SortField.DATE_ADDED

            disposables.add(userController.getUserReleaseList(pagination)
                .subscribe(
                    { response ->
                        if (response.responseStatus == ResponseStatus.SUCCESS) {
                            // Rows are shown only when exactly pageSize releases come back. For
                            // example, a library with three releases returns three, and 3 != 5, so
                            // nothing is shown.
                            if (response.userReleaseList.size == pagination.pageSize) {

                                val recentlyAddedUserReleaseList = arrayListOf<RowViewModel<MyMusicContract.View>>()

                                for (userRelease in response.userReleaseList) {
                                    recentlyAddedUserReleaseList.add(RecentlyAddedUserReleaseViewModel(this, userRelease))
                                }

                                view?.showRecentlyAddedUserReleases(recentlyAddedUserReleaseList)
                            }
                        }
                    },
                    { throwable -> throwable.printStackTrace() }
                ))
        }
    }

    private fun onDownloadStatusEvent(event: DownloadStatusEvent) {

        if (view != null) {
            // A downloading event shows the row only on a false-to-true change; a non-downloading
            // event removes it only on a true-to-false change.
            if (event.isCurrentlyDownloading) {
                if (!isDownloadQueueOptionVisible) {
                    isDownloadQueueOptionVisible = true
                    view?.showDownloadQueueOption(MyMusicOptionViewModel(this, MyMusicOptions.DOWNLOAD_QUEUE))
                }
            } else {
                if (isDownloadQueueOptionVisible) {
                    isDownloadQueueOptionVisible = false
                    view?.removeDownloadQueueOption()
                }
            }
        }
    }

    private fun onUploadStatusUpdateEvent(event: UploadStatusUpdateEvent) {

        if (view != null) {

            // Copies the event's counts, percentage and status into the shared view model, then
            // asks the view to redraw it.
            uploadProgressBarViewModel.fileCount = event.totalFileCount
            uploadProgressBarViewModel.currentFile = event.currentFile
            uploadProgressBarViewModel.progress = event.percentage
            uploadProgressBarViewModel.status = event.status
            view?.showUploadProgressBar(uploadProgressBarViewModel)
        }
    }

    private fun onOfflineModeEvent(event: OfflineModeEvent) {

        // Requires the view to have a context before reacting, since the loaders below need one to
        // build their controllers.
        if (view != null && view?.getContext() != null) {
            // Going back online reloads both lists from the controller; going offline only asks
            // the view to refresh what it shows.
            if (!event.isOffline) {
                getRecentlyAddedUserReleaseList()
                getRecentlyPlayedUserReleaseList()
            } else {
                view?.refreshUserReleaseLists()
            }
        }
    }

    private fun onFetchDownloadStatusEvent(event: FetchDownloadProgressEvent) {
        if (view != null) {
            // Only a Fetch download that reaches COMPLETED triggers a list refresh; progress
            // updates with any other status are ignored.
            if (event.download.status == Status.COMPLETED){
                view?.refreshUserReleaseLists()
            }
        }
    }

    override fun onUploadProgressBarButtonClick() {
        val context = context
        if (context != null) {
            // Cancels the current media scan and upload through the MediaScanner_ instance for
            // this context.
            val mediaScanner = MediaScanner_.getInstance_(context)
            mediaScanner.cancelScanAndUpload()
        }
    }

    override fun onMyMusicOptionClick(optionType: MyMusicOptions) {

        if (view != null) {
            // Maps each option to its library screen. Any MyMusicOptions value not listed falls
            // into the empty else branch and does nothing.
            when (optionType) {

                MyMusicOptions.ALBUMS -> {
                    view?.openMyLibraryAlbums()
                }

                MyMusicOptions.TRACKS -> {
                    view?.openMyLibraryTracks()
                }

                MyMusicOptions.ARTISTS -> {
                    view?.openMyLibraryArtists()
                }

                MyMusicOptions.PLAYLISTS -> {
                    view?.openMyLibraryPlaylists()
                }

                MyMusicOptions.DOWNLOAD_QUEUE -> {
                    view?.openMyLibraryDownloadQueue()
                }
                else -> {
                }
            }
        }
    }

    override fun onSubscriptionBannerClick() {
        view?.openPlansList()
    }

    override fun onRecentlyPlayedUserReleaseClick(userRelease: UserRelease) {
        view?.openUserReleaseDetails(userRelease)
    }
}
