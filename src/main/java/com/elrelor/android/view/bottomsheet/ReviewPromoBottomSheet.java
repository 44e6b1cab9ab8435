/*
 * Bottom sheet that offers a reward for writing a review. The caller sets the reward and a
 * listener before the sheet is shown. onViewCreated formats the reward into the message and wires
 * the two buttons. The write-a-review button notifies the listener and closes the sheet; the close
 * button only closes it.
 */
package com.elrelor.android.view.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Reward;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ReviewPromoBottomSheet extends BottomSheetDialogFragment {

    /**
     * Held only in this field, not in the fragment's arguments; when it is null, the message keeps
     * whatever text the layout contains.
     */
    private Reward reward;
    private ReviewPromoBottomSheetListener listener;

    public interface ReviewPromoBottomSheetListener {
        void onReviewThisAlbumClicked();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_review_promo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView message = view.findViewById(R.id.message);
        if (reward != null) {
            // "#.##" keeps at most two decimals and drops trailing zeros. Example: 2.5 per review
            // with at most 4 claims gives "2.5" and a total of "10". The end date appears as a
            // short month name, a two-digit day and a four-digit year.
            DecimalFormat df2 = new DecimalFormat("#.##");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
            message.setText(String.format(getString(R.string.write_a_review_and_earn_emu),
                    df2.format(reward.getRewardPerTimePerformed()),
                    simpleDateFormat.format(reward.getEndDate()),
                    df2.format(reward.getRewardPerTimePerformed() * reward.getMaxTimesClaimableInPeriod())));
        }

        view.findViewById(R.id.write_a_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the sheet is dismissed either way.
                if (listener != null) {
                    listener.onReviewThisAlbumClicked();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setListener(ReviewPromoBottomSheetListener listener) {
        this.listener = listener;
    }
}
