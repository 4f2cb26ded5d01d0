/*
 * Holds one data record as hex strings. The constructor splits a DIF chain into up to three parts
 * and a VIF chain into up to two, and stores the unit and scaler next to them. Equality and
 * hashing use the joined DIF chain, the joined VIF chain, the unit and the scaler, so status takes
 * no part in them.
 */
package smartmeter;

import java.util.List;
import java.util.Objects;

import app.smartmeter.dlms.HexUtil;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Model class that represents a data record that use
 * <strong><i>hexadecimal values</i></strong> to parse/store the contents.</p>
 */
public class DataRecord
{
    /**
     * The DIF, VIF and extension fields start as empty strings, so the chain getters join them
     * without nulls when the input supplies fewer parts.
     */
    @SerializedName("DIF")
    private String dif = "";
    @SerializedName("DIFE")
    private String dife = "";
    @SerializedName("DIFEE")
    private String difee = "";
    /**
     * Status is only ever set. It is not read back here and is left out of equals and hashCode.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("unit")
    private String unit;
    @SerializedName("VIF")
    private String vif = "";
    @SerializedName("VIFE")
    private String vife = "";
    @SerializedName("scaler")
    private int scaler;

    /**
     * Leaves unit null and scaler zero, while the hex fields keep their empty defaults.
     */
    public DataRecord()
    {
    }

    /**
     * @param difs   hex string holding DIF, DIFE and DIFEE
     * @param vifs   hex string holding VIF and VIFE
     * @param unit   unit of the value
     * @param scaler scaler of the value
     */
    public DataRecord(String difs, String vifs, String unit, int scaler)
    {
        parseDifs(difs);
        parseVifs(vifs);
        this.unit = unit;
        this.scaler = scaler;
    }

    public String getDif()
    {
        return this.dif;
    }

    public String getDife()
    {
        return this.dife;
    }

    /**
     * Joins DIF, DIFE and DIFEE. A record parsed from a single part returns just the DIF, because
     * the other two stay empty.
     */
    public String getDifChain()
    {
        return dif + dife + difee;
    }

    public String getDifee()
    {
        return this.difee;
    }

    public int getScaler()
    {
        return this.scaler;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        if (!(obj instanceof DataRecord))
            return false;

        DataRecord record = (DataRecord) obj;
        // Compares the joined chains rather than the single fields, so two records match whenever
        // their concatenations are equal.
        return getDifChain().equals(record.getDifChain()) && getVifChain().equals(record.getVifChain()) && getUnit().equals(record.getUnit()) && scaler == record.scaler;
    }

    public String getUnit()
    {
        return this.unit;
    }

    public String getVifChain()
    {
        return vif + vife;
    }

    public String getVif()
    {
        return this.vif;
    }

    public int hashCode()
    {
        return Objects.hash(getDifChain(), getVifChain(), getUnit(), getScaler());
    }

    public String getVife()
    {
        return this.vife;
    }

    public void setDif(String difs)
    {
        this.dif = difs;
    }

    public void setDife(String difes)
    {
        this.dife = difes;
    }

    public void setDifee(String difees)
    {
        this.difee = difees;
    }

    /**
     * Assigns the parts from HexUtil.splitHex in order: the first is DIF, the second DIFE and the
     * third DIFEE. Any later part is ignored, and a field with no matching part keeps its previous
     * value.
     */
    public void parseDifs(String difs)
    {
        List<String> parts = HexUtil.splitHex(difs, 2);
        if (parts.size() > 0)
        {
            setDif(parts.get(0));
            if (parts.size() > 1)
                setDife(parts.get(1));
            if (parts.size() > 2)
                setDifee(parts.get(2));
        }
    }

    /**
     * Uses the same scheme as parseDifs for VIF and VIFE, and drops a third or later part.
     */
    public void parseVifs(String vifs)
    {
        List<String> parts = HexUtil.splitHex(vifs, 2);
        if (parts.size() > 0)
        {
            setVif(parts.get(0));
            if (parts.size() > 1)
                setVife(parts.get(1));
        }
    }

    public void setScaler(int scaler)
    {
        this.scaler = scaler;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public void setVif(String vifs)
    {
        this.vif = vifs;
    }

    public void setVife(String vifs)
    {
        this.vife = vifs;
    }
}
