// Stand-in for the TopOn ad SDK (ad service, not served anywhere): only the members this SDK calls; ads load and show at once.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final double ecpm;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
        // each unit bids its own price
        this.ecpm = Math.abs(placementId.hashCode() % 1000) / 10.0;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{" + placementId + ", ecpm=" + ecpm + "}";
    }
}
