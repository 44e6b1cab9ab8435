/*
 * Shows a dialog with no title bar that closes on an outside touch and offers two actions: opening
 * a help page in whatever app handles a view intent, or starting the plans list screen. Either
 * action dismisses the dialog. The subscription set through the setter decides only whether the
 * plans screen opens in change-plan mode.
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

public class UpgradePlanDialog extends BaseDialog {

    Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void onLearMoreClick() {
        String url = "https://help.example/hc/en-us/categories/360003978313";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // With no app to resolve the intent, startActivity would throw ActivityNotFoundException,
        // so in that case the dialog only dismisses.
        if (i.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(i);
        }
        dismiss();
    }

    void onSeePlansClick() {
        // A null subscription opens the plans list normally, and any non-null subscription opens
        // it in change-plan mode.
        PlansListActivity_.intent(getActivity()).isChangePlan(subscription != null).start();
        dismiss();
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
