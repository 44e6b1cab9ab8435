/*
 * Wallet record read from JSON, with a nested balance. It is Serializable, so WalletBalance must
 * be serializable too when a wallet is written.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CryptoWallet implements Serializable {

	/**
	 * Boxed, so an absent id stays null.
	 */
	private Long id;

	private String address;

	private WalletBalance balance;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public WalletBalance getBalance() {
		return balance;
	}

	public void setBalance(WalletBalance balance) {
		this.balance = balance;
	}
}
