/*
 * Offers two actions: open an external account page to cancel, or open the plans list to change
 * plans. Each action closes the dialog afterwards. The subscription set by the caller decides
 * whether the plans list opens in change-plan mode.
 */
package com.elrelor.android.view.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.view.activity.PlansListActivity_;

public class ChangeCancelPlanDialog extends BaseDialog {

    /**
     * A null value opens the plans list without change-plan mode.
     */
    Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void onCancelPlanClick() {
        final String url = "https://www.shop.example/account";
        // The page opens only if some app can handle the intent; this avoids
        // ActivityNotFoundException. The dialog is dismissed either way.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }

        dismiss();
    }

    void onSeePlansClick() {
        // Passes a "Change Plan" referral label, and sets change-plan mode to true only when a
        // subscription was set.
        PlansListActivity_
                .intent(getActivity())
                .localyticsReferral("Change Plan")
                .isChangePlan(subscription != null)
                .start();
        dismiss();
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

}
