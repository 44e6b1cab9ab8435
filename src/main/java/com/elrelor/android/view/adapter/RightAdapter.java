/*
 * Lists the user's credits, one row per Right, showing a label chosen by the credit's origin, the
 * remaining balance rounded down with its currency symbol, and the expiry date placed into a
 * localized template. The context and all display strings are package fields filled by
 * RightAdapter_.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.Right;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class RightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;

    /**
     * Labels for each credit origin; expiresStr is a format with one string placeholder for the
     * formatted date.
     */
    String extraCreditStr, signUpBonusCreditStr, courtesyCreditStr, looseChangeStr, expiresStr;

    private List<Right> rightList = new ArrayList<>();
    /**
     * Always two decimal places; one instance is reused for every bind.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Month abbreviation, two-digit day and four-digit year, in the device's default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_right, parent, false);
        return new SimpleViewHolder(context,view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Right right = rightList.get(position);
        SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;

        switch (right.getOrigin()) {
            case BOOSTER:
                simpleViewHolder.title.setText(extraCreditStr);
                break;
            case LOOSE_CHANGE:
                simpleViewHolder.title.setText(looseChangeStr);
                break;
            case SIGN_UP_BONUS:
                simpleViewHolder.title.setText(signUpBonusCreditStr);
                break;
            case COURTESY:
                simpleViewHolder.title.setText(courtesyCreditStr);
                break;
            default:
                break;
        }
        // Rounding down means a balance is never shown above what remains: "12.349" shows as
        // 12.34. The balance string must parse as a double, or NumberFormatException is thrown.
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String formattedBalance = decimalFormat.format(Double.parseDouble(right.getBalanceRemaining()));
        // Currency.getInstance needs an ISO 4217 code and throws IllegalArgumentException
        // otherwise; the symbol comes from the default locale, for example "$" followed by
        // "12.34".
        simpleViewHolder.amount.setText(String.format("%1$s%2$s", Currency.getInstance(right.getCurrency().toString()).getSymbol(), formattedBalance));
        simpleViewHolder.expirationDate.setText(String.format(expiresStr, format.format(right.getExpirationDate())));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is one view type.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list, which setRightList accepts, counts as empty.
        return rightList != null ? rightList.size() : 0;
    }

    public void setRightList(List<Right> rightList) {
        this.rightList = rightList;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public Context context;
        public TextView title;
        public TextView amount;
        public TextView expirationDate;

        public SimpleViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.view = view;
            title = (TextView) view.findViewById(R.id.title);
            amount = (TextView) view.findViewById(R.id.amount);
            expirationDate = (TextView) view.findViewById(R.id.expiration_date);
        }
    }
}
