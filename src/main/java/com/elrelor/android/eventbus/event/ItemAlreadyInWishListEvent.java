/*
 * Holds a release id and a wish list item id, both boxed Longs that may be null.
 */
package com.elrelor.android.eventbus.event;

public class ItemAlreadyInWishListEvent {
    private Long releaseId;
    private Long wishlistItemId;

    public ItemAlreadyInWishListEvent(Long releaseId, Long wishlistItemId) {
        this.releaseId = releaseId;
        this.wishlistItemId = wishlistItemId;
    }
}
