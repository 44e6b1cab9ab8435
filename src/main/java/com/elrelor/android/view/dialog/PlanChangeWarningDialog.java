/*
 * Asks the user to confirm a plan change in a full-screen, transparent, titleless dialog. Continue
 * passes selectedPlan to the listener the caller set and does not dismiss the dialog itself;
 * Cancel and a touch outside the dialog dismiss it. selectedPlan is a public field that is read at
 * the moment of the click, so it must be assigned before Continue is pressed.
 */
package com.elrelor.android.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.dialog_plan_change_warning)
public class PlanChangeWarningDialog extends BaseDialog {

    private PlanChangeWarningContinueClickListener continueListener;

    public Subscription currentUserSubscription;

    public Plan selectedPlan;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is set up before super.onCreateView, while the dialog already exists.
        // requestWindowFeature must come before the window's content is set.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Click(R.id.continue_btn)
    void onContinueClicked() {
        // If no listener has been set, Continue does nothing.
        if(continueListener != null){
            continueListener.onContinueClick(selectedPlan);
        }
    }

    @Click(R.id.cancel_btn)
    void onCancelClicked() {
        dismiss();
    }

    public PlanChangeWarningContinueClickListener getContinueListener() {
        return continueListener;
    }

    public void setContinueListener(PlanChangeWarningContinueClickListener continueListener) {
        this.continueListener = continueListener;
    }

    public interface PlanChangeWarningContinueClickListener {
        void onContinueClick(Plan selectedPlan);
    }

}
