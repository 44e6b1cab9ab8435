/*
 * Entitlement read from JSON with its origin, remaining balance, currency and expiry. Equality and
 * hashing use only the origin, so two rights with the same origin count as equal. A set of rights
 * therefore holds at most one per origin.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.Currency;
import com.elrelor.android.controller.enumeration.Origin;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Right {

	private Origin origin;

	/**
	 * Keeps the balance as the string that was received; it is not parsed into a number here.
	 */
	private String balanceRemaining;

	private Currency currency;

	private Date expirationDate;

	public Right() {
	}

	/**
	 * Builds a right with only an origin, which is enough to match a stored right through equals,
	 * for example contains(new Right(Origin.BOOSTER)).
	 */
	public Right(Origin origin) {
		this.origin = origin;
	}

	public Origin getOrigin() {
		return origin;
	}

	public void setOrigin(Origin origin) {
		this.origin = origin;
	}

	public String getBalanceRemaining() {
		return balanceRemaining;
	}

	public void setBalanceRemaining(String balanceRemaining) {
		this.balanceRemaining = balanceRemaining;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Right)) {
			return false;
		}
		// Enum constants are singletons, so == compares origins exactly; two rights that both have
		// a null origin are equal.
		return origin == ((Right) o).origin;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: only the origin is hashed, and a null origin hashes to 0.
		return origin != null ? origin.hashCode() : 0;
	}
}
