package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.CryptoWallet;

import java.util.ArrayList;

/**
 * The type Get crypto wallet details response.
 */
public class GetCryptoWalletDetailsResponse extends BillingResponse {

	/**
	 * The same list instance is stored and returned, so callers share it with this response.
	 */
	private ArrayList<CryptoWallet> walletList;
        /**
         * Each default is held on its own; nothing here checks that it also appears in walletList,
         * and either may be null.
         */
        private CryptoWallet defaultWalletForPayment;
        private CryptoWallet defaultWalletForCredit;

	/**
	 * Get wallet list array list.
	 *
	 * @return the array list
	 */
	public ArrayList<CryptoWallet> getWalletList() {
            return walletList;
	}

	/**
	 * Sets wallet list.
	 *
	 * @param walletList the wallet list
	 */
	public void setWalletList(ArrayList<CryptoWallet> walletList) {
            this.walletList = walletList;
	}

        public CryptoWallet getDefaultWalletForPayment() {
            return defaultWalletForPayment;
        }

        public void setDefaultWalletForPayment(CryptoWallet defaultWalletForPayment) {
            this.defaultWalletForPayment = defaultWalletForPayment;
        }

        public CryptoWallet getDefaultWalletForCredit() {
            return defaultWalletForCredit;
        }

        public void setDefaultWalletForCredit(CryptoWallet defaultWalletForCredit) {
            this.defaultWalletForCredit = defaultWalletForCredit;
        }
}
