/*
 * Holds one delivery address of the buyer and carries it between screens as a Parcelable.
 * writeToParcel writes the id and then eight strings in a fixed order, and CREATOR's
 * createFromParcel reads them back in that same order into a new instance. Latitude, longitude and
 * the default flag are kept as strings, not numbers.
 */
package com.drarilor.business.supply.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An address of the buyer; handed between the address screens as a Parcelable extra ("address"). */
public class SupplyAddress implements Parcelable {
    private int id;
    private String receiverName;
    private String receiverMobile;
    /**
     * Has a getter but no setter in this class; createFromParcel fills it directly.
     */
    private String receiverSex;
    private String receiverAddress;
    private String receiverDetailAddress;
    private String latitude;
    private String longitude;
    /**
     * Kept as a string, not a boolean, and has no setter here; createFromParcel fills it directly.
     */
    private String isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverSex() {
        return receiverSex;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverDetailAddress() {
        return receiverDetailAddress;
    }

    public void setReceiverDetailAddress(String receiverDetailAddress) {
        this.receiverDetailAddress = receiverDetailAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIsDefault() {
        return isDefault;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the parcel format: createFromParcel reads the same nine
        // values in the same order, so adding, removing or reordering a field must be done in both
        // places, or every later value lands in the wrong field.
        out.writeInt(id);
        // writeString accepts null and readString gives it back as null, so unset strings survive
        // the trip.
        out.writeString(receiverName);
        out.writeString(receiverMobile);
        out.writeString(receiverSex);
        out.writeString(receiverAddress);
        out.writeString(receiverDetailAddress);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeString(isDefault);
    }

    public static final Creator<SupplyAddress> CREATOR = new Creator<SupplyAddress>() {
        @Override
        public SupplyAddress createFromParcel(Parcel in) {
            // Private fields are assigned directly, which the anonymous class may do because it is
            // nested in SupplyAddress; this is how receiverSex and isDefault get values without
            // setters.
            SupplyAddress a = new SupplyAddress();
            a.id = in.readInt();
            a.receiverName = in.readString();
            a.receiverMobile = in.readString();
            a.receiverSex = in.readString();
            a.receiverAddress = in.readString();
            a.receiverDetailAddress = in.readString();
            a.latitude = in.readString();
            a.longitude = in.readString();
            a.isDefault = in.readString();
            return a;
        }

        @Override
        public SupplyAddress[] newArray(int size) {
            // Returns an array of nulls of the given size for Parcel to fill.
            return new SupplyAddress[size];
        }
    };
}
