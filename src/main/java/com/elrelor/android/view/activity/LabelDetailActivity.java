/*
 * Shows a record label's detail screen. Once the views are injected, it starts two background
 * loads keyed by labelId: one fetches the label's details through catalogController, the other
 * fetches the first page of its releases through algoliaController. Each load hands its result to
 * a UI-thread method that checks isBeyingDiscarded before touching views. That method also stores
 * the result in the label or totalAlbums field, which the click handlers later read. Social
 * buttons open the label's links, trying a specific app package first and then any viewer.
 * onDestroy cancels both loads by their background ids.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetLabelDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.response.GetLabelDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_label_details)
public class LabelDetailActivity extends BaseActivityWithMiniPlayer {

    /**
     * Set only by updateLabelUi after a successful details load and null until then, so every
     * click handler checks it before reading any link.
     */
    private Label label;

    /**
     * Total release count from the albums response, passed on to AlbumsByLabelActivity_; it stays
     * null until the albums load succeeds.
     */
    private Integer totalAlbums;

    /**
     * AndroidAnnotations fills this from the launching intent; both background loads use it as
     * their key.
     */
    @Extra
    Long labelId;

    @StringRes(R.string.album)
    String albumSizeStr;

    @StringRes(R.string.albums_size)
    String albumsSizeStr;

    /**
     * Format string taking one string argument, the total album count, used for the albums section
     * title.
     */
    @StringRes(R.string.albums)
    String albumsStr;

    @Bean
    AlgoliaController algoliaController;

    @Bean
    AlbumCardAdapter albumCardAdapter;

    @ViewById(R.id.albums_title)
    TextView albumsTitle;

    @ViewById(R.id.cover_1)
    ImageView cover1;

    @ViewById(R.id.cover_2)
    ImageView cover2;

    @ViewById(R.id.cover_3)
    ImageView cover3;

    @ViewById(R.id.cover_4)
    ImageView cover4;

    @ViewById(R.id.cover_5)
    ImageView cover5;

    @ViewById(R.id.label_cover)
    ImageView labelCover;

    @ViewById(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @ViewById(R.id.albumList)
    RecyclerView albumList;

    @ViewById(R.id.label_name)
    TextView labelName;

    @ViewById(R.id.social_panel)
    LinearLayout socialPanel;

    @ViewById(R.id.website)
    ImageButton website;

    @ViewById(R.id.instagram)
    ImageButton instagram;

    @ViewById(R.id.twitter)
    ImageButton twitter;

    @ViewById(R.id.facebook)
    ImageButton facebook;

    @ViewById(R.id.youtube)
    ImageButton youtube;

    @ViewById(R.id.see_all_albums)
    AppCompatButton seeAllAlbums;

    /**
     * The five cover slots, built in afterViewsInjection; updateAlbumsUi walks this array, so its
     * length decides how many covers get loaded.
     */
    private ImageView[] covers;

    /**
     * Page size of the albums request and also the threshold for the see-all button: when the
     * total is at most this, the first page already holds every album.
     */
    public static final int ALBUMS_SIZE = 6;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // A transparent expanded title keeps the toolbar title hidden while the header is open; it
        // appears in white only once the toolbar collapses.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));

        albumCardAdapter.setLocalyticsReferral("Label");
        albumCardAdapter.setFragmentManager(getSupportFragmentManager());

        // setStatusBarColor exists only from Lollipop, and it takes effect only with the
        // translucent flag cleared and the system-bar-backgrounds flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.soft_black));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Two-column grid; nested scrolling is off so the list moves with the enclosing scrolling
        // layout instead of scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        albumList.setNestedScrollingEnabled(false);
        albumList.setLayoutManager(layoutManager);
        albumCardAdapter.setDummy(false);
        albumCardAdapter.setSubtitle(true);
        albumList.setAdapter(albumCardAdapter);

        // Built before loadAlbums is started, because updateAlbumsUi reads this array when the
        // releases arrive.
        covers = new ImageView[]{
                cover1, cover2, cover3, cover4, cover5
        };
        Utils.setFont(seeAllAlbums, "MaisonNeue-Bold.otf");

        // Highlights the touched social button while it is pressed
        final View.OnTouchListener colorFilterListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageView = (ImageView)v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A white overlay at alpha 180 lightens the icon while the finger is down.
                        imageView.setColorFilter(Color.argb(180, 255, 255, 255));
                        break;
                    // UP and CANCEL both clear the tint, so sliding off the button does not leave
                    // it highlighted.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        imageView.clearColorFilter();
                        break;
                }
                // Returning false leaves the event unconsumed, so the @Click handler for the same
                // button still fires.
                return false;
            }
        };

        website.setOnTouchListener(colorFilterListener);
        instagram.setOnTouchListener(colorFilterListener);
        twitter.setOnTouchListener(colorFilterListener);
        facebook.setOnTouchListener(colorFilterListener);

        // Same highlight behaviour as the shared listener, but it tints the youtube field directly
        // instead of casting the touched view.
        youtube.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        youtube.setColorFilter(Color.argb(180, 255, 255, 255));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        youtube.clearColorFilter();
                        break;
                }
                return false;
            }
        });

        // Both calls return at once and run on background threads, so the label and album results
        // can arrive in either order.
        loadLabel();
        loadAlbums(labelId);
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Label");
    }

    @Click(R.id.see_all_albums)
    void onClickSeeAllAlbums() {
        // Does nothing until the details load has succeeded; totalAlbums may still be null here if
        // the albums load has not finished.
        if (label != null) {
            AlbumsByLabelActivity_.intent(this).label(label).totalAlbums(totalAlbums).start();
        }
    }

    @Click(R.id.website)
    public void onWebsiteClick() {
        if (label != null) {
            if (label.getWebsiteUrl() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(label.getWebsiteUrl()));
                // Checking resolveActivity first avoids ActivityNotFoundException when no
                // installed app can open the URL.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Click(R.id.instagram)
    public void onInstagramClick() {
        if (label != null) {
            if (label.getInstagramUrl() != null) {
                Uri instagramUrl = Uri.parse(label.getInstagramUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, instagramUrl);
                // The Instagram app is tried first; if nothing in that package handles the URI, a
                // plain VIEW intent lets any browser or app open it.
                intent.setPackage("com.instagram.android");
                if (Utils.isIntentAvailable(this, intent)) {
                    startActivity(intent);
                } else {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, instagramUrl);
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    }
                }
            }
        }
    }

    @Click(R.id.youtube)
    public void onYouTubeClick() {
        if (label != null) {
            if (label.getYoutubeUrl() != null) {
                Uri youtubeUrl = Uri.parse(label.getYoutubeUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, youtubeUrl);
                // Same app-first, then any-viewer fallback as onInstagramClick, with the YouTube
                // package.
                intent.setPackage("com.google.android.youtube");
                if (Utils.isIntentAvailable(this, intent)) {
                    startActivity(intent);
                } else {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, youtubeUrl);
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    }
                }
            }
        }
    }

    @Click(R.id.twitter)
    public void onTwitterClick() {
        if (label != null) {
            if (label.getTwitterUrl() != null) {
                Uri twitterUrl = Uri.parse(label.getTwitterUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, twitterUrl);
                // Same app-first fallback, targeting the Twitter package.
                intent.setPackage("com.twitter.android");
                if (Utils.isIntentAvailable(this, intent)) {
                    startActivity(intent);
                } else {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, twitterUrl);
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    }
                }
            }
        }
    }

    @Click(R.id.facebook)
    public void onFacebookClick() {
        if (label != null) {
            if (label.getFacebookUrl() != null) {
                Uri facebookUrl = Uri.parse(label.getFacebookUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, facebookUrl);
                // Same app-first fallback, targeting the Facebook package.
                intent.setPackage("com.facebook.android");
                if (Utils.isIntentAvailable(this, intent)) {
                    startActivity(intent);
                } else {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, facebookUrl);
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the ids declared on loadLabel and loadAlbums, and true interrupts tasks
        // already running. A UI update already posted still checks isBeyingDiscarded itself.
        BackgroundExecutor.cancelAll("label_load_label", true);
        BackgroundExecutor.cancelAll("label_load_albums", true);
    }

    @Background(id = "label_load_label")
    void loadLabel() {
        // Skips the network call when the activity is already being discarded.
        if (!isBeyingDiscarded()) {
            GetLabelDetailsRequest request = new GetLabelDetailsRequest(labelId);
            // This call blocks the background thread. A null or non-SUCCESS response leaves label
            // null, so the social and see-all buttons stay inert.
            GetLabelDetailsResponse response = (GetLabelDetailsResponse) catalogController.getLabelDetails(request);
            if (response != null) {
                if (response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateLabelUi(response.getLabel());
                }
            }
        }
    }

    @UiThread
    void updateLabelUi(Label label) {
        if (!isBeyingDiscarded()) {
            // Stored before any view work so the click handlers can use the links as soon as this
            // runs.
            this.label = label;

            collapsingToolbar.setTitle(label.getName());
            if (label.getLogoUrl() != null) {
                // Appends the width with "&", so the logo URL must already carry a query string;
                // "...?id=7" becomes "...?id=7&width=300".
                Glide.with(this).load(label.getLogoUrl().concat("&width=").concat("300")).into(labelCover);
            }
            // When all five links are missing, the panel is removed and the name appears as plain
            // text instead.
            if (label.getWebsiteUrl() == null
                    && label.getInstagramUrl() == null
                    && label.getTwitterUrl() == null
                    && label.getFacebookUrl() == null
                    && label.getYoutubeUrl() == null) {

                socialPanel.setVisibility(View.GONE);
                labelName.setVisibility(View.VISIBLE);
                labelName.setText(label.getName());

            } else {
                socialPanel.setVisibility(View.VISIBLE);

                // A missing link only swaps the icon for its grey variant; the button stays
                // clickable, and its handler does nothing while the URL is null.
                if (label.getWebsiteUrl() == null) {
                    website.setImageResource(R.drawable.ic_web_lgry);
                }

                if (label.getInstagramUrl() == null) {
                    instagram.setImageResource(R.drawable.ic_instagram_lgry);
                }

                if (label.getTwitterUrl() == null) {
                    twitter.setImageResource(R.drawable.ic_twitter_lgry);
                }

                if (label.getFacebookUrl() == null) {
                    facebook.setImageResource(R.drawable.ic_facebook_lgry);
                }

                if (label.getYoutubeUrl() == null) {
                    youtube.setImageResource(R.drawable.ic_youtube_lgry);
                }
            }
        }
    }

    @Background(id = "label_load_albums")
    void loadAlbums(Long labelId) {
        if (!isBeyingDiscarded()) {
            // Asks for page one of ALBUMS_SIZE releases sorted by release date, with the total
            // count included so the title and see-all button can use it.
            Pagination pagination = new Pagination();
            pagination.setPageNumber(1);
            pagination.setPageSize(ALBUMS_SIZE);
            pagination.setSortField(SortField.RELEASE_DATE);
            pagination.setCountTotalResults(true);
            GetReleaseListRequest request = new GetReleaseListRequest();
            request.setLabelId(labelId);
            request.setPagination(pagination);
            GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
            if (response != null) {
                if (response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    // Written on the background thread and later read on the UI thread by
                    // onClickSeeAllAlbums.
                    totalAlbums = response.getTotalCount();
                    updateAlbumsUi(totalAlbums, response.getReleaseList());
                }
            }
        }
    }

    @UiThread
    void updateAlbumsUi(int totalResults, List<Release> releaseList) {
        if (!isBeyingDiscarded()) {

            // A null or empty list leaves the covers unchanged, but the adapter below still
            // receives it.
            if (releaseList != null && !releaseList.isEmpty()) {
                // Fill every cover slot, cycling through the releases when there are fewer than slots
                int releaseIndex = 0;
                for (int i = 0; i < covers.length; i++) {
                    // The index is reset right after it is read, so it stays inside the list; with
                    // 2 releases, slots 0 to 4 get releases 0, 1, 0, 1, 0.
                    Release release = releaseList.get(releaseIndex++);
                    if (releaseIndex >= releaseList.size()) {
                        releaseIndex = 0;
                    }
                    // Same width suffix as the logo, so each cover URL must already contain a
                    // query string.
                    Glide.with(this).load(release.getCoverUrl().concat("&width=").concat("300")).into(covers[i]);
                }
            }
            albumsTitle.setText(String.format(albumsStr, String.valueOf(totalResults)));

            // Only hides the button; with ALBUMS_SIZE 6, a total of 6 hides it and a total of 7
            // leaves it as it was.
            if (totalResults <= ALBUMS_SIZE) {
                seeAllAlbums.setVisibility(View.GONE);
            }

            // The adapter gets the same page of up to ALBUMS_SIZE releases that fed the covers and
            // shows it in the two-column grid.
            albumCardAdapter.setReleaseList(releaseList);
            albumCardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the fragment_my_music menu, which provides the action_search item handled below.
        getMenuInflater().inflate(R.menu.fragment_my_music, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in afterViewsInjection closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.action_search) {
            // Opens search on the MY_MUSIC tab, then falls through to super instead of returning
            // true.
            SearchResultsActivity_.intent(this).tabIndex(SearchResultsActivity.TabIndex.MY_MUSIC).start();
        }
        return super.onOptionsItemSelected(item);
    }
}
