/*
 * Stand-in for the KS network SDK's loss notice: the winning network and its eCPM.
 */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    private String adnName;
    private int adnType;
    private int winEcpm;

    public void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    public void setAdnType(int adnType) {
        this.adnType = adnType;
    }

    public void setWinEcpm(int winEcpm) {
        this.winEcpm = winEcpm;
    }

    public String getAdnName() {
        return adnName;
    }

    public int getWinEcpm() {
        return winEcpm;
    }
}
