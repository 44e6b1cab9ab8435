package com.elrelor.android.controller.response;

/**
 * The type Billing response.
 */
public class BillingResponse extends CommonResponse {
}
