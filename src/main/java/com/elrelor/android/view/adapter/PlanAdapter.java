/*
 * Shows subscription plans as cards in a RecyclerView and reports taps on each card's buy button.
 * A caller fills the adapter through its setters (plan list, current subscription, bonus flag,
 * click listener). onBindViewHolder reads that shared state to pick each card's texts, header
 * badge and selected-plan highlight. The annotation library injects the context and the string
 * resources. The setters only store values, so cards already on screen change only after the
 * caller triggers a rebind.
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
import com.elrelor.android.controller.enumeration.PlanPricingId;
import com.elrelor.android.controller.enumeration.Pitch;
import com.elrelor.android.controller.model.MembershipBonus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    /**
     * Stored by reference in setPlanList, not copied; positions in this list are the adapter
     * positions used both for binding and for clicks.
     */
    private List<Plan> planList = new ArrayList<>();

    /**
     * Null means there is no subscription: buy buttons then show the sign-up text, and no card
     * gets the check mark.
     */
    private Subscription currentSubscription;

    /**
     * When true, a plan's membership bonus wins over every other header badge.
     */
    private boolean showBonuses;

    private OnItemClickListener onItemClickListener;

    @RootContext
    Context context;

    /**
     * Format strings filled in from resources by the annotation library; planDescription,
     * bonusValue and onlyPrice are each given one argument through String.format.
     */
    @StringRes(R.string.plan_description)
    String planDescription;
    @StringRes(R.string.sign_up_now_promo)
    String signUpNowPromo;
    @StringRes(R.string.bonus_value)
    String bonusValue;
    @StringRes(R.string.only_price)
    String onlyPrice;
    @StringRes(R.string.most_popular_uppercase)
    String mostPopular;
    @StringRes(R.string.best_value)
    String bestValue;
    @StringRes(R.string.open_access_description)
    String openAccessDescription;

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the card the parent's layout
        // params while RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_plan, viewGroup, false);
        return new PlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        Plan plan = planList.get(position);

        // Currency.getInstance needs an ISO 4217 code and throws IllegalArgumentException for an
        // unknown one; the symbol it returns is localised for the default locale.
        String currencyString = plan.getCurrency().toString();
        String currencySymbol = Currency.getInstance(currencyString).getSymbol();

        holder.planName.setText(plan.getName());
        holder.planCurrencyText.setText(currencyString);
        holder.planCurrencySymbol.setText(currencySymbol);
        holder.planPrice.setText(plan.getCreditAmount());

        // Open-access plans get a fixed description; other plans format their estimated tracks per
        // month into planDescription.
        if (isOpenAccess(plan)) {
            holder.getUpTo.setText(openAccessDescription);
        } else {
            holder.getUpTo.setText(String.format(planDescription, plan.getBenefits().getEstimatedTracksPerMonth()));
        }

        // Example: with a subscription, symbol "$" and price 9.99, onlyPrice receives "$9.99";
        // with no subscription the sign-up promo text is shown instead.
        holder.buyButton.setText(currentSubscription == null ? signUpNowPromo : String.format(onlyPrice, currencySymbol + plan.getPrice()));

        // Header priority, first match wins: the bonus (only when showBonuses is on and the bonus
        // has an amount), then a BEST_VALUE pitch, then the first card as most popular. Other
        // cards use INVISIBLE, so the header keeps its space and card contents stay aligned.
        MembershipBonus membershipBonus = plan.getBenefits().getMembershipBonus();
        if (showBonuses && membershipBonus != null && membershipBonus.getAmount() != null) {
            holder.header.setText(String.format(bonusValue, currencySymbol + membershipBonus.getAmount()));
            holder.header.setVisibility(View.VISIBLE);
        } else if (plan.getBenefits().getPitch() == Pitch.BEST_VALUE) {
            holder.header.setText(bestValue);
            holder.header.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            holder.header.setText(mostPopular);
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.INVISIBLE);
        }
        // Hidden on every bind, so a recycled card never keeps it.
        holder.additionalPlansHeader.setVisibility(View.GONE);

        // The subscribed plan is matched by planId equality; both branches set the icon and the
        // background so a recycled holder never keeps another card's highlight.
        Plan subscribedPlan = currentSubscription != null ? currentSubscription.getPlan() : null;
        if (subscribedPlan != null && subscribedPlan.getPlanId().equals(plan.getPlanId())) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.cardBackground.setBackgroundResource(R.drawable.blue_outlined_background);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.cardBackground.setBackground(null);
        }
    }

    /**
     * True only for a non-null pricing id equal to the annual or the monthly open-access value; a
     * null id returns false without comparing.
     */
    private boolean isOpenAccess(Plan plan) {
        return plan.getPlanPricingId() != null
                && (plan.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_ANNUAL.getValue())
                || plan.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_MONTHLY.getValue()));
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    public void setPlanList(List<Plan> planList) {
        this.planList = planList;
    }

    public void setCurrentSubscription(Subscription currentSubscription) {
        this.currentSubscription = currentSubscription;
    }

    public void setShowBonuses(boolean showBonuses) {
        this.showBonuses = showBonuses;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the card's views once per inflated layout, so binds do not search the view tree
     * again.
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

            // Reads the adapter's listener and list at tap time, so setters called after binding
            // still take effect.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is NO_POSITION while the item is being removed or a
                        // layout is pending; such taps are dropped so the list is never indexed
                        // with it.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The listener receives two values: the Plan and its position.
                        onItemClickListener.onClick(planList.get(position), position);
                    }
                }
            });
        }
    }
}
