/*
 * Runs the "my music" screen, driven by its presenter. It shows a grid of recently added releases,
 * a list of options that also holds recently played releases, an upload progress bar and a
 * subscription banner. onViewCreated builds the adapters and asks the presenter for both release
 * lists. onResume asks it for the banner. The presenter answers through the show methods, which
 * fill the adapters or the binding, and it calls the open methods to start other activities. The
 * binding must be inflated before any callback runs, and the adapters only exist once
 * onViewCreated has run with a context.
 */
package com.elrelor.android.view.mymusic

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.arasthel.spannedgridlayoutmanager.SpanSize
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager
import com.elrelor.android.base.activity.BaseFragmentImpl
import com.elrelor.android.base.adapter.BaseAdapter
import com.elrelor.android.base.view.UploadProgressBarView
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.base.viewmodel.UploadProgressBarViewModel
import com.elrelor.android.bindingadapter.setVisible
import com.elrelor.android.databinding.FragmentMyMusicBinding
import com.elrelor.android.persistence.model.UserRelease
import com.elrelor.android.view.activity.DownloadManagerActivity_
import com.elrelor.android.view.activity.MyLibraryAlbumDetailActivity_
import com.elrelor.android.view.activity.MyLibraryAlbumsActivity_
import com.elrelor.android.view.activity.MyLibraryArtistsActivity_
import com.elrelor.android.view.activity.MyLibraryPlaylistsActivity_
import com.elrelor.android.view.activity.MyLibraryTracksActivity_
import com.elrelor.android.view.activity.PlansListActivity_
import com.elrelor.android.view.mymusic.adapter.MyMusicAdapter
import com.elrelor.android.view.mymusic.itemdecoration.MyMusicItemDecoration
import com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel

class MyMusicFragment : BaseFragmentImpl<MyMusicContract.View, MyMusicContract.Presenter>(), MyMusicContract.View {

    private lateinit var binding: FragmentMyMusicBinding
    private lateinit var recentlyAddedAdapter: BaseAdapter<MyMusicContract.View>
    private lateinit var recentlyPlayedAdapter: MyMusicAdapter
    /**
     * Created along with the fragment; getPresenter returns this same instance, so the base class
     * and the fragment talk to one presenter.
     */
    private val presenter: MyMusicContract.Presenter = MyMusicPresenter()

    companion object {
        fun newInstance(): MyMusicFragment {
            return MyMusicFragment()
        }
    }

    override fun getPresenter() = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentMyMusicBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When context is null, the whole setup is skipped and both lateinit adapters stay
        // uninitialised.
        context?.also {
            recentlyAddedAdapter = BaseAdapter()
            // The adapter starts with the presenter's option rows; recently played rows are added
            // to it later by showRecentlyPlayedUserReleases.
            recentlyPlayedAdapter = MyMusicAdapter(presenter.getMyMusicOptions())

            // The grid has four columns. The 2x2 first tile fills the left half of two rows and
            // the next four 1x1 tiles fill the right half, so five items fill exactly the two rows
            // that showRecentlyAddedUserReleases sizes the list for.
            val spannedGridLayoutManager = SpannedGridLayoutManager(
                orientation = SpannedGridLayoutManager.Orientation.VERTICAL,
                spans = 4
            )
            // The first release is shown as a 2x2 tile, the rest as 1x1 tiles
            spannedGridLayoutManager.spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup { position ->
                if (position == 0) {
                    SpanSize(2, 2)
                } else {
                    SpanSize(1, 1)
                }
            }

            binding.recentlyAddedList.layoutManager = spannedGridLayoutManager
            // Turning this off stops the list from handling nested scroll events itself.
            binding.recentlyAddedList.isNestedScrollingEnabled = false

            binding.optionsList.apply {
                layoutManager = LinearLayoutManager(it)
                addItemDecoration(MyMusicItemDecoration(it))
                isNestedScrollingEnabled = false
                adapter = recentlyPlayedAdapter
            }

            // Both requests come after the adapters are built, because the presenter answers
            // through callbacks that use them.
            presenter.getRecentlyAddedUserReleaseList()
            presenter.getRecentlyPlayedUserReleaseList()
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner is rebuilt each time the fragment returns to the foreground, not just once at
        // creation.
        presenter.prepareSubscriptionBanner()
    }

