/*
 * Carries one wishlist item id and inherits the members of CommonResponse. With only the implicit
 * no-argument constructor, the id must be set through the setter.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.response.CommonResponse;

public class DeleteWishListItemRequest extends CommonResponse {

    private Long wishlistItemId;

    public Long getWishlistItemId() {
        return wishlistItemId;
    }

    public void setWishlistItemId(Long wishlistItemId) {
        this.wishlistItemId = wishlistItemId;
    }
}
