/*
 * Shows filter tags in a RecyclerView in one of three modes, picked by whichever setter ran last:
 * a list of saved filters, one single filter, or the set parts of a catalog filter. Each setter
 * clears the other two sources, and counting, view types, binding and removal all test them in the
 * same order: list, then single filter, then catalog filter. Tapping a saved-filter tag posts an
 * APPLIED event on RxBus. Closing any tag ends in udateAdapter, which drops that item, notifies
 * the adapter and posts a DELETED, REMOVED or CHANGED event. For saved filters, the row is only
 * dropped after userController reports SUCCESS.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.FeaturedFilter;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Filter;
import com.elrelor.android.controller.request.DeleteSavedFilterRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.view.widget.TagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Wraps either inflated row layout; both layouts must contain a TagView with id R.id.tag.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TagView tag;

        public SimpleViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            tag = (TagView) itemView.findViewById(R.id.tag);
        }
    }

    /**
     * Used to inflate rows and read string resources; this class never assigns it, and
     * TagFilterAdapter_ sets it in init_.
     */
    Context context;

    /**
     * Runs the saved-filter delete in deleteFilter; TagFilterAdapter_ sets it in init_.
     */
    UserController userController;

    /**
     * catalogFilter, filter and filterList are the three data sources; the setters keep at most
     * one of them non-null.
     */
    private CatalogFilter catalogFilter;
    private Filter filter;
    private List<Filter> filterList;
    // Kind of each catalog filter tag (0..12), sorted in display order
    private List<Integer> positions;

    /**
     * Type 0 inflates the saved-filter layout and type 1 the plain filter layout, matching
     * getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        SimpleViewHolder vh;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_saved_filter, parent, false);
                vh = new SimpleViewHolder(context, v);
                return vh;
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_filter, parent, false);
                vh = new SimpleViewHolder(context, v);
                return vh;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (filterList != null) {
            // This local shadows the field of the same name, and both listeners capture this row's
            // entry.
            final Filter filter = filterList.get(position);
            SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
            simpleHolder.tag.setText(filter.getName().toUpperCase());
            simpleHolder.tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RxBus.post(new SavedFilterEvent(filter, SavedFilterEvent.Action.APPLIED));
                }
            });

            simpleHolder.tag.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is fixed at bind time, but deleteFilter finds the row again by
                    // indexOf, so rows that shifted meanwhile still resolve.
                    deleteFilter(position, filter);
                }
            });
        } else if (this.filter != null) {
            SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;

            simpleHolder.tag.setText(this.filter.getName().toUpperCase());
            simpleHolder.tag.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single-filter mode has exactly one item, so position is 0 here.
                    udateAdapter(position);
                }
            });
        } else if (catalogFilter != null) {
            SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
            String text = null;
            // positions turns the adapter position into a tag kind; for example, with only a sort
            // field and a quality set, positions is [0, 3], so position 1 shows the first
            // quality's name.
            switch (positions.get(position)) {
                case 0:
                    text = catalogFilter.getSortField().getName().toUpperCase();
                    break;
                case 1:
                    // Only the first entry's name is shown for list-backed kinds, even when the
                    // list holds several.
                    text = catalogFilter.getGenreList().get(0).getName().toUpperCase();
                    break;
                case 2:
                    text = catalogFilter.getAlbumRatingFilter().getName().toUpperCase();
                    break;
                case 3:
                    text = catalogFilter.getQualityList().get(0).getName().toUpperCase();
                    break;
                case 4:
                    text = catalogFilter.getDecadeList().get(0).toString().toUpperCase();
                    break;
                case 5:
                    text = catalogFilter.getYearList().get(0).toString().toUpperCase();
                    break;
                case 6:
                    // Kinds 6 to 8 use string resources as they stand, without upper-casing.
                    text = context.getResources().getString(R.string.free_content);
                    break;
                case 7:
                    text = context.getResources().getString(R.string.on_sale);
                    break;
                case 8:
                    text = context.getResources().getString(R.string.editors_picks);
                    break;
                case 9:
                    text = catalogFilter.getDateAddedFilter().getName().toUpperCase();
                    break;
                case 10:
                    text = catalogFilter.getReleaseType().getName().toUpperCase();
                    break;
                case 11:
                    // Kinds 11 and 12 use fixed text, not resources.
                    text = "ON SALE";
                    break;
                case 12:
                    text = "eMU DEALS";
                    break;
            }
            simpleHolder.tag.setText(text);
            simpleHolder.tag.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    udateAdapter(position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Saved-list and single-filter modes use type 0; catalog mode, or no source at all, uses
        // type 1.
        return filterList == null && filter == null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if (filterList != null) {
            return filterList.size();
        } else if (filter != null) {
            return 1;
        } else if (catalogFilter != null) {
            int count = 0;

            // positions is rebuilt on every call, so after udateAdapter changes catalogFilter and
            // calls notifyDataSetChanged, the new count and the kind order stay in step.
            positions = new ArrayList<>();

            if (catalogFilter.getSortField() != null) {
                count++;
                // Each tag kind enters once here and count adds one per kind, so both depend
                // on this one rebuild. onBindViewHolder and udateAdapter index positions by
                // adapter position, so getItemCount must have run for the current catalogFilter
                // before either is used.
                positions.add(0);
            }

            if (!catalogFilter.getGenreIdList().isEmpty()) {
                count++;
                positions.add(1);
            }

            if (catalogFilter.getAlbumRatingFilter() != null) {
                count++;
                positions.add(2);
            }

            if (!catalogFilter.getQualityList().isEmpty()) {
                count++;
                positions.add(3);
            }

            if (!catalogFilter.getDecadeList().isEmpty()) {
                count++;
                positions.add(4);
            }

            if (!catalogFilter.getYearList().isEmpty()) {
                count++;
                positions.add(5);
            }

            if (!catalogFilter.getContentTypeList().isEmpty()) {
                count++;
                positions.add(6);
            }

            if (!catalogFilter.getFeatureFilterList().isEmpty()) {
                // Each ON_SALE or EDITORS_PICKS entry adds one kind, so a repeated entry adds a
                // repeated kind; other features are skipped here.
                for (FeaturedFilter featuredFilter : catalogFilter.getFeatureFilterList()) {
                    if (featuredFilter == FeaturedFilter.ON_SALE) {
                        count++;
                        positions.add(7);
                    } else if (featuredFilter == FeaturedFilter.EDITORS_PICKS) {
                        count++;
                        positions.add(8);
                    }
                }
            }

            if (catalogFilter.getDateAddedFilter() != null) {
                count++;
                positions.add(9);
            }

            if (catalogFilter.getReleaseType() != null) {
                count++;
                positions.add(10);
            }

            // An ON_SALE feature yields kind 7 from the loop above, so kind 11 is added here only
            // when kind 7 is absent.
            if (!positions.contains(7) && catalogFilter.getFeatureFilterList().contains(FeaturedFilter.ON_SALE)) {
                count++;
                positions.add(11);
            }

            // Kind 12 is checked separately from the loop, on its own feature value.
            if (catalogFilter.getFeatureFilterList().contains(FeaturedFilter.ON_EMU_QUALIFIED_SALE)) {
                count++;
                positions.add(12);
            }

            // Within the loop, kinds 7 and 8 are added in list order; sorting fixes the display
            // order, so [EDITORS_PICKS, ON_SALE] adds 8 then 7 but shows 7 then 8.
            Collections.sort(positions);

            // count always equals positions.size().
            return count;
        }
        return 0;
    }

    public List<Filter> getFilterList() {
        return filterList;
    }

    /**
     * None of the setters notify the adapter; the caller must refresh it after switching sources.
     */
    public void setFilterList(List<Filter> filterList) {
        this.filter = null;
        this.filterList = filterList;
        this.catalogFilter = null;
    }

    public CatalogFilter getCatalogFilter() {
        return catalogFilter;
    }

    public void setCatalogFilter(CatalogFilter catalogFilter) {
        this.filter = null;
        this.filterList = null;
        this.catalogFilter = catalogFilter;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        this.filterList = null;
        this.catalogFilter = null;
    }

    /**
     * Calls the controller on the calling thread; TagFilterAdapter_ moves this call onto a
     * background executor.
     */
    void deleteFilter(int position, final Filter filtermodel) {

        DeleteSavedFilterRequest request = new DeleteSavedFilterRequest(filtermodel.getCode());
        CommonResponse response = userController.deleteSavedFilter(request);
        // A null response or any status other than SUCCESS leaves the list and the UI unchanged.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            // The index is looked up again when the call returns; if an earlier row was removed
            // meanwhile, a filter bound at position 2 is now found at index 1.
            int current = filterList != null ? filterList.indexOf(filtermodel) : -1;
            if (current >= 0) {
                udateAdapter(current);
            }
        }
    }

    void udateAdapter(int position) {
        if (filterList != null) {
            // The removed entry is kept in the filter field and sent with the event; filterList is
            // still tested first everywhere, so the mode stays the saved list.
            filter = filterList.remove(position);
            notifyItemRemoved(position);
            RxBus.post(new SavedFilterEvent(filter, SavedFilterEvent.Action.DELETED));
        } else if (filter != null) {
            Filter removed = filter;
            filter = null;
            notifyItemRemoved(position);
            // The filter field is cleared, so getItemCount reports no items.
            RxBus.post(new SavedFilterEvent(removed, SavedFilterEvent.Action.REMOVED));
        } else if (catalogFilter != null) {
            // The kind comes from the positions list built by the last getItemCount, and each case
            // clears that part so the next count leaves it out.
            switch (positions.get(position)) {
                case 0:
                    catalogFilter.setSortField(null);
                    break;
                case 1:
                    catalogFilter.clearGenreIdList();
                    break;
                case 2:
                    catalogFilter.setAlbumRatingFilter(null);
                    break;
                case 3:
                    catalogFilter.clearQualityList();
                    break;
                case 4:
                    catalogFilter.clearDecadeList();
                    break;
                case 5:
                    catalogFilter.clearYearList();
                    break;
                case 6:
                    catalogFilter.clearContentTypeList();
                    break;
                case 7:
                    catalogFilter.removeFeaturedFilter(FeaturedFilter.ON_SALE);
                    break;
                case 8:
                    catalogFilter.removeFeaturedFilter(FeaturedFilter.EDITORS_PICKS);
                    break;
                case 9:
                    catalogFilter.setDateAddedFilter(null);
                    break;
                case 10:
                    catalogFilter.setReleaseType(null);
                    break;
                case 11:
                    // Kind 11 removes ON_SALE directly from the list that the getter returns.
                    catalogFilter.getFeatureFilterList().remove(FeaturedFilter.ON_SALE);
                    break;
                case 12:
                    catalogFilter.getFeatureFilterList().remove(FeaturedFilter.ON_EMU_QUALIFIED_SALE);
                    break;
            }
            RxBus.post(new CatalogFilterEvent(catalogFilter, CatalogFilterEvent.Action.CHANGED));
            // A full refresh makes getItemCount rebuild positions, because every later kind moves
            // up by one.
            notifyDataSetChanged();
        }
    }
}
