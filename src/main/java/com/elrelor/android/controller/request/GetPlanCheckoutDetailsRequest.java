/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.elrelor.android.controller.request;

public class GetPlanCheckoutDetailsRequest {
}
