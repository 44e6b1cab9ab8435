/*
 * Shows purchasable credit plans as rows, each with its name and price prefixed by the plan
 * currency's symbol and a savings badge when the plan's benefits report a positive percentage.
 * ExtraCreditAdapter_ fills context and the savePercentage format string before use. Tapping a row
 * passes that row's Plan to the OnClickListener, if one is set.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.PlanBenefits;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class ExtraCreditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * A format pattern that receives getSavingsPercentage as its single argument;
     * ExtraCreditAdapter_ assigns it, and it must be set before the first bind.
     */
    String savePercentage;

    private List<Plan> planList = new ArrayList<>();

    private OnClickListener onClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_extra_credit, parent, false);
        return new SimpleViewHolder(this.context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Plan plan = this.planList.get(position);
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        // Currency.getInstance takes the currency's string form as an ISO 4217 code and throws
        // IllegalArgumentException for an unknown one; getSymbol uses the default locale, so "USD"
        // in a US locale with name "10" gives "$10".
        viewHolder.extraCredit.setText(Currency.getInstance(plan.getCurrency().toString()).getSymbol().concat(plan.getName()));
        viewHolder.price.setText(Currency.getInstance(plan.getCurrency().toString()).getSymbol().concat(String.valueOf(plan.getPrice())));
        PlanBenefits planBenefits = plan.getBenefits();
        // The badge shows only for a percentage above 0; null benefits or 0 hide it, and both
        // branches set visibility because holders are recycled.
        if (planBenefits != null && planBenefits.getSavingsPercentage() > 0) {
            viewHolder.bonus.setVisibility(View.VISIBLE);
            viewHolder.bonus.setText(String.format(savePercentage, planBenefits.getSavingsPercentage()));
        } else {
            viewHolder.bonus.setVisibility(View.GONE);
        }
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // The Plan is read from planList when the tap happens, at the position
                    // captured when the row was bound.
                    onClickListener.onClick(planList.get(position));
                }
            }
        });
    }

    public void setPlanList(List<Plan> planList) {
        this.planList = planList;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list so setPlanList(null) shows no rows instead of throwing.
        return this.planList != null ? this.planList.size() : 0;
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick(Plan plan);
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public TextView extraCredit;
        public TextView price;
        public TextView bonus;

        public SimpleViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;
            this.extraCredit = (TextView) itemView.findViewById(R.id.extra_credit);
            this.price = (TextView) itemView.findViewById(R.id.price);
            this.bonus = (TextView) itemView.findViewById(R.id.bonus);
        }
    }
}
