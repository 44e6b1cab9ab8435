/*
 * Shows a dialog with no title bar and three buttons, with the plans and my-music buttons set in a
 * bold font once the views are bound. The plans button dismisses the dialog and starts the plans
 * list activity. The my-music button dismisses it and posts a GoToMenuEvent for MY_LIBRARY on
 * RxBus so that a subscriber can switch the menu. The close button only dismisses it.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.MainActivity;
import com.elrelor.android.view.activity.PlansListActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_freemium_mmc_benefits)
public class FreemiumMMCBenefitsDialog extends BaseDialog {

    @ViewById
    Button myMusicBTN;
    @ViewById
    Button gotoPlansBTN;
    @ViewById
    ImageButton closeBTN;

    @Bean
    AccountDAO accountDAO;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Requesting no title here, before the superclass builds the content, follows the Android
        // rule that window features must be requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void afterViewsInjection() {
        Utils.setFont(gotoPlansBTN, "MaisonNeue-Bold.otf");
        Utils.setFont(myMusicBTN, "MaisonNeue-Bold.otf");
    }

    @Click(R.id.gotoPlansBTN)
    void onGoToPlansBTNClick() {
        dismiss();
        PlansListActivity_.intent(getActivity()).start();
    }

    @Click(R.id.myMusicBTN)
    void onMyMusicBTNClick() {
        dismiss();
        // Sends no navigation itself; the switch to MY_LIBRARY happens only if a subscriber to
        // GoToMenuEvent is listening.
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.MY_LIBRARY));
    }

    @Click(R.id.closeBTN)
    void onCloseBTNClick() {
        dismiss();
    }
}
