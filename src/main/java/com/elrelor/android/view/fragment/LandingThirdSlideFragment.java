/*
 * Shows the first three items of a Section as a non-scrolling chart through an adapter. setSection
 * and afterViewsInjection apply the same at-least-three-items check before calling updateUi, and
 * updateUi touches only the adapter. As a result, data set before the view exists is pushed into
 * the adapter, and it is pushed again once the chart is bound.
 */
package com.elrelor.android.view.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.view.adapter.LandingReleaseChartAdapter;

import java.util.ArrayList;

public class LandingThirdSlideFragment
        extends BaseFragment {

    RecyclerView chart;

    LandingReleaseChartAdapter adapter;

    Section section;

    @Override
    void afterViewsInjection() {

        chart.setAdapter(adapter);
        chart.setLayoutManager(new LinearLayoutManager(getContext()) {

            // Returning false stops the list from scrolling vertically, so it stays on its
            // laid-out items.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The size check guards updateUi, which reads indices 0 to 2 without bounds checks; a
        // two-item list skips the update instead of throwing.
        if (section != null && section.getSectionItemList() != null &&
            section.getSectionItemList()
                   .size() >= 3) {
            updateUi();
        }

    }

    void updateUi() {

        if (!isFragmentBeyingDiscarded()) {

            // the chart shows the first three items
            ArrayList<SectionItem> sectionItems = new ArrayList<>();
            sectionItems.add(section.getSectionItemList()
                                    .get(0));
            sectionItems.add(section.getSectionItemList()
                                    .get(1));
            sectionItems.add(section.getSectionItemList()
                                    .get(2));

            adapter.setReleaseChartItems(sectionItems);
            adapter.notifyDataSetChanged();

        }
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {

        this.section = section;
        if (section != null && section.getSectionItemList() != null &&
            section.getSectionItemList()
                   .size() >= 3) {
            updateUi();
        }

    }
}
