/*
 * Drives a fixed seven-row navigation drawer list in which titleRes and imgRes are parallel arrays
 * indexed by row position, and getView binds each row from them. Row 4 is a non-clickable divider
 * with its own layout. Row 5 carries a switch showing the saved offline flag, row 3 can show a
 * notification circle, and the row equal to selected gets an underline. Callers set selected, the
 * offline listener and the circle visibility, and only the circle setter redraws the list by
 * itself.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.elrelor.android.R;
import com.elrelor.android.util.Utils;

public class NavMenuAdapter extends BaseAdapter {

    /**
     * These positions index both arrays, so reordering either array means updating these constants
     * as well.
     */
    private static final int WISH_LIST_POSITION = 3;
    private static final int LINE_POSITION = 4;
    private static final int OFFLINE_MODE_POSITION = 5;
    private int[] titleRes = {
            R.string.my_music,
            R.string.discover,
            R.string.browse,
            R.string.wish_list,
            R.string.empty,
            R.string.show_downloaded_only,
            R.string.settings
    };

    private int[] imgRes = {
            R.drawable.ic_my_music_blk,
            R.drawable.ic_discover_blk,
            R.drawable.ic_browse_blk,
            R.drawable.ic_wish_list_blk,
            R.drawable.cfd8dc,
            R.drawable.ic_downloaded_blk,
            R.drawable.ic_settings_blk
    };

    /**
     * Holds a View visibility constant for the wish list row's circle; every other row always gets
     * GONE.
     */
    private int wishListNotificationCircleVisibility = View.GONE;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the position of the row that shows an underline; the offline row never shows one, even
     * when it is selected.
     */
    private int selected;
    private CompoundButton.OnCheckedChangeListener offlineListener;

    public NavMenuAdapter(Context context, int selected, int wishListNotificationCircleVisibility) {
        super();
        this.context = context;
        this.selected = selected;
        this.wishListNotificationCircleVisibility = wishListNotificationCircleVisibility;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return titleRes.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the localized title text, so getItem(0) is the string behind R.string.my_music.
        return context.getResources().getString(titleRes[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Only stores the value; the underline moves the next time rows are bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the divider and type 1 is every other row, matching the count of 2 below, so a
        // recycled view always has the layout its type expects.
        return (position == LINE_POSITION) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Keeps the divider from being clicked or highlighted as a menu item.
        return position != LINE_POSITION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // A view is inflated only when none is offered for recycling; because the types are kept
        // apart, a reused view already has the right layout and only needs rebinding.
        if (convertView == null) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.menu_line_nav_drawer, null);
                convertView.setEnabled(false);
            } else {
                convertView = inflater.inflate(R.layout.menu_nav_drawer, null);
            }
        }
        if (type != 0) {
            ImageView img = (ImageView) convertView.findViewById(R.id.icon);

            View notificationCircle = convertView.findViewById(R.id.notification_circle);
            // Both branches set the circle explicitly, so a recycled wish list row cannot carry
            // its circle to another position.
            if (position == WISH_LIST_POSITION) {
                notificationCircle.setVisibility(wishListNotificationCircleVisibility);
            } else {
                notificationCircle.setVisibility(View.GONE);
            }

            // A zero entry leaves whatever icon the view already shows.
            if (imgRes[position] != 0) {
                img.setImageResource(imgRes[position]);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.title);
            tv.setText(titleRes[position]);
            Utils.setFont(tv, "MaisonNeue-Bold.otf");
            View v = convertView.findViewById(R.id.underline);
            SwitchCompat sw = (SwitchCompat) convertView.findViewById(R.id.toggle);
            // setChecked runs before the listener is attached, so on a freshly inflated row,
            // restoring the saved preference does not notify offlineListener.
            if (position == OFFLINE_MODE_POSITION) {
                sw.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                sw.setChecked(context.getSharedPreferences("com.elrelor.PREFERENCES", 0).getBoolean("com.elrelor.OFFLINE_MODE", false));
                sw.setOnCheckedChangeListener(offlineListener);
            } else {
                sw.setVisibility(View.GONE);
                if (position == selected) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    public void setOfflineListener(CompoundButton.OnCheckedChangeListener offlineListener) {
        this.offlineListener = offlineListener;
    }

    /**
     * Redraws every row so the new visibility reaches the wish list row at once.
     */
    public void setWishListNotificationCircleVisibility(int wishListNotificationCircleVisibility) {
        this.wishListNotificationCircleVisibility = wishListNotificationCircleVisibility;
        notifyDataSetChanged();
    }
}
