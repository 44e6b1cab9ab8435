/*
 * Holds two balances as doubles, read from the JSON keys ETH and EMU set by the field annotations;
 * the getters and setters share those properties, and a missing key leaves 0.0.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletBalance implements Serializable {

    @JsonProperty("ETH")
    private double eth;

    @JsonProperty("EMU")
    private double emu;

    public double getEMU() {
        return emu;
    }

    public void setEMU(double emu) {
        this.emu = emu;
    }

    public double getETH() {
        return eth;
    }

    public void setETH(double eth) {
        this.eth = eth;
    }
}
