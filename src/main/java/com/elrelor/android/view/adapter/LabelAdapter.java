/*
 * Lists record labels as rows with a logo and name, starting in a placeholder mode that shows
 * blank rows until setDummy(false) is called with labels set through setLabelList. A tap either
 * goes to a caller-supplied OnItemClickListener or opens the label detail screen, and in both
 * cases reports a click event tagged as quick or full search results.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    GoogleAnalyticsReporter googleAnalyticsReporter;

    private List<Label> labelList = new ArrayList<Label>();
    private OnItemClickListener onItemClickListener;
    /**
     * True until real data arrives; while set, onBindViewHolder binds nothing and getItemCount
     * ignores labelList.
     */
    private boolean dummy = true;
    private boolean showArrow = true;
    private boolean isFromSearchQuickResults = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_label, viewGroup, false);
        return new SimpleViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (!dummy) {

            final Label label = labelList.get(position);

            SimpleViewHolder holder = (SimpleViewHolder) viewHolder;

            Utils.setFont(holder.title, "MaisonNeue-Medium.otf");

            holder.title.setText(label.getName());

            holder.more.setVisibility(showArrow ? View.VISIBLE : View.GONE);

            String logoUrl = label.getLogoUrl();
            // The width parameter is appended with '&', so the logo URL is expected to already
            // carry a query string; a URL ending in ?id=7 becomes ?id=7&width=300.
            if (logoUrl != null) {
                Glide.with(context)
                        .load(logoUrl.concat("&width=").concat("300"))
                        .into(holder.cover);
            } else {
                // Clearing cancels any load still pending on a recycled holder and removes the
                // previous label's logo, so a label without a logo shows an empty cover.
                Glide.with(context).clear(holder.cover);
                holder.cover.setImageDrawable(null);
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A registered listener replaces the detail-screen navigation rather than
                    // adding to it.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(label);
                    } else {
                        LabelDetailActivity_.intent(context).labelId(label.getCode()).start();
                    }
                    if (isFromSearchQuickResults) {
                        // The reported position is the one captured at bind time; the two branches
                        // differ only in the second argument, quick versus full results.
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "Quick Results", "Label Quick Result Clicks", position);
                    } else {
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "Full Results", "Label Quick Result Clicks", position);
                    }
                }
            });
        }
    }

    // While in dummy mode a fixed number of placeholder rows is shown.
    @Override
    public int getItemCount() {
        if (dummy) {
            return 6;
        } else {
            // A null list counts as empty.
            return (labelList != null) ? labelList.size() : 0;
        }
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public ImageView cover;
        public TextView title;
        public ImageView more;

        public SimpleViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;

            title = (TextView) itemView.findViewById(R.id.title);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            more = (ImageView) itemView.findViewById(R.id.more);
        }
    }


    public void setDummy(boolean dummy) {
        this.dummy = dummy;
    }


    public List<Label> getLabelList() {
        return labelList;
    }

    /**
     * Replaces the reference without notifying; callers must refresh the adapter, and while dummy
     * is on the list stays hidden.
     */
    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }


    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type, since every row uses list_item_label.
        return 0;
    }


    public boolean isFromSearchQuickResults() {
        return isFromSearchQuickResults;
    }

    public void setFromSearchQuickResults(boolean fromSearchQuickResults) {
        isFromSearchQuickResults = fromSearchQuickResults;
    }
}
