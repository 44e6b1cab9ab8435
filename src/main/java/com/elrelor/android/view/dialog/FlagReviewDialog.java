/*
 * Lets the user report a review under one of four reasons. Checking a radio button sets the reason
 * and makes the submit button fully opaque. Submit sends a report request through
 * ReviewController, tells the optional ReviewReportedListener whether it succeeded, and closes the
 * dialog. afterViewsInjection also builds a note that ends in a tappable learn-more phrase, which
 * opens a help page in any app that can view it.
 */
package com.elrelor.android.view.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.ReviewController;
import com.elrelor.android.controller.enumeration.ReportReason;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.request.ReportUserReviewRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.util.CustomTypefaceSpan;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.widget.CustomFontTextView;

public class FlagReviewDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener{

    CustomFontTextView flagNote;
    String flagReviewNote;
    String learnMore;
    RadioButton other;
    RadioButton obsceneOrOffensive;
    RadioButton commercialOrSpam;
    RadioButton harassmentOrDiscrimination;
    RadioGroup radioGroup;
    AppCompatButton submit;
    AppCompatButton cancel;
    Review review;

    ReviewController reviewController;

    private ReviewReportedListener reviewReportedListener;

    /**
     * Stays null until a known option is checked; onSubmitClick ignores taps while it is null.
     */
    private ReportReason reason = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Clears the default window background so only what the layout draws is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void afterViewsInjection() {
        radioGroup.setOnCheckedChangeListener(this);

        Utils.setFont(other, "MaisonNeue-Medium.otf");
        Utils.setFont(commercialOrSpam, "MaisonNeue-Medium.otf");
        Utils.setFont(obsceneOrOffensive, "MaisonNeue-Medium.otf");
        Utils.setFont(harassmentOrDiscrimination, "MaisonNeue-Medium.otf");
        Utils.setFont(submit, "MaisonNeue-Bold.otf");
        Utils.setFont(cancel, "MaisonNeue-Bold.otf");

        // Loaded as a Typeface object because CustomTypefaceSpan takes a typeface, not an asset
        // name.
        Typeface specialFont = Typeface.createFromAsset(getResources().getAssets(),"MaisonNeue-Medium.otf");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(flagReviewNote);

        SpannableString clickableNote = new SpannableString(learnMore);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
               try {
                   Uri uri = Uri.parse("https://support.example/hc/en-us/articles/360022863313-How-do-I-report-something-inappropriate-in-community-ratings-or-reviews-");
                   Intent reportReviewIntent = new Intent(Intent.ACTION_VIEW, uri);
                   // The resolveActivity check means nothing starts when no app can handle the
                   // view intent. Without it, startActivity would throw ActivityNotFoundException.
                   if (reportReviewIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                       startActivity(reportReviewIntent);
                   }
               } catch (Exception e) {
                e.printStackTrace();
            }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline that the default link drawing adds.
                ds.setUnderlineText(false);
            }
        } ;
        // All three spans cover only the learn-more text, not the note appended before it.
        clickableNote.setSpan(clickableSpan,0, clickableNote.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableNote.setSpan(new ForegroundColorSpan(Color.BLACK), 0, clickableNote.length(), 0);
        clickableNote.setSpan(new CustomTypefaceSpan("", specialFont), 0, clickableNote.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(clickableNote);
        flagNote.setText(builder);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps. The transparent
        // highlight hides the press flash.
        flagNote.setHighlightColor(Color.TRANSPARENT);
        flagNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void onCancelClick() {
        dismiss();
    }

    void onSubmitClick() {
        // With no reason chosen, the tap does nothing and the dialog stays open.
        if (reason != null) {
            reportUserReview(review, reason);
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Every change first makes submit fully opaque. The default branch fades it back to 0.3
        // and clears the reason, for example when the group is cleared and id is -1.
        submit.setAlpha(1);
        switch(id) {
            case R.id.other:
                this.reason = ReportReason.OTHER;
                break;
            case R.id.obscene_or_offensive:
                this.reason = ReportReason.OFFENSIVE;
                break;
            case R.id.commercial_or_spam:
                this.reason = ReportReason.SPAM;
                break;
            case R.id.harassment_or_discrimination:
                this.reason = ReportReason.HARASSMENT;
                break;
            default:
                submit.setAlpha((float) 0.3);
                this.reason = null;
        }
    }

    public ReviewReportedListener getReviewReportedListener() {
        return reviewReportedListener;
    }

    public void setReviewReportedListener(ReviewReportedListener reviewReportedListener) {
        this.reviewReportedListener = reviewReportedListener;
    }

    void reportUserReview(Review review, ReportReason reason) {
        final ReportUserReviewRequest request = new ReportUserReviewRequest(review.getId(), reason);
        // The response comes back as the return value, so this call finishes before onSubmitClick
        // dismisses the dialog.
        CommonResponse response = reviewController.reportUserReview(request);

        if(reviewReportedListener != null) {
            // A null response counts as failure, as does any status other than SUCCESS.
            reviewReportedListener.onReviewReported(response != null && response.getResponseStatus() == ResponseStatus.SUCCESS);
        }
    }

    public interface ReviewReportedListener {
           /**
            * isSuccess is true only for a non-null response whose status is SUCCESS.
            */
           void onReviewReported (boolean isSuccess);
    };

}
