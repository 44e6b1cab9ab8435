/*
 * Shows wish lists as RecyclerView rows, each with a title, album and track stats and four cover
 * tiles, and handles each row's open, rename and delete actions. onBindViewHolder first paints
 * every tile with a placeholder color and shadow, chosen by whether the list is empty. It then
 * loads any cover URLs over those placeholders with Glide. Tapping a non-empty row goes to the
 * click listener or opens the detail activity. The overflow button opens a popup whose delete path
 * asks for confirmation and then calls deleteWishList, which removes the item from the backing
 * list and reports it through notifyAdapter. The context, controller and string fields are
 * assigned by WishListAdapter_.init_, not here.
 */
package com.elrelor.android.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.enumeration.WishListType;
import com.elrelor.android.controller.model.WishList;
import com.elrelor.android.controller.request.DeleteWishListRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.view.activity.WishListDetailActivity_;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.elrelor.android.view.dialog.WishListNameDialog_;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, Glide, resources and dialogs, and cast to Activity when a delete fails,
     * so it must be an Activity context.
     */
    Context context;

    private OnItemClickListener onItemClickListener;
    /**
     * Backing list for every position; setWishListList replaces the reference and deleteWishList
     * removes from it in place, so the caller's list changes too.
     */
    private List<WishList> wishListList = new ArrayList<WishList>();
    private FragmentManager fragmentManager;

    /**
     * Called synchronously inside deleteWishList; the WishListAdapter_ override runs that method
     * in a background task.
     */
    WishListController wishListController;

    String albumsTracksCountStr;
    String defaultWishListStr;
    String errorRemovingWishListStr;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_wish_list, parent, false);
        return new SimpleViewHolder(context, view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WishList wishList = wishListList.get(position);
        SimpleViewHolder view = (SimpleViewHolder) holder;
        // The default list shows the localized name and hides the overflow button, so it cannot be
        // renamed or deleted from its row.
        if (wishList.getType() == WishListType.DEFAULT) {
            view.title.setText(defaultWishListStr);
            view.more.setVisibility(View.GONE);
        } else {
            view.title.setText(wishList.getName());
            view.more.setVisibility(View.VISIBLE);
        }

        // A list counts as empty only when both counts are null or zero; for example, releaseCount
        // 0 with trackCount null takes this branch. The click handler below uses the negated test.
        if ((wishList.getReleaseCount() == null || wishList.getReleaseCount() == 0) && (wishList.getTrackCount() == null || wishList.getTrackCount() == 0)) {
            view.title.setTextColor(context.getResources().getColor(R.color.black_45));
            for (int i = 0; i < view.covers.length; i++) {
                // Clearing cancels any load still pending for this recycled holder, so an old
                // cover cannot land over the new placeholder.
                Glide.with(context).clear(view.covers[i]);
                // Tiles 0 and 2 get one color and tiles 1 and 3 the other, so neighbouring tiles
                // alternate.
                switch (i) {
                    case 0:
                    case 2:
                        view.covers[i].setImageResource(R.color.wish_list_cover_darker);
                        break;
                    case 1:
                    case 3:
                        view.covers[i].setImageResource(R.color.wish_list_cover_lighter);
                        break;
                }
            }
            view.shadow1.setImageResource(R.drawable.wishlist_album_shadow_light);
            view.shadow2.setImageResource(R.drawable.wishlist_album_shadow_light);
            view.shadow3.setImageResource(R.drawable.wishlist_album_shadow_light);
        }else{
            view.title.setTextColor(context.getResources().getColor(R.color.black_85));
            for (int i = 0; i < view.covers.length; i++) {
                Glide.with(context).clear(view.covers[i]);
                switch (i) {
                    case 0:
                    case 2:
                        view.covers[i].setImageResource(R.color.gray_d1);
                        break;
                    case 1:
                    case 3:
                        view.covers[i].setImageResource(R.color.bg_gray);
                        break;
                }
            }
            view.shadow1.setImageResource(R.drawable.wishlist_album_shadow);
            view.shadow2.setImageResource(R.drawable.wishlist_album_shadow);
            view.shadow3.setImageResource(R.drawable.wishlist_album_shadow);
        }

        // Both counts are passed unchanged, nulls included, to the shared formatter.
        view.count.setText(LibraryUtils.getAlbumTracksStats(wishList.getReleaseCount(), wishList.getTrackCount()));
        List<String> coverUrlList = wishList.getCoverUrlList();
        // Index i addresses covers, so at most four URLs are shown and any more are skipped. Tiles
        // past the end of the list keep the placeholders set above.
        if (coverUrlList != null && !coverUrlList.isEmpty()) {
            for (int i = 0; i < coverUrlList.size() && i < view.covers.length; i++) {
                String coverUrl = coverUrlList.get(i);
                if (coverUrl != null) {
                    // Relative cover paths are resolved against the server base URL
                    if (!(coverUrl.startsWith("http://") || coverUrl.startsWith("https://"))) {
                        coverUrl = ServerAddresses.BASE_URL.getValue().concat(coverUrl);
                    }
                    // The width parameter is always appended with "&", so "x?id=7" loads
                    // "x?id=7&width=300".
                    Glide.with(context).load(coverUrl.concat("&width=").concat("300")).into(view.covers[i]);
                } else {
                    // A null entry gets the same alternating colors as the non-empty branch
                    // instead of an image.
                    switch (i) {
                        case 0:
                        case 2:
                            view.covers[i].setImageResource(R.color.gray_d1);
                            break;
                        case 1:
                        case 3:
                            view.covers[i].setImageResource(R.color.bg_gray);
                            break;
                    }
                }
            }
        }

        // The listener is set again on every bind and captures the current wishList, so a recycled
        // holder never acts on its previous item.
        view.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((wishList.getReleaseCount() != null && wishList.getReleaseCount() != 0) || (wishList.getTrackCount() != null && wishList.getTrackCount() != 0)) {
                    // A registered listener takes precedence; the detail activity opens only when
                    // none is set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(wishList);
                    } else {
                        WishListDetailActivity_.intent(context).wishList(wishList).start();
                    }
                }
            }
        });


        view.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The order here fixes the popup positions: 0 is rename and 1 is delete in the
                // switch below.
                final String[] strings = new String[]{context.getString(R.string.rename), context.getString(R.string.delete)};
                final ListPopupAdapter adapter = new ListPopupAdapter(context, strings, -1);

                final ListPopupWindow popup = new ListPopupWindow(context);
                popup.setAnchorView(view.more);
                popup.setAdapter(adapter);
                popup.setModal(true);
                // The height fits exactly two menu rows plus a bottom margin, so adding an entry
                // means changing the multiplier.
                popup.setHeight(context.getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height) * 2 + context.getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin));
                popup.setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.popup_menu_width));

                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View item, final int position, long id) {
                        popup.dismiss();
                        switch (position) {
                            case 0:
                                // Needs setFragmentManager to have been called before the rename
                                // dialog can be shown.
                                WishListNameDialog_.builder().wishListId(wishList.getId()).wishListName(wishList.getName()).rename(true).build().show(fragmentManager, "name_dialog");
                                break;

                            case 1:
                                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                        .setTitle(R.string.are_you_sure).setMessage(R.string.remove_wish_list_confirmation_message)
                                        .setPositiveButton(R.string.delete_uppercase, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                                // Cancels any queued or running task with the id
                                                // that WishListAdapter_.deleteWishList uses, so a
                                                // quick second confirmation replaces the first.
                                                BackgroundExecutor.cancelAll("delete_wish_list", true);
                                                deleteWishList(wishList);
                                            }
                                        }
                                        )
                                        .setNegativeButton(R.string.cancel_upper_case, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                dialog.dismiss();
                                            }
                                        }
                                        );
                                builder.show();
                                break;
                        }
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return wishListList.size();
    }

    /**
     * Neither copies nor notifies, so the caller must refresh the adapter after replacing the
     * list.
     */
    public void setWishListList(List<WishList> wishListList) {
        this.wishListList = wishListList;
    }

    public List<WishList> getWishListList() {
        return wishListList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    void deleteWishList(WishList wishList) {
        // The index is taken before the request so that the removal and notifyItemRemoved refer to
        // the same row; indexOf matches by equals.
        int wishListIndex = wishListList.indexOf(wishList);
        DeleteWishListRequest request = new DeleteWishListRequest(wishList.getId());
        CommonResponse response = wishListController.deleteWishList(request);
        // A missing bucket is treated like success, because the list no longer exists on the
        // server and the row should go; a null response counts as failure.
        if (response != null && (response.getResponseStatus() == ResponseStatus.SUCCESS || response.getResponseText() == ResponseText.BUCKET_NOT_FOUND)) {
            wishListList.remove(wishListIndex);
            notifyAdapter(true, false, false, wishListIndex);
        } else {
            // The message is attached to the Activity's content view, which is why context must be
            // an Activity.
            Snackbar.make(((Activity) context).getWindow().findViewById(android.R.id.content), errorRemovingWishListStr, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Only the first true flag acts, with priority removed, then inserted, then updated; if all
     * flags are false, nothing is notified.
     */
    void notifyAdapter(boolean removed, boolean inserted, boolean updated, int position) {
        if (removed) {
            notifyItemRemoved(position);
        } else if (inserted) {
            notifyItemInserted(position);
        } else if (updated) {
            notifyItemChanged(position);
        }
    }

    /**
     * Caches the row's views once per holder so binding avoids repeated lookups.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public ImageView cover1;
        public ImageView cover2;
        public ImageView cover3;
        public ImageView cover4;
        public ImageView shadow1;
        public ImageView shadow2;
        public ImageView shadow3;
        public ImageButton more;
        public TextView title;
        public TextView count;
        public ImageView[] covers;

        public SimpleViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.view = view;
            this.cover1 = (ImageView) view.findViewById(R.id.cover_1);
            this.cover2 = (ImageView) view.findViewById(R.id.cover_2);
            this.cover3 = (ImageView) view.findViewById(R.id.cover_3);
            this.cover4 = (ImageView) view.findViewById(R.id.cover_4);
            this.shadow1 = (ImageView) view.findViewById(R.id.shadow_1);
            this.shadow2 = (ImageView) view.findViewById(R.id.shadow_2);
            this.shadow3 = (ImageView) view.findViewById(R.id.shadow_3);
            this.more = (ImageButton) view.findViewById(R.id.more);
            this.title = (TextView) view.findViewById(R.id.title);
            this.count = (TextView) view.findViewById(R.id.count);
            // The array order cover_1 to cover_4 is the tile index used for placeholder colors and
            // for matching cover URLs.
            this.covers = new ImageView[]{cover1, cover2, cover3, cover4};
        }
    }
}
