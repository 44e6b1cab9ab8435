/*
 * Shows the wallets in the wallets field as a list, or an empty-state view when there are none,
 * and lets the user open a disconnect dialog for one. onCreate subscribes to the RxBus subject for
 * CryptoWalletEvent. A removal event takes that wallet out of the adapter and closes the screen
 * once the list is empty. The subscription is disposed in onDestroy. The wallets field is read
 * once, after the views are bound, so it must be set before then.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.CryptoWallet;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.CryptoWalletEvent;
import com.elrelor.android.view.adapter.CryptoWalletAdapter;
import com.elrelor.android.view.dialog.DisconnectWalletDialog_;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_token_balance_details)
public class TokenBalanceDetailsActivity extends BaseActivityWithMiniPlayer implements CryptoWalletAdapter.DisconnectWallet {

    @ViewById
    View noWallet;
    @ViewById
    RecyclerView walletList;
    @Bean
    CryptoWalletAdapter adapter;

    /**
     * Read only in afterViewsInjection. Null or empty shows noWallet instead of the list.
     */
    public ArrayList<CryptoWallet> wallets;

    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filters by exact class, so subclasses of CryptoWalletEvent are dropped before the
        // checked cast.
        disposable = RxBus.getSubject()
                .filter(o -> o.getClass().equals(CryptoWalletEvent.class))
                .subscribe(o -> {
                    if (o instanceof CryptoWalletEvent) {
                        onCryptoWalletEvent((CryptoWalletEvent) o);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Settings / Token Balance Details");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops bus events from reaching this activity after it is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        // From Lollipop on, clears the translucent status bar and colours it status_bar_blue. The
        // system-bar-backgrounds flag is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_blue));
        }

        getSupportActionBar().setTitle(getString(R.string.emu_wallet));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter, its disconnect listener and the layout manager are attached only when there
        // are wallets.
        if (wallets == null || wallets.isEmpty()) {
            noWallet.setVisibility(View.VISIBLE);
            walletList.setVisibility(View.GONE);
        } else {
            walletList.setVisibility(View.VISIBLE);
            noWallet.setVisibility(View.GONE);
            adapter.setWallets(wallets);
            adapter.setDisconnectWalletListener(this);
            walletList.setLayoutManager(new LinearLayoutManager(this));
            walletList.setAdapter(adapter);
        }
    }

    @Override
    public void onDisconnectWallet(CryptoWallet wallet) {
        // Opens the disconnect dialog for the chosen wallet under the fragment tag
        // disconnect_wallet.
        DisconnectWalletDialog_.builder()
                .wallet(wallet)
                .build()
                .show(getSupportFragmentManager(), "disconnect_wallet");
    }

    public void onCryptoWalletEvent(CryptoWalletEvent event) {
        // Only removal events are handled. For example, with one wallet left, removing it makes
        // the count 0 and the screen finishes.
        if (event.removed) {
            adapter.removeWallet(event.wallet);
            if (adapter.getItemCount() == 0) {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled above simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
