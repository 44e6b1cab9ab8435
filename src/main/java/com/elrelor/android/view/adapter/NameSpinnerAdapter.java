/*
 * Spinner adapter over a list of any element type that shows one name per item: a Genre's name, a
 * Decade's value as digits, or toString for anything else. The closed view and the drop-down rows
 * share bindView and differ only in the platform layout used. A null list gives a count of zero.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.android.controller.model.Decade;
import com.elrelor.android.persistence.model.Genre;

import java.util.List;

public class NameSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<?> elements;

    public NameSpinnerAdapter(Context context, List<?> elements) {
        this.context = context;
        this.elements = elements;
    }

    @Override
    public int getCount() {
        return elements != null ? elements.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused only if it is a TextView. Otherwise the platform layout, whose
        // root is a TextView, is inflated.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
        view.setText(getName(getItem(position)));
        return view;
    }

    /**
     * A null item, a Genre with no name, or a Decade with no value all show as an empty string. A
     * Decade of 1990 shows as 1990.
     */
    private String getName(Object item) {
        if (item == null) {
            return "";
        } else if (item instanceof Genre) {
            String name = ((Genre) item).getName();
            return name != null ? name : "";
        } else if (item instanceof Decade) {
            Integer decade = ((Decade) item).getDecade();
            return decade != null ? String.valueOf(decade) : "";
        }
        return item.toString();
    }
}
