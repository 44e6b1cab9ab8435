/*
 * A concrete subclass of PurchaseExtraCreditDialog. It supplies string resources, fragment
 * arguments, controller and reporter instances, view references and click listeners. onCreate runs
 * init_ under this fragment's own OnViewChangedNotifier, and onCreateView inflates the layout.
 * onViewCreated then fires that notifier, so onViewChanged binds the views and finally calls
 * afterViewsInjection. Billing calls go to BackgroundExecutor under ids that the base onDestroy
 * cancels, while methods that touch views are run on the main thread. FragmentBuilder_ creates
 * instances with their plan and sale flag.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.LocalyticsReporter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseExtraCreditDialog_
    extends PurchaseExtraCreditDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys; injectFragmentArguments_ and FragmentBuilder_ use the same literals.
     */
    public static final String IS_ON_SALE_ARG = "isOnSale";
    public static final String PLAN_ARG = "plan";
    private View contentView_;
    /**
     * Listeners registered while this notifier is current are told when the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans stored through putBean, keyed by their class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration in init_ lands on it,
        // then restores the previous one so other components are unaffected. init_ runs first so
        // that strings, arguments and helpers are set before the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so every lookup then yields
        // null; the cast is unchecked.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the dialog layout only when the superclass returned no view; false leaves
        // attaching it to the fragment.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_purchase_extra_credit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference once the view is gone, so late callbacks see null views
        // rather than detached ones. The plan, strings and helpers survive for a new view.
        super.onDestroyView();
        contentView_ = null;
        planName = null;
        price = null;
        onSale = null;
        bonus = null;
        credits = null;
        creditCard = null;
        creditCardCharged = null;
        paymentIcon = null;
        plusIcon = null;
        purchaseBTN = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which onCreate has, for the resources and the helper
        // instances below.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        creditCardChargedStr = resources_.getString(R.string.credit_card_charged);
        purchasing = resources_.getString(R.string.purchasing);
        savePercentage = resources_.getString(R.string.save_percentage);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        extra_credit_not_available = resources_.getString(R.string.extra_credit_not_available);
        purchasesOnHold = resources_.getString(R.string.purchases_on_hold);
        billingProcessorDeclined = resources_.getString(R.string.billing_processor_declined);
        // Arguments are read here, before any view is bound or afterViewsInjection reads plan and
        // isOnSale.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        billingController = BillingController_.getInstance_(getActivity());
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, after the base class has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PurchaseExtraCreditDialog_.FragmentBuilder_ builder() {
        return new PurchaseExtraCreditDialog_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; returns null for a class never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null and leaves that field null. Click listeners are attached only to
        // views that exist.
        planName = ((TextView) hasViews.internalFindViewById(R.id.plan_name));
        price = ((TextView) hasViews.internalFindViewById(R.id.price));
        onSale = ((RelativeLayout) hasViews.internalFindViewById(R.id.on_sale));
        bonus = ((TextView) hasViews.internalFindViewById(R.id.bonus));
        credits = ((TextView) hasViews.internalFindViewById(R.id.credits));
        creditCard = ((LinearLayout) hasViews.internalFindViewById(R.id.credit_card));
        creditCardCharged = ((TextView) hasViews.internalFindViewById(R.id.credit_card_charged));
        paymentIcon = ((ImageView) hasViews.internalFindViewById(R.id.payment_icon));
        plusIcon = ((ImageView) hasViews.internalFindViewById(R.id.plus_icon));
        purchaseBTN = ((AppCompatButton) hasViews.internalFindViewById(R.id.purchase));
        View view_plan_box = hasViews.internalFindViewById(R.id.plan_box);
        View view_change = hasViews.internalFindViewById(R.id.change);
        if (view_plan_box!= null) {
            view_plan_box.setOnClickListener(new View.OnClickListener() {


                                                 @Override
                                                 public void onClick(View view) {
                                                     PurchaseExtraCreditDialog_.this.onPlanBoxClick();
                                                 }

                                             }
            );
        }
        if (view_change!= null) {
            view_change.setOnClickListener(new View.OnClickListener() {


                                               @Override
                                               public void onClick(View view) {
                                                   PurchaseExtraCreditDialog_.this.onChange();
                                               }

                                           }
            );
        }
        if (purchaseBTN!= null) {
            purchaseBTN.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PurchaseExtraCreditDialog_.this.onPurchase();
                }

            }
            );
        }
        // Called last, after all fields and listeners are bound, because it reads the views and
        // may dismiss the dialog.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // An absent key leaves the field as it was, null for a new fragment.
            if (args_.containsKey("plan")) {
                plan = ((Plan) args_.getSerializable("plan"));
            }
            if (args_.containsKey("isOnSale")) {
                isOnSale = ((Boolean) args_.getSerializable("isOnSale"));
            }
        }
    }

    @Override
    void showProgress(final String messageId) {
        // On the main thread the call runs at once. From any other thread it is posted with no
        // delay and the caller continues without waiting, so the progress may appear after later
        // steps have begun.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(messageId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseExtraCreditDialog_.super.showProgress(messageId);
                }

            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Same main-thread rule as showProgress, used when a background purchase succeeds.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseExtraCreditDialog_.super.dismissProgress();
                }

            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // Failure messages from the background purchase reach the view through this path.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseExtraCreditDialog_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    void updatePaymentInfo(final String number, final String type, final String email) {
        // The background loadSavedPaymentDetails relies on this so that the icon, text and button
        // are only changed on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePaymentInfo(number, type, email);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseExtraCreditDialog_.super.updatePaymentInfo(number, type, email);
                }

            }, 0L);
        }
    }

    @Override
    public void onPaymentMethodChangedEvent() {
        // An RxBus event that arrives on another thread is moved here to the main thread before
        // the reload starts.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onPaymentMethodChangedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PurchaseExtraCreditDialog_.super.onPaymentMethodChangedEvent();
                }

            }, 0L);
        }
    }

    @Override
    void purchaseBooster() {
        // Runs the blocking purchase on a background thread under the id "purchase_booster" with
        // no delay. The base onDestroy cancels tasks by this id, interrupting one in progress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("purchase_booster", 0L, "") {


            @Override
            public void execute() {
                try {
                    PurchaseExtraCreditDialog_.super.purchaseBooster();
                } catch (Throwable e) {
                    // Any exception, including one from the billing call, is passed to the default
                    // uncaught-exception handler rather than staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadSavedPaymentDetails() {
        // Same pattern under the id "load_saved_payment_details", which onDestroy also cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_saved_payment_details", 0L, "") {


            @Override
            public void execute() {
                try {
                    PurchaseExtraCreditDialog_.super.loadSavedPaymentDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments in a Bundle and builds this subclass, so callers get the binding and
     * threading above even though build returns the base type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PurchaseExtraCreditDialog_.FragmentBuilder_, PurchaseExtraCreditDialog>
    {


        @Override
        public PurchaseExtraCreditDialog build() {
            PurchaseExtraCreditDialog_ fragment_ = new PurchaseExtraCreditDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PurchaseExtraCreditDialog_.FragmentBuilder_ plan(Plan plan) {
            // Plan must be Serializable; injectFragmentArguments_ reads it back with
            // getSerializable.
            args.putSerializable("plan", plan);
            return this;
        }

        public PurchaseExtraCreditDialog_.FragmentBuilder_ isOnSale(Boolean isOnSale) {
            // Stored as a boxed Boolean; if this is never called, isOnSale stays null.
            args.putSerializable("isOnSale", isOnSale);
            return this;
        }

    }

}
