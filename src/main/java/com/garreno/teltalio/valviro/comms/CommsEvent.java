/*
 * Carries one call or SMS status update as a Parcelable, so it can travel inside a Bundle to the
 * alarm activity. writeToParcel and the private reading constructor handle the same six fields in
 * the same order, and CREATOR is the way back in. The public constructor sets only type, names and
 * status. callDurationSeconds has no setter, so it is non-zero only when read back from a parcel.
 */
package com.garreno.teltalio.valviro.comms;

import android.os.Parcel;
import android.os.Parcelable;

// Represents a status update used for communicating telephone call and SMS changes to the alarm activity
public class CommsEvent implements Parcelable {

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * AlarmService reads type 2 as a telephone call and type 3 as an SMS when it stores an event,
     * and it takes status 1 as success.
     */
    private int type;
    private String recipientName = null;
    private String recipientNumber = null;
    private int status;
    private int callDurationSeconds;
    private String messageText;

    public int getCallDurationSeconds() {
        return callDurationSeconds;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the reading constructor: int, string, string, int, int, string. Any field
        // added here must be read back at the same position.
        parcel.writeInt(this.type);
        parcel.writeString(this.recipientName);
        parcel.writeString(this.recipientNumber);
        parcel.writeInt(this.status);
        parcel.writeInt(this.callDurationSeconds);
        parcel.writeString(this.messageText);
    }

    /**
     * Reached only through CREATOR. It reads back in the order writeToParcel wrote, and readString
     * returns null for a null string that was written.
     */
    private CommsEvent(Parcel parcel) {
        this.type = parcel.readInt();
        this.recipientName = parcel.readString();
        this.recipientNumber = parcel.readString();
        this.status = parcel.readInt();
        this.callDurationSeconds = parcel.readInt();
        this.messageText = parcel.readString();
    }

    /**
     * Android uses this when unparcelling, for example when a receiver calls getParcelable on the
     * Bundle that AlarmService fills.
     */
    public static final Parcelable.Creator<CommsEvent> CREATOR
            = new Parcelable.Creator<CommsEvent>() {
        public CommsEvent createFromParcel(Parcel in) {
            return new CommsEvent(in);
        }

        public CommsEvent[] newArray(int size) {
            return new CommsEvent[size];
        }
    };

    /**
     * Leaves callDurationSeconds at 0 and messageText null, unless setMessageText is called later.
     */
    public CommsEvent(int type, String recipientName, String recipientNumeber, int status) {
        this.type = type;
        this.recipientName = recipientName;
        this.recipientNumber = recipientNumeber;
        this.status = status;
    }
}
