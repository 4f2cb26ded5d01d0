/*
 * Holds the header fields of a received telegram and builds a combined address from the
 * manufacturer id, identification number, version id and device type. The same four fields decide
 * equals and hashCode. Headers that differ only in status, mode, RSSI, time or the other fields
 * are therefore treated as equal.
 */
package smartmeter;

import app.smartmeter.dlms.HexUtil;
import com.google.gson.annotations.SerializedName;

public class TelegramHeader
{
    @SerializedName("accessibility")
    private int accessibility;
    @SerializedName("date_time")
    private long dateTime;
    @SerializedName("device_type")
    private int deviceType;
    @SerializedName("identification")
    private int identification;
    @SerializedName("identification_number")
    private String identificationNumber;
    @SerializedName("manufacturer_ID")
    private int manufacturerId;
    @SerializedName("mode")
    private int mode;
    @SerializedName("RSSI")
    private int rssi;
    @SerializedName("status")
    private int status;
    @SerializedName("telegram_status")
    private int telegramStatus;
    @SerializedName("version_id")
    private int versionId;

    public int getDeviceType()
    {
        return this.deviceType;
    }

    public String getIdentificationNumber()
    {
        return this.identificationNumber;
    }

    public int getManufacturerId()
    {
        return this.manufacturerId;
    }

    public String getFullAddress()
    {
        // The manufacturer id goes through HexUtil.toPaddedHex with width 4, and the
        // identification number is used as stored. Version id and device type are written in
        // decimal through HexUtil.padLeft with width 2. toUpperCase applies only to the device
        // type part, because it is called on that padLeft result alone.
        return HexUtil.toPaddedHex(this.manufacturerId, 4) +
                this.identificationNumber +
                HexUtil.padLeft(String.valueOf(this.versionId), 2) +
                HexUtil.padLeft(String.valueOf(this.deviceType), 2).
                        toUpperCase();
    }

    public int getStatus()
    {
        return this.status;
    }

    public void setAccessibility(int accessibility)
    {
        this.accessibility = accessibility;
    }

    public void setDateTime(long dateTime)
    {
        this.dateTime = dateTime;
    }

    public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setIdentification(int identification)
    {
        this.identification = identification;
    }

    public void setIdentificationNumber(String identificationNumber)
    {
        this.identificationNumber = identificationNumber;
    }

    public void setManufacturerId(int manufacturerId)
    {
        this.manufacturerId = manufacturerId;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setRssi(int rssi)
    {
        this.rssi = rssi;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setTelegramStatus(int telegramStatus)
    {
        this.telegramStatus = telegramStatus;
    }

    @Override
    public boolean equals(Object Telegram)
    {
        if (this == Telegram)
            return true;
        if (Telegram == null || getClass() != Telegram.getClass())
            return false;
        // Compares the int fields first and the identification number string last.
        if (getManufacturerId() != ((TelegramHeader) Telegram).getManufacturerId()) return false;
        if (getVersionId() != ((TelegramHeader) Telegram).getVersionId()) return false;
        if (getDeviceType() != ((TelegramHeader) Telegram).getDeviceType()) return false;
        return getIdentificationNumber().equals(((TelegramHeader) Telegram).getIdentificationNumber());
    }

    public int getVersionId()
    {
        return this.versionId;
    }

    public void setVersionId(int versionId)
    {
        this.versionId = versionId;
    }

    @Override
    public int hashCode()
    {
        // Folds the four equality fields with factor 31. For an identification hash h,
        // manufacturer 1, version 2 and device type 3, the result is ((h * 31 + 1) * 31 + 2) * 31
        // + 3.
        return ((((getIdentificationNumber().hashCode() * 31) + getManufacturerId()) * 31) +
                getVersionId()) * 31 + getDeviceType();
    }
}
