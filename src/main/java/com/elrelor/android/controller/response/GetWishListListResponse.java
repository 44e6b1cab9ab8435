/*
 * Extends CommonResponse with a list of WishList values, null until setWishListList stores one.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.WishList;

import java.util.List;

public class GetWishListListResponse extends CommonResponse {

    private List<WishList> wishListList;

    public List<WishList> getWishListList() {
        return wishListList;
    }

    public void setWishListList(List<WishList> wishListList) {
        this.wishListList = wishListList;
    }
}