    override fun showUploadProgressBar(uploadProgressBarViewModel: UploadProgressBarViewModel<out UploadProgressBarView>) {
        context?.also {
            binding.uploadProgressBarViewModel = uploadProgressBarViewModel
            // This applies the new variable now instead of waiting for the next frame.
            binding.executePendingBindings()
        }
    }

    override fun showSubscriptionBanner(subscriptionBannerViewModel: SubscriptionBannerViewModel) {
        context?.also {
            binding.subscriptionBannerViewModel = subscriptionBannerViewModel
            binding.executePendingBindings()
        }
    }

    override fun showRecentlyPlayedUserReleases(recentlyPlayedReleases: ArrayList<RowViewModel<MyMusicContract.View>>) {
        context?.also {
            // Clearing before adding replaces the earlier recently played rows, so repeated calls
            // don't pile them up.
            recentlyPlayedAdapter.removeRecentlyPlayedUserReleases()
            recentlyPlayedAdapter.addRecentlyPlayedUserReleases(recentlyPlayedReleases)
        }
    }

    override fun showRecentlyAddedUserReleases(recentlyAddedReleases: ArrayList<RowViewModel<MyMusicContract.View>>) {
        context?.also {
            // The display is needed to size the grid; without an activity, nothing here runs.
            activity?.windowManager?.defaultDisplay?.also { display ->
                recentlyAddedAdapter.removeAll()
                recentlyAddedAdapter.addItems(recentlyAddedReleases)
                val displayMetrics = DisplayMetrics()
                display.getMetrics(displayMetrics)
                val layoutParams = binding.recentlyAddedList.layoutParams as ConstraintLayout.LayoutParams
                // Two rows of quarter-screen-width tiles
                layoutParams.height = (displayMetrics.widthPixels / 4) * 2
                // For a width of 1080 px, each tile is 270 px and the list is 540 px tall. Integer
                // division drops the remainder, so a width of 1081 also gives 540.
                binding.recentlyAddedList.layoutParams = layoutParams
                // The adapter is attached only after it holds the new items and the height is set.
                binding.recentlyAddedList.adapter = recentlyAddedAdapter
                binding.recentlyAddedList.setVisible(true)
            }
        }
    }

    override fun showDownloadQueueOption(downloadQueueOption: RowViewModel<MyMusicContract.View>) {
        context?.also {
            // The option is placed at the fixed index 4, and removeDownloadQueueOption removes
            // whatever sits at that same index, so the two calls must stay paired.
            recentlyPlayedAdapter.addItem(4, downloadQueueOption)
        }
    }

    override fun removeDownloadQueueOption() {
        context?.also {
            recentlyPlayedAdapter.removeItem(4)
        }
    }

    override fun openMyLibraryAlbums() {
        context?.also {
            MyLibraryAlbumsActivity_.intent(it).start()
        }
    }

    override fun openMyLibraryTracks() {
        context?.also {
            MyLibraryTracksActivity_.intent(it).start()
        }
    }

    override fun openMyLibraryArtists() {
        context?.also {
            MyLibraryArtistsActivity_.intent(it).start()
        }
    }

    override fun openMyLibraryPlaylists() {
        context?.also {
            MyLibraryPlaylistsActivity_.intent(it).start()
        }
    }

    override fun openMyLibraryDownloadQueue() {
        context?.also {
            DownloadManagerActivity_.intent(it).start()
        }
    }

    override fun openPlansList() {
        context?.also {
            PlansListActivity_
                .intent(it)
                .localyticsReferral("My Music Banner")
                .isChangePlan(false)
                .start()
        }
    }

    override fun openUserReleaseDetails(userRelease: UserRelease) {
        context?.also {
            MyLibraryAlbumDetailActivity_
                .intent(it)
                .releaseId(userRelease.release?.code)
                .start()
        }
    }

    /**
     * This has no context check and uses both adapters, so it must only be called after
     * onViewCreated has built them.
     */
    override fun refreshUserReleaseLists() {
        recentlyAddedAdapter.notifyDataSetChanged()
        recentlyPlayedAdapter.notifyDataSetChanged()
    }
}
