/*
 * Lists crypto wallets, each with a shortened address and a balance in EMU, and forwards taps on a
 * row's disconnect control to a DisconnectWallet listener. The adapter removes nothing on that
 * tap; the listener decides. removeWallet drops a wallet from the list and redraws every row.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.CryptoWallet;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CryptoWalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Stored by reference from setWallets, so removeWallet changes the caller's list, which must
     * accept remove.
     */
    private List<CryptoWallet> wallets = new ArrayList<>();
    private DisconnectWallet disconnectWalletListener;

    /**
     * A format string from resources, filled by CryptoWalletAdapter_.init_. The formatted balance
     * is passed to it as the argument.
     */
    String emuValue;

    public CryptoWalletAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_crypto_wallet, parent, false);
        RecyclerView.ViewHolder viewHolder = new SimpleViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;

        CryptoWallet wallet = wallets.get(position);

        String address = wallet.getAddress();

        // Show only the start of long addresses
        if(address.length() >= 7)
            address = wallet.getAddress().substring(0,6);

        // FLOOR never rounds up: 1.23456 shows as 1.2345 and 0.00009 shows as 0. '#' drops
        // trailing zeros, so 2.5 shows as 2.5.
        DecimalFormat decimalFormat= new DecimalFormat("#.####");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        String res = decimalFormat.format(wallet.getBalance().getEMU());

        // Example: "abcdefgh" shows as "abcdef...". A 6-character address stays whole but still
        // gets "...".
        viewHolder.address.setText(address+"...");
        viewHolder.balance.setText(String.format(emuValue, res));
    }


    @Override
    public int getItemCount() {
        return wallets.size();
    }

    public List<CryptoWallet> getWallets() {
        return wallets;
    }

    public void setWallets(List<CryptoWallet> wallets) {
        this.wallets = wallets;
    }

    public DisconnectWallet getDisconnectWalletListener() {
        return disconnectWalletListener;
    }

    public void removeWallet(CryptoWallet wallet){
        wallets.remove(wallet);
        // remove drops only the first element equal to the wallet. notifyDataSetChanged rebinds
        // all rows instead of animating a single removal.
        notifyDataSetChanged();
    }

    public void setDisconnectWalletListener(DisconnectWallet disconnectWalletListener) {
        this.disconnectWalletListener = disconnectWalletListener;
    }

    public interface DisconnectWallet{
        void onDisconnectWallet(CryptoWallet wallet);
    }

    /**
     * Non-static, so the click handler can read the adapter's wallets and listener.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        CustomFontTextView address;
        CustomFontTextView balance;
        View disconnectWallet;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            address = (CustomFontTextView) itemView.findViewById(R.id.address);
            balance = (CustomFontTextView) itemView.findViewById(R.id.balance);

            disconnectWallet = itemView.findViewById(R.id.disconnect_wallet);
            disconnectWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects earlier removals.
                    // NO_POSITION, returned when the holder has no current adapter position, is
                    // skipped.
                    int position = getAdapterPosition();
                    if(disconnectWalletListener != null && position != RecyclerView.NO_POSITION)
                        disconnectWalletListener.onDisconnectWallet(wallets.get(position));
                }
            });
        }
    }

}
