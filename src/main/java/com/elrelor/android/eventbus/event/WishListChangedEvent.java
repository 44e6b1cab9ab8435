package com.elrelor.android.eventbus.event;

/**
 * Event to be posted whenever a wishlist item is added, removed or updated. We give the actual
 * wishListItemId so the app doesn't need to query the database again to get the item.
 */
public class WishListChangedEvent {

    public enum Action {ADDED, REMOVED, UPDATED}

    /**
     * A boxed Long, so it may be null, and unboxing a null into a long throws
     * NullPointerException.
     */
    private Long wishListItemId;
    private Action action;

    /**
     * The id is stored unchecked for every action, including REMOVED.
     */
    public WishListChangedEvent(Long wishListItemId, Action action) {
        this.wishListItemId = wishListItemId;
        this.action = action;
    }

    public Long getWishListItemId() {
        return wishListItemId;
    }

    public void setWishListItemId(Long wishListItemId) {
        this.wishListItemId = wishListItemId;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
