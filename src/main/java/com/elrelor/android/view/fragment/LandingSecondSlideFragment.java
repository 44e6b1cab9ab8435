/*
 * Shows a cover image for a Section on a landing slide. setSection stores the section, and
 * afterViewsInjection also calls updateUi. Whichever of the two happens second draws the cover,
 * because updateUi skips drawing while cover is null.
 */
package com.elrelor.android.view.fragment;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.persistence.model.Release;

public class LandingSecondSlideFragment
        extends BaseFragment {

    ImageView cover;

    Section section;

    @Override
    public void afterViewsInjection() {

        if (section != null) {
            updateUi();
        }

    }

    void updateUi() {

        // The cover is null before the view is created and after it is destroyed.
        if (!isFragmentBeyingDiscarded() && cover != null) {

            // show the cover of the first item that has a release
            for (SectionItem sectionItem : section.getSectionItemList()) {

                Release release = sectionItem.getRelease();
                if (release != null) {

                    Glide.with(getContext())
                         .load(release.getCoverUrl().concat("&width=").concat("300"))
                         .into(cover);
                    break;
                }

            }

        }
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
        if (section != null) {
            updateUi();
        }
    }
}
