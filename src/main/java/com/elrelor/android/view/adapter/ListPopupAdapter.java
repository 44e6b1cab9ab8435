/*
 * Supplies rows for a popup or dropdown list of strings, highlighting the entry at selectedIndex.
 * In menu mode the selected row gets a heavier font, darker text and a tinted background;
 * otherwise all rows share one font and the selected row shows a check mark and a tinted
 * background.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.android.R;
import com.elrelor.android.util.Utils;

public class ListPopupAdapter extends BaseAdapter {

    private Context context;
    private String[] elements;
    /**
     * Fixed at construction; a value matching no position, such as -1, leaves every row
     * unhighlighted.
     */
    private int selectedIndex;
    private boolean menu;

    public ListPopupAdapter(Context context, String[] elements, int selectedIndex) {
        this(context, elements, selectedIndex, false);
    }

    public ListPopupAdapter(Context context, String[] elements, int selectedIndex, boolean menu) {
        this.context = context;
        this.elements = elements;
        this.selectedIndex = selectedIndex;
        this.menu = menu;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list.
        return elements != null ? elements.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return elements[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dropdown rows reuse getView so the open list looks like the closed item.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's defaults before the branches below set font, colours and background.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(menu ? R.layout.list_item_menu_popup : R.layout.list_item_popup, null);

        TextView title = (TextView) view.findViewById(R.id.title);

        if (menu) {
            if (selectedIndex == position) {
                Utils.setFont(title, "MaisonNeue-Demi.otf");
                title.setTextColor(context.getResources().getColor(R.color.light_black));
                view.setBackgroundResource(R.color.dropdown_menu_selected);
            } else {
                Utils.setFont(title, "MaisonNeue-Book.otf");
                title.setTextColor(context.getResources().getColor(R.color.soft_light_gray));
                view.setBackgroundResource(android.R.color.white);
            }


        } else {
            // The check view is looked up only here, since only this mode uses it.
            ImageView check = (ImageView) view.findViewById(R.id.check);
            Utils.setFont(title, "MaisonNeue-Book.otf");
            if (selectedIndex == position) {
                check.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.color.menu_selected);
            } else {
                check.setVisibility(View.GONE);
                view.setBackgroundResource(android.R.color.white);
            }
        }

        title.setText(elements[position]);

        return view;
    }

}
