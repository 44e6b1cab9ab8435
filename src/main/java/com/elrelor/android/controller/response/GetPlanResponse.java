/*
 * Adds no members; all its content comes from BillingResponse.
 */
package com.elrelor.android.controller.response;

public class GetPlanResponse extends BillingResponse {
}
