/*
 * Holds the channel, credential and ad-slot identifiers for one ad request, plus user data and a
 * timeout, and passes them between Android components as a Parcelable. Values come in through the
 * constructors or setters. They are read back as a string map by getMapParams, as a dash-joined
 * key by toUniqueStr, or as a debug string by toString. writeToParcel and the Parcel constructor
 * must use the same field order, because a Parcel returns values by position.
 */
package com.fn.sdk.library;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AdBean extends BaseBean implements Parcelable {
    public String channelNumber;
    public String channelName;//channel Name
    public String channelVersion;//Channel Sdk Version
    public String secretKey;
    public String thirdAppId;
    public String thirdAdsId;
    /**
     * requestId, orderId, userId and extraInfo start as empty strings, so a bean from the
     * no-argument constructor returns "" from their getters rather than null; the other strings
     * start null.
     */
    public String requestId = "";
    public String orderId = "";
    public String userId = "";
    public String extraInfo = "";
    /**
     * Set only by the nine-argument constructor or setTimeOut. It is not written to the parcel, so
     * a rebuilt copy holds 0.
     */
    public long timeOut = 0;

    public AdBean() {
    }

    /**
     * versionName is stored in channelVersion, and the arguments come as thirdAppId then
     * thirdAdsId. userId, extraInfo and timeOut keep their field defaults.
     */
    public AdBean(String requestId, String channelNumber, String channelName, String versionName, String secretKey, String thirdAppId, String thirdAdsId, String orderId) {
        this.requestId = requestId;
        this.channelNumber = channelNumber;
        this.channelName = channelName;
        this.channelVersion = versionName;
        this.secretKey = secretKey;
        this.thirdAdsId = thirdAdsId;
        this.thirdAppId = thirdAppId;
        this.orderId = orderId;
    }

    public AdBean(String requestId, String channelNumber, String channelName, String versionName, String secretKey, String thirdAppId, String thirdAdsId, String orderId, long timeOut) {
        this.requestId = requestId;
        this.channelNumber = channelNumber;
        this.channelName = channelName;
        this.channelVersion = versionName;
        this.secretKey = secretKey;
        this.thirdAdsId = thirdAdsId;
        this.thirdAppId = thirdAppId;
        this.orderId = orderId;
        this.timeOut = timeOut;
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them, with thirdAdsId
     * before thirdAppId. requestId and timeOut are not carried, so they keep their field defaults,
     * and any reordering on one side shifts every later value into the wrong field.
     */
    public AdBean(Parcel in) {
        channelNumber = in.readString();
        channelName = in.readString();
        channelVersion = in.readString();
        secretKey = in.readString();
        thirdAdsId = in.readString();
        thirdAppId = in.readString();
        orderId = in.readString();
        userId = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild an AdBean from a Parcel and to size typed
     * arrays; Parcelable finds it only under the name CREATOR.
     */
    public static final Creator<AdBean> CREATOR = new Creator<AdBean>() {
        @Override
        public AdBean createFromParcel(Parcel in) {
            return new AdBean(in);
        }

        @Override
        public AdBean[] newArray(int size) {
            return new AdBean[size];
        }
    };

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String versionName) {
        this.channelVersion = versionName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public void setThirdAdsId(String thirdAdsId) {
        this.thirdAdsId = thirdAdsId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String rid) {
        this.requestId = rid;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A null argument is ignored and the previous value kept, so a userId set only through this
     * setter never becomes null.
     */
    public void setUserId(String userId) {
        if (userId != null) {
            this.userId = userId;
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Same null guard as setUserId: setExtraInfo(null) leaves the current value in place.
     */
    public void setExtraInfo(String extraInfo) {
        if (extraInfo != null) {
            this.extraInfo = extraInfo;
        }
    }

    /**
     * Builds a new HashMap on each call with ten entries, and userId appears under both userId and
     * userIdentifier. Fields that were never set go in as null values, which HashMap accepts.
     */
    public Map<String, String> getMapParams() {
        Map<String, String> params = new HashMap<>();
        params.put("channelNumber", getChannelNumber());
        params.put("channelName", getChannelName());
        params.put("channelVersion", getChannelVersion());
        params.put("secretKey", getSecretKey());
        params.put("thirdAppId", getThirdAppId());
        params.put("thirdAdsId", getThirdAdsId());
        params.put("orderId", getOrderId());
        params.put("userId", getUserId());
        params.put("extraInfo", getExtraInfo());
        params.put("userIdentifier", getUserId());
        return params;
    }

    /**
     * Joins channelName, the tag and any non-empty third-party ids with dashes. For example,
     * channelName "chan", tag "t", thirdAppId "a1" and an empty thirdAdsId give "chan-t-a1". A
     * null channelName is appended as the text "null", and the tag is included even when empty.
     */
    public String toUniqueStr(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append(channelName);
        sb.append("-");
        sb.append(tag);
        if (!TextUtils.isEmpty(thirdAppId)) {
            sb.append("-");
            sb.append(thirdAppId);
        }
        if (!TextUtils.isEmpty(thirdAdsId)) {
            sb.append("-");
            sb.append(thirdAdsId);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdBean{");
        sb.append("channelNumber='").append(channelNumber).append('\'');
        sb.append(", channelName='").append(channelName).append('\'');
        sb.append(", channelVersion='").append(channelVersion).append('\'');
        sb.append(", secretKey='").append(secretKey).append('\'');
        sb.append(", thirdAppId='").append(thirdAppId).append('\'');
        sb.append(", thirdAdsId='").append(thirdAdsId).append('\'');
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", extraInfo='").append(extraInfo).append('\'');
        sb.append(", timeOut=").append(timeOut);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine strings in the order the Parcel constructor reads them, so a new field must go
     * at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelNumber);
        dest.writeString(channelName);
        dest.writeString(channelVersion);
        dest.writeString(secretKey);
        dest.writeString(thirdAdsId);
        dest.writeString(thirdAppId);
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(extraInfo);
    }
}
