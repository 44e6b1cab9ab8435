/*
 * Confirms deletion of a user review. Cancel only closes the dialog. Delete sends a request with
 * the review's id through the review controller, reports success or failure to the registered
 * listener, then closes. The controller and the listener must be set before delete is pressed.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.controller.ReviewController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.request.DeleteUserReviewRequest;
import com.elrelor.android.controller.response.CommonResponse;

public class DeleteUserReviewDialog extends BaseDialog {

    private OnReviewDeletedListener onReviewDeletedListener;

    ReviewController reviewController;
    Review review;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void onCancelClick() {
        dismiss();
    }

    void onYesDeleteClick() {
        // With no review set, the delete button does nothing and the dialog stays open.
        if (review != null) {
            deleteReview(review);
            // In this class deleteReview is synchronous, so the dialog closes only after the
            // request and the listener call have finished.
            dismiss();
        }
    }

    void deleteReview(Review review) {
        DeleteUserReviewRequest request = new DeleteUserReviewRequest(review.getId());
        CommonResponse response = reviewController.deleteUserReview(request);
        // Success means a non-null response whose status is SUCCESS; a null response is reported
        // as false.
        onReviewDeletedListener.reviewWasDeleted(response != null && response.getResponseStatus() == ResponseStatus.SUCCESS);
    }

    public OnReviewDeletedListener getOnReviewDeletedListener() {
        return onReviewDeletedListener;
    }

    public void setOnReviewDeletedListener(OnReviewDeletedListener onReviewDeletedListener) {
        this.onReviewDeletedListener = onReviewDeletedListener;
    }

    public interface OnReviewDeletedListener {
        void reviewWasDeleted(boolean deleted);
    }

}
