/*
 * Adds no members; everything it carries comes from CatalogResponse.
 */
package com.elrelor.android.controller.response;

public class GetArtistByProviderResponse extends CatalogResponse {
}
