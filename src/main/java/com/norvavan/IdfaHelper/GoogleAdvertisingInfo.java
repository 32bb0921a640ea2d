/*
 * Mutable holder for an advertising ID and its limit-ad-tracking flag, which IdfaGetter fills from
 * the Play services result; built with the no-argument constructor it starts with a null ID and
 * tracking not limited.
 */
package com.norvavan.IdfaHelper;

public class GoogleAdvertisingInfo {

    private String advertisingId = null;
    private boolean limitAdTrackingEnabled = false;

    public GoogleAdvertisingInfo() { }

    public GoogleAdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean getLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setLimitAdTrackingEnabled(boolean limitAdTrackingEnabled) {
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }
}
