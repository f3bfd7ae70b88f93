package com.jalsalia.cart.model.entity;

/**
 * The user's gift card account: number (fid), coupon type, balances and expiry ("yyyy-MM-dd").
 * Two infos of the same card (same fid) are equal.
 */
public class GiftCardInfo {

    public String fid;
    public String type;
    public String availableMoney;
    public String lockedMoney;
    public String smallMoney;
    public String stopTime;

    public String getFid() {
        return fid;
    }

    public String getType() {
        return type;
    }

    public String getAvailableMoney() {
        return availableMoney;
    }

    public String getLockedMoney() {
        return lockedMoney;
    }

    public String getSmallMoney() {
        return smallMoney;
    }

    public String getStopTime() {
        return stopTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftCardInfo)) {
            return false;
        }
        GiftCardInfo other = (GiftCardInfo) o;
        return fid == null ? other.fid == null : fid.equals(other.fid);
    }

    @Override
    public int hashCode() {
        return fid == null ? 0 : fid.hashCode();
    }
}
