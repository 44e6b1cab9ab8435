/*
 * Lists subscription plans as cards showing price, estimated monthly track count and a buy button,
 * marks the user's current plan and picks a header for each card. With showOnlyDefaultSelection
 * set, it shows only the first plan plus a call-to-action row, and tapping that row clears the
 * flag and expands to the full list. The caller supplies planList, currentSubscription and the
 * listener, and PlansListAdapter_ resolves the string fields before binding. A buy tap reports the
 * plan at the tapped position to planSelectedListener.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.Pitch;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class PlansListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so in full mode getItemCount is zero until setPlanList is called.
     */
    private List<Plan> planList = new ArrayList<>();

    @RootContext
    Context context;
    private PlanSelectedListener planSelectedListener;

    // Show only the default selection
    private boolean showOnlyDefaultSelection;
    /**
     * May be null, in which case no card is marked as the current plan.
     */
    private Subscription currentSubscription;

    private static final int PLAN_TYPE = 0;
    private static final int CTA_BUTTON_TYPE = 1;

    public PlansListAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        if (viewType == PLAN_TYPE) {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_plan, viewGroup, false);

            return new PlanViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_plan_cta, viewGroup, false);
            return new CtaButtonViewHolder(itemView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // In collapsed mode only position 0 is a plan card and every later position is the
        // call-to-action row; in full mode every position is a plan.
        return showOnlyDefaultSelection && position != 0 ? CTA_BUTTON_TYPE : PLAN_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);

        if (viewType == PLAN_TYPE) {
            final PlanViewHolder holder = (PlanViewHolder) viewHolder;
            Plan plan = planList.get(position);

            Plan subscribedPlan = null;
            if (currentSubscription != null) {
                subscribedPlan = currentSubscription.getPlan();
            }

            holder.planName.setText(plan.getName());

            String currencyString = plan.getCurrency().toString();

            // Currency.getInstance throws IllegalArgumentException for a string that is not an ISO
            // 4217 code, so the plan's currency has to print as one.
            Currency currency = Currency.getInstance(currencyString);
            String currencySymbol = currency.getSymbol();

            holder.planCurrencyText.setText(currencyString);
            holder.planCurrencySymbol.setText(currencySymbol);
            holder.planPrice.setText(plan.getCreditAmount());

            // getUpToString is a format string that takes the estimated number of tracks per
            // month.
            holder.getUpTo.setText(String.format(getUpToString, plan.getBenefits().getEstimatedTracksPerMonth()));

            Double calculatedPrice;

            // Yearly plans show a monthly figure, so a yearly price of 120 becomes 10.0 before
            // formatting; every other cycle shows the price as it is.
            if (plan.getBillingCycleUnitType() == BillingCycle.YEARLY) {
                calculatedPrice = (Double.valueOf(plan.getPrice()).doubleValue()) / 12;
            } else {
                calculatedPrice = Double.valueOf(plan.getPrice()).doubleValue();
            }

            // plansButtonCta receives the currency symbol and the computed Double as its two
            // arguments.
            holder.buyButton.setText(String.format(plansButtonCta, currencySymbol, calculatedPrice));

            // Matching is by plan id, so the subscribed plan is recognised even when its Plan
            // object is not the list entry itself.
            if (subscribedPlan != null && subscribedPlan.getPlanId().equals(plan.getPlanId())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.cardBackground.setBackgroundResource(R.drawable.blue_outlined_background);
            } else {
                // INVISIBLE keeps the icon's space, so the card layout does not shift between
                // plans.
                holder.checkIcon.setVisibility(View.INVISIBLE);
                // Reset the background of a recycled card
                holder.cardBackground.setBackground(null);
            }

            // In full mode the current plan shows the currently-selected text with its billing
            // interval, and the card at position 1 shows the additional-plans header. A BEST_VALUE
            // plan shows bestValue, and any other card hides its header but keeps the space.
            if (!showOnlyDefaultSelection) {
                if (subscribedPlan != null && subscribedPlan.getPlanId().equals(plan.getPlanId())) {
                    holder.header.setVisibility(View.VISIBLE);
                    holder.additionalPlansHeader.setVisibility(View.GONE);

                    String billingInterval;
                    if (subscribedPlan.getBillingCycleUnitType() == BillingCycle.YEARLY) {
                        billingInterval = annualString;
                    } else {
                        billingInterval = monthlyString;
                    }

                    // For example, with a yearly subscription annualString is inserted into
                    // currentlySelected and the whole text is upper-cased.
                    holder.header.setText((String.format(currentlySelected, billingInterval)).toUpperCase());
                } else {
                    // Show additional plans header
                    if (position == 1) {
                        holder.header.setVisibility(View.GONE);
                        holder.additionalPlansHeader.setVisibility(View.VISIBLE);
                    } else {
                        if (plan.getBenefits().getPitch() == Pitch.BEST_VALUE) {
                            holder.header.setText(bestValue);
                            holder.header.setVisibility(View.VISIBLE);
                        } else {
                            holder.header.setVisibility(View.INVISIBLE);
                        }
                        holder.additionalPlansHeader.setVisibility(View.GONE);
                    }
                }
            } else {
                // In collapsed mode only the current plan gets a header; there is no
                // additional-plans or best-value header.
                if (subscribedPlan != null && subscribedPlan.getPlanId().equals(plan.getPlanId())) {
                    holder.header.setVisibility(View.VISIBLE);
                    holder.additionalPlansHeader.setVisibility(View.GONE);

                    String billingInterval;
                    if (subscribedPlan.getBillingCycleUnitType() == BillingCycle.YEARLY) {
                        billingInterval = annualString;
                    } else {
                        billingInterval = monthlyString;
                    }

                    holder.header.setText((String.format(currentlySelected, billingInterval)).toUpperCase());
                } else {
                    holder.header.setVisibility(View.INVISIBLE);
                    holder.additionalPlansHeader.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Collapsed mode reports two rows, the first plan and the call-to-action row.
        return showOnlyDefaultSelection ? 2 : planList.size();
    }

    public List<Plan> getPlanList() {
        return planList;
    }

    public void setPlanList(List<Plan> planList) {
        // Stores the list by reference and does not notify; call notifyDataSetChanged after
        // replacing it.
        this.planList = planList;
    }

    public boolean showOnlyDefaultSelection() {
        return showOnlyDefaultSelection;
    }

    public void setShowOnlyDefaultSelection(boolean showOnlyDefaultSelection) {
        // Does not redraw by itself; the row count and view types change only when the list is
        // notified and laid out again.
        this.showOnlyDefaultSelection = showOnlyDefaultSelection;
    }

    public PlanSelectedListener getPlanSelectedListener() {
        return planSelectedListener;
    }

    public void setPlanSelectedListener(PlanSelectedListener planSelectedListener) {
        this.planSelectedListener = planSelectedListener;
    }

    public Subscription getCurrentSubscription() {
        return currentSubscription;
    }

    public void setCurrentSubscription(Subscription currentSubscription) {
        this.currentSubscription = currentSubscription;
    }

    /**
     * Filled from string resources by PlansListAdapter_.init_ and read only during binding.
     */
    @StringRes(R.string.best_value)
    String bestValue;
    @StringRes(R.string.most_popular_uppercase)
    String mostPopular;
    @StringRes(R.string.get_up_to)
    String getUpToString;
    @StringRes(R.string.annual)
    String annualString;
    @StringRes(R.string.plans_button_cta)
    String plansButtonCta;
    @StringRes(R.string.currently_selected)
    String currentlySelected;
    @StringRes(R.string.monthly_camel_case)
    String monthlyString;

    /**
     * An inner class, so its click listener can read the adapter's planList and
     * planSelectedListener.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {

        View cardBackground;
        CustomFontTextView header;
        CustomFontTextView additionalPlansHeader;
        CustomFontTextView planName;
        CustomFontTextView planPrice;
        CustomFontTextView planCurrencyText;
        CustomFontTextView planCurrencySymbol;
        CustomFontTextView getUpTo;
        AppCompatButton buyButton;
        ImageView checkIcon;

        public PlanViewHolder(View view) {
            super(view);

            cardBackground = view.findViewById(R.id.card_background);
            header = (CustomFontTextView) view.findViewById(R.id.header);
            additionalPlansHeader = (CustomFontTextView) view.findViewById(R.id.additional_plans_header);
            planName = (CustomFontTextView) view.findViewById(R.id.plan_name);
            planPrice = (CustomFontTextView) view.findViewById(R.id.plan_price);
            planCurrencyText = (CustomFontTextView) view.findViewById(R.id.plan_currency_text);
            planCurrencySymbol = (CustomFontTextView) view.findViewById(R.id.plan_currency_symbol);
            getUpTo = (CustomFontTextView) view.findViewById(R.id.get_up_to);
            buyButton = (AppCompatButton) view.findViewById(R.id.buy_button);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);

            Utils.setFont(buyButton, "MaisonNeue-Bold.otf");

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap during a layout change has no position and is ignored.
                    if (planSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The plan is looked up at tap time rather than bind time, so it matches
                        // the holder's current position.
                        planSelectedListener.onPlanSelected(planList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public class CtaButtonViewHolder extends RecyclerView.ViewHolder {

        public CtaButtonViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the flag and notifying switches to full mode: getItemCount becomes
                    // planList.size() and position 1 rebinds as a plan card.
                    showOnlyDefaultSelection = false;
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Receives the Plan whose buy button was tapped.
     */
    public interface PlanSelectedListener {
        void onPlanSelected(Plan plan);
    }
}
