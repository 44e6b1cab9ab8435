/*
 * Renders one carousel card for a browse recommendation passed in as a fragment argument. After
 * the views are bound, a background URL selects the layout with images; without one, a text-only
 * layout shows the genre name. The header comes from the subtitle looked up by device language. If
 * the recommendation has releases, the first one supplies the cover, title, artist and promo tag,
 * and tapping the card opens its album detail screen.
 */
package com.elrelor.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.widget.CustomFontTextView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;

@EFragment(R.layout.browse_carousel_genre_element)
public class BrowseAlbumsCarouselFragment extends BaseFragment {
    @ViewById(R.id.reco_genre_img_holder) RelativeLayout genreWithImageHolder;
    @ViewById(R.id.reco_genre_noimg_holder) RelativeLayout genreWithNoImageHolder;
    @ViewById(R.id.bg_img) ImageView background;
    @ViewById(R.id.reco_genre_img) ImageView genreImage;
    @ViewById(R.id.reco_genre_img_header) CustomFontTextView header;
    @ViewById(R.id.reco_genre_noimg_header) CustomFontTextView noImageHeader;
    @ViewById(R.id.reco_genre_noimg_title) CustomFontTextView genreNoImgTitle;
    @ViewById(R.id.reco_album_cover) ImageView albumCover;
    @ViewById(R.id.reco_album_title) CustomFontTextView genreReleaseTitle;
    @ViewById(R.id.reco_album_subtitle) CustomFontTextView genreReleaseArtist;
    @ViewById(R.id.token_promo_tag) View tokenPromoTag;
    /**
     * Supplied through the fragment arguments; when null, every view keeps its layout defaults.
     */
    @FragmentArg("currentRecommendation") public SectionItem currentRecommendation;


    @Override
    public void afterViewsInjection() {
        // Language code only, for example "en" for an en_US device, used as the key into
        // getSubtitle().
        String locale = Locale.getDefault().getLanguage();
        if (currentRecommendation != null) {
            String backgroundUrl = currentRecommendation.getBackgroundUrl();
            if (backgroundUrl != null) {
                this.genreWithNoImageHolder.setVisibility(View.GONE);
                this.genreWithImageHolder.setVisibility(View.VISIBLE);
                // The width is appended with "&", so the URL must already carry a query string;
                // for example "...?id=7" becomes "...?id=7&width=300".
                Glide.with(getContext()).load(backgroundUrl.concat("&width=").concat("300")).into(background);
                String imageUrl = currentRecommendation.getTitleImageUrl();
                if (imageUrl != null) {
                    // The title image is requested 240 wide as PNG; when there is none, the image
                    // view is left untouched.
                    Glide.with(getContext()).load(imageUrl.concat("&width=").concat("240").concat("&format=PNG")).into(genreImage);
                }
                header.setText(currentRecommendation.getSubtitle().get(locale));
            } else {
                this.genreWithNoImageHolder.setVisibility(View.VISIBLE);
                this.genreWithImageHolder.setVisibility(View.GONE);
                noImageHeader.setText(currentRecommendation.getSubtitle().get(locale));
                genreNoImgTitle.setText(currentRecommendation.getGenre().getName());
            }
            // Only the first release is featured; an empty list leaves the album views, the promo
            // tag and the click handler unset.
            if (currentRecommendation.getReleaseList().size() > 0) {
                Release recommendedRelease = currentRecommendation.getReleaseList().get(0);
                Glide.with(getContext()).load(recommendedRelease.getCoverUrl().concat("&width=").concat("300")).into(albumCover);
                genreReleaseTitle.setText(recommendedRelease.getTitle());
                genreReleaseArtist.setText(recommendedRelease.getArtist().getName());
                // The whole card root is clickable; getView() is non-null here because this runs
                // after the views are injected.
                getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the release and a "Browse" referral to the generated intent
                        // builder of the detail activity.
                        AlbumDetailActivity_.intent(getContext()).localyticsReferral("Browse").release(recommendedRelease).start();
                    }
                });
                // The promo tag shows only for releases on a qualified sale.
                tokenPromoTag.setVisibility(recommendedRelease.isOnEmuQualifiedSale() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
