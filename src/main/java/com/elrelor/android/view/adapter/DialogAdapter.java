/*
 * Lists the choices of a dialog, each Element carrying a title, an optional icon resource, a
 * target position and a disabled flag. Rows are bound from elements by list index. Tapping an
 * enabled row calls the OnItemClickListener with the owning dialog, the adapter's selectedIndex as
 * source and the element's own position as target, so what a row means to the caller comes from
 * Element.position, not from where the row sits in the list. Disabled rows are drawn gray and
 * ignore taps, and with no listener set every tap does nothing.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.dialog.BaseDialog;

import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private BaseDialog dialog;

    private OnItemClickListener itemClickListener;

    private List<Element> elements;

    /**
     * Defaults to -1 when the two-argument constructor is used; it is passed unchanged as the
     * source argument on every click.
     */
    private Integer selectedIndex = -1;

    /**
     * Leaves elements null, so getItemCount returns 0 until setElements is called.
     */
    public DialogAdapter(Context context, BaseDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public DialogAdapter(Context context, BaseDialog dialog, List<Element> elements, Integer selectedIndex) {
        this.context = context;
        this.dialog = dialog;
        this.elements = elements;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.list_item_dialog_element, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        final Element element = this.elements.get(position);
        viewHolder.name.setText(element.getTitle());
        // A resource id of 0 means no icon, so the view is hidden; both branches set visibility
        // because a recycled holder may still show the previous row's icon.
        if(element.getImageRes() == 0) {
            viewHolder.icon.setVisibility(View.GONE);
        }else{
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setBackgroundResource(element.getImageRes());
        }

        // Color is set in both branches so that a recycled row that was disabled does not stay
        // gray.
        if(element.isDisabled()){
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.divider_gray));
        }else{
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.light_black));
        }

        // The listener is set again on every bind and captures this element, so a reused row
        // always reports the element it currently shows.
        viewHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!element.isDisabled()) {
                    if (itemClickListener != null) {
                        // For example, with selectedIndex 2 and an element whose position is 5,
                        // the listener receives onItemClick(dialog, 2, 5).
                        itemClickListener.onItemClick(dialog, selectedIndex, element.getPosition());
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return elements != null ? elements.size() : 0;
    }

    public List getElements() {
        return elements;
    }

    /**
     * Takes a raw List, but onBindViewHolder reads each entry as an Element, so every entry must
     * be an Element or binding throws ClassCastException.
     */
    public void setElements(List elements) {
        this.elements = elements;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseDialog dialog, int source, int target);
    }

    /**
     * position is the target value handed to the click listener, not the row index; id is not read
     * by this adapter.
     */
    public static class Element {
        private String title;
        private int imageRes;
        private int position;
        private Long id;

        private boolean disabled;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public View row;
        public TextView name;
        public ImageView icon;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            this.row = itemView;
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            // The font is applied once when the holder is created, so recycled rows keep it
            // without work in onBindViewHolder.
            Utils.setFont(this.name, "MaisonNeue-Book.otf");
        }
    }
}
