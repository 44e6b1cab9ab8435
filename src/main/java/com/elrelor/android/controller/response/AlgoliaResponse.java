package com.elrelor.android.controller.response;

/**
 * The type Algolia response.
 */
public class AlgoliaResponse extends CommonResponse {
}
