/*
 * Holds one delivery address and carries it between Android components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel, and CREATOR rebuilds an instance through the
 * protected Parcel constructor, which must read the same fields in the same order. Two instances
 * are equal by addressId when both have one. Otherwise they are compared on a subset of the
 * contact and location fields.
 */
package com.jalsalia.cart.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.synerel.base.utils.ObjectUtils;

public class AddressInfo implements Parcelable {

    public String addressId;
    public String countryId;
    public String areaId;
    public String areaName;
    public String address;
    public String consignee;
    public String mobile;
    public String telephone;
    public String transportDay;

    // 是否设置为常用地址
    boolean isDefault;

    public String postCode;
    public String remark;
    //是否为详情中的当前地址
    boolean isCurrent;

    /**
     * Reads fields in exactly the order writeToParcel writes them (addressId, consignee, mobile,
     * telephone, countryId, ...), not in declaration order. Adding, removing or reordering a field
     * on one side without the other shifts every later read onto the wrong value.
     */
    protected AddressInfo(Parcel in) {
        addressId = in.readString();
        consignee = in.readString();
        mobile = in.readString();
        telephone = in.readString();
        countryId = in.readString();
        areaId = in.readString();
        areaName = in.readString();
        address = in.readString();
        transportDay = in.readString();
        // Flags travel as ints: any positive value reads as true, and writeToParcel only ever
        // writes 1 or 0.
        isDefault = in.readInt() > 0;
        postCode = in.readString();
        remark = in.readString();
        isCurrent = in.readInt() > 0;
    }

    /**
     * No-argument constructor leaves every field null or false, for callers that fill the object
     * through setters or direct field access.
     */
    public AddressInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(consignee);
        dest.writeString(mobile);
        dest.writeString(telephone);
        dest.writeString(countryId);
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeString(address);
        dest.writeString(transportDay);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeString(postCode);
        dest.writeString(remark);
        dest.writeInt(isCurrent ? 1 : 0);
    }

    /**
     * Android looks up this static field to unparcel the type; createFromParcel delegates to the
     * Parcel constructor and newArray allocates an empty array of the requested size.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTransportDay() {
        return transportDay;
    }

    public void setTransportDay(String transportDay) {
        this.transportDay = transportDay;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    @Override
    public String toString() {
        // Covers all thirteen fields, so the two flags show up as true or false next to the quoted
        // strings.
        return "AddressInfo{" + "addressId=" + addressId + ", countryId='" + countryId + '\'' + ", areaId='"
                + areaId + '\'' + ", areaName='" + areaName + '\'' + ", address='" + address + '\''
                + ", consignee='" + consignee + '\'' + ", mobile='" + mobile + '\'' + ", telephone='" + telephone + '\''
                + ", transportDay='" + transportDay + '\'' + ", isDefault=" + isDefault + ", postCode='" + postCode
                + '\'' + ", remark='" + remark + '\'' + ", isCurrent=" + isCurrent + '}';
    }

    @Override
    public boolean equals(Object object) {
        // Starts true so the last branch only has to clear it; falling through every branch means
        // the field comparison found no difference.
        boolean bRet = true;

        if (!(object instanceof AddressInfo)) {
            bRet = false;
        } else if (this == object) {
            bRet = true;
        } else if (!TextUtils.isEmpty(addressId) && !TextUtils.isEmpty(((AddressInfo) object).addressId)) {
            bRet = ObjectUtils.equals(addressId, ((AddressInfo) object).addressId);
        } else if (!ObjectUtils.equals(consignee, ((AddressInfo) object).consignee)
                || !ObjectUtils.equals(mobile, ((AddressInfo) object).mobile)
                || !ObjectUtils.equals(transportDay, ((AddressInfo) object).transportDay)
                || !ObjectUtils.equals(areaId, ((AddressInfo) object).areaId)
                || !ObjectUtils.equals(address, ((AddressInfo) object).address)) {
            // Reached only when either side lacks an id: any mismatch in consignee, mobile,
            // transportDay, areaId or address makes them unequal. countryId, areaName, telephone,
            // postCode, remark and both flags are never compared.
            bRet = false;
        }
        return bRet;
    }

    @Override
    public int hashCode() {
        // Equality may hold by addressId or by fields, so no field-based hash stays consistent with equals.
        return 0;
    }
}
