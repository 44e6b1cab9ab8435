/*
 * Request payload carrying only the name for a new wish list.
 */
package com.elrelor.android.controller.request;

public class CreateWishListRequest {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
