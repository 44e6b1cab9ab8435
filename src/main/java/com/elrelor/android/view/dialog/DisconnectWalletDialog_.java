/*
 * Makes the wallet-disconnect dialog work at runtime. onCreate loads the two message strings, the
 * wallet argument and the controller fields, and onCreateView supplies or inflates the layout.
 * onViewCreated then triggers onViewChanged, which binds the cancel and disconnect buttons.
 * disconnectWallet is pushed onto a background task, while showProgress, dismissProgress and
 * showMessage are forced onto the main thread. Fragments should be created through builder() so
 * the wallet reaches the arguments bundle.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.controller.TokenController_;
import com.elrelor.android.controller.model.CryptoWallet;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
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

public final class DisconnectWalletDialog_ extends DisconnectWalletDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same key that injectFragmentArguments_ reads and FragmentBuilder_.wallet writes.
     */
    public final static String WALLET_ARG = "wallet";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes init_'s listener registration attach to this dialog's notifier, then restores
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate so the strings, wallet and tokenController are set by the
        // time the parent and later callbacks use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null while no view exists, which turns every lookup in onViewChanged into a skipped
        // binding.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the disconnect layout, unattached to container, only when the
        // parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_disconnect_wallet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so later lookups return null instead of touching a destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Reads strings from the hosting activity, so the fragment must be attached when onCreate
        // runs.
        final Resources resources = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded eagerly, so the background disconnect can read both messages without touching
        // resources.
        errorDisconnectingWallet = resources.getString(R.string.error_disconnecting_wallet);
        walletDisconnected = resources.getString(R.string.wallet_disconnected);
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        tokenController = TokenController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the listeners registered in init_, wiring the buttons now that the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; a class with no stored bean yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        // Storing a bean for an already present class overwrites the old one.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_btn_cancel = (hasViews.internalFindViewById(R.id.cancel));
        View view_btn_disconnect = (hasViews.internalFindViewById(R.id.disconnect));
        // A missing id leaves that button without a click handler.
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisconnectWalletDialog_.this.onCancelClick();
                }

            }
            );
        }
        if (view_btn_disconnect!= null) {
            view_btn_disconnect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisconnectWalletDialog_.this.onDisconnectClick();
                }

            }
            );
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If the bundle or the wallet key is missing, wallet is left unchanged, and
        // onDisconnectClick then does nothing while wallet is null.
        if (args_ != null) {
            if (args_.containsKey("wallet")) {
                wallet = ((CryptoWallet) args_.getSerializable("wallet"));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder <FragmentBuilder_, DisconnectWalletDialog>
    {


        @Override
        public DisconnectWalletDialog build() {
            // The subclass is what gets shown, so the injection and button wiring above are
            // applied.
            DisconnectWalletDialog_ fragment_ = new DisconnectWalletDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ wallet(CryptoWallet wallet) {
            this.args.putSerializable("wallet", wallet);
            return this;
        }

    }

    @Override
    void showProgress(final String message) {
        // On the main thread the parent runs directly. Otherwise the call is posted to the UI
        // thread with zero delay and runs asynchronously; dismissProgress and showMessage follow
        // the same rule.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DisconnectWalletDialog_.super.showProgress(message);
                }

            }
            , 0);
        }
    }

    @Override
    void dismissProgress() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DisconnectWalletDialog_.super.dismissProgress();
                }

            }
            , 0);
        }
    }

    @Override
    void showMessage(final String message) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DisconnectWalletDialog_.super.showMessage(message);
                }

            }
            , 0);
        }
    }

    @Override
    void disconnectWallet(final CryptoWallet wallet) {
        // Returns immediately and runs the parent's disconnectWallet on a background thread tagged
        // disconnect_wallet. A throwable from it goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("disconnect_wallet", 0, "") {


            @Override
            public void execute() {
                try {
                    DisconnectWalletDialog_.super.disconnectWallet(wallet);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
