/*
 * Bottom sheet shown before buying a release, with the release's title, its SD-quality price and
 * the current balance. The caller injects the release, subscription, available credit and purchase
 * callback through setters before the sheet is shown. onViewCreated reads them once to fill in the
 * texts. The buy button closes the sheet and then asks the callback to start the purchase; the
 * close button only dismisses it.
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
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.activity.AlbumDetailActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Currency;

public class TokenPromoBottomSheet extends BottomSheetDialogFragment {

    private Release release;
    private Subscription subscription;
    /**
     * A plain double that defaults to 0 if never set, which shows as 0.00.
     */
    private double availableCredit;
    private AlbumDetailActivity.PurchaseAlbumCallback purchaseAlbumCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_token_promo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.title);
        TextView price = view.findViewById(R.id.price);
        TextView balance = view.findViewById(R.id.balance);

        // Without a release, the title and price keep their layout text.
        if (release != null) {
            title.setText(release.getTitle());
            // Only the SD entry of the pricing map, keyed by the quality's name, is shown; a
            // missing entry leaves the price unchanged.
            FormatPricing formatPricing = release.getDetailedPricingMap().get(Quality.SD.getName());
            if (formatPricing != null) {
                String currency = Currency.getInstance(formatPricing.getCurrency()).getSymbol();
                price.setText(currency + formatPricing.getDisplayPrice().getPrice());
            }
        }

        // "0.00" with FLOOR always shows two decimals and truncates: 12.349 shows as 12.34 and 5
        // as 5.00, so the balance is never rounded up.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // The balance symbol comes from the subscription plan's currency, not the release's; with
        // no subscription or plan it is empty and only the number shows.
        String symbol = subscription != null && subscription.getPlan() != null
                ? Currency.getInstance(subscription.getPlan().getCurrency().toString()).getSymbol() : "";
        balance.setText(String.format(getString(R.string.current_balance), symbol + df.format(availableCredit)));

        view.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback runs, so the purchase flow starts
                // with the sheet already closing.
                dismiss();
                if (purchaseAlbumCallback != null) {
                    purchaseAlbumCallback.onAlbumPurchaseRequest();
                }
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setAvailableCredit(double availableCredit) {
        this.availableCredit = availableCredit;
    }

    public void setPurchaseAlbumCallback(AlbumDetailActivity.PurchaseAlbumCallback purchaseAlbumCallback) {
        this.purchaseAlbumCallback = purchaseAlbumCallback;
    }
}
