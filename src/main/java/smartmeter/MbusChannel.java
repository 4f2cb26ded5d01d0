/*
 * Models the settings of one M-Bus channel and converts them to and from a short code string.
 * toCodeString maps the integer and boolean settings to letters through the two code tables and
 * the fixed letter pairs. parseCodeString reads the same positions back from hex-encoded parts.
 * The constructor gives every setting a default and creates register slots 0 to 7 as empty;
 * records are then stored with putRegister and read with getRegister.
 */
package smartmeter;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.smartmeter.dlms.HexUtil;

/**
 * <p>MBUS Channel Configuration</p>
 */
public class MbusChannel
{
    /**
     * The position in each array is the stored integer, so mediumType 1 means G and clockFormat 3
     * means J.
     */
    private static final String[] mediumTypeCodes = {"n", "G", "H", "E", "W"};
    private static final String[] clockFormatCodes = {"I", "F", "G", "J"};
    /** The register slots of a channel, 0 to 7. */
    public static final int REGISTER_SLOTS = 8;
    @SerializedName("channel")
    private int channel;
    @SerializedName("device_id")
    private int deviceId;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("medium_type")
    private int mediumType; // code symbol n, G, H, E or W
    @SerializedName("real_time_clock")
    private boolean realTimeClock; // code symbol C or c
    @SerializedName("disconnector")
    private boolean disconnector; // code symbol D or d
    @SerializedName("clock_format")
    private int clockFormat; // code symbol I, F, G or J
    @SerializedName("port_type")
    private int portType; // code symbol W or w
    @SerializedName("communication_direction")
    private int communicationDirection; // code symbol B and U
    @SerializedName("reading_period")
    private int readingPeriod;
    @SerializedName("reading_period_offset")
    private int readingPeriodOffset; // default 0
    @SerializedName("primary_address")
    private int primaryAddress; // default 0
    /**
     * Keyed by register slot, where a null value marks a slot that holds no record.
     */
    @SerializedName("registers")
    private HashMap<Integer, DataRecord> registers;
    @SerializedName("last_updated_on")
    private long lastUpdatedOn;

    public MbusChannel(int channel)
    {
        this.channel = channel;
        deviceId = 0;
        deviceName = "user defined meter";
        mediumType = 0;
        realTimeClock = false;
        clockFormat = 0;
        disconnector = false;
        portType = 0;
        communicationDirection = 0;
        readingPeriod = 1;
        readingPeriodOffset = 0;
        primaryAddress = 0;
        registers = new HashMap<>();
        // Puts null into every slot, so the map already holds keys 0 to 7 before any record is
        // added.
        for (int i = 0; i < REGISTER_SLOTS; i++)
            registers.put(i, null);


    }

    public String toCodeString()
    {
        // Writes the medium, clock, disconnector and clock-format letters, then the device id
        // through HexUtil.padLeft with width 3, then the port and direction letters. For example,
        // mediumType 1, realTimeClock true, disconnector false and clockFormat 0 start the string
        // with GCdI, and portType 0 with communicationDirection 1 end it with WU. Any non-zero
        // portType gives the lowercase w.
        return mediumTypeCodes[mediumType] + (realTimeClock ? "C" : "c") + (disconnector ?
                "D" : "d") + clockFormatCodes[clockFormat] + HexUtil.padLeft(String.valueOf(deviceId), 3) + (portType == 0 ? "W" : "w") + (communicationDirection == 0 ? "B" : "U");
    }

    /**
     * Accepts any index, not only 0 to 7, and replaces a record already in that slot.
     */
    public void putRegister(int index, DataRecord record)
    {
        registers.put(index, record);
    }

    public int getChannel()
    {
        return channel;
    }

    public int getClockFormat()
    {
        return clockFormat;
    }

    public int getCommunicationDirection()
    {
        return communicationDirection;
    }

    public long getLastUpdatedOn()
    {
        return lastUpdatedOn;
    }

    public int getMediumType()
    {
        return mediumType;
    }

    public int getPortType()
    {
        return portType;
    }

    public int getPrimaryAddress()
    {
        return primaryAddress;
    }

    public int getReadingPeriod()
    {
        return readingPeriod;
    }

    public int getReadingPeriodOffset()
    {
        return readingPeriodOffset;
    }

    public DataRecord getRegister(int index)
    {
        // Returns null both for an empty slot and for an index that was never put.
        return registers.get(index);
    }

    public HashMap getRegisters()
    {
        // Replaces a null map, such as one left by setRegisters(null), with an empty map, so
        // callers always get a map back.
        if (registers != null)
            return registers;
        else
            return registers = new HashMap<>();
    }

    public boolean isDisconnector()
    {
        return disconnector;
    }

    public boolean isRealTimeClock()
    {
        return realTimeClock;
    }

    public void parseCodeString(String code)
    {
        // Each part is turned into a symbol with HexUtil.hexToAscii before it is matched against
        // the code tables.
        List<String> parts = HexUtil.splitHex(code, 2);
        // With fewer than nine parts, no setting changes, and parts after the ninth are ignored. A
        // medium or clock-format symbol that is not in its table is stored as -1 by indexOf. Any
        // port symbol other than W becomes 1, and any direction symbol other than B becomes 1.
        // Parts 4 to 6 must join into a decimal number, or Integer.parseInt throws
        // NumberFormatException after medium, clock, disconnector and clock format have already
        // been set.
        if (parts.size() >= 9)
        {
            // get medium type from code symbol at 0
            setMediumType(Arrays.asList(mediumTypeCodes).indexOf(HexUtil.hexToAscii(parts.get(0))));

            // get real time clock from code symbol at 1
            setRealTimeClock("C".equals(HexUtil.hexToAscii(parts.get(1))));

            // get disconnector from code symbol at 2
            setDisconnector("D".equals(HexUtil.hexToAscii(parts.get(2))));

            // get clock format from code symbol at 3
            setClockFormat(Arrays.asList(clockFormatCodes).indexOf(HexUtil.hexToAscii(parts.get(3))));

            // get device id from code symbols at 4, 5 and 6
            setDeviceId(Integer.parseInt(HexUtil.joinHexToString(parts.subList(4, 7))));

            // get port type from code symbol at 7
            setPortType("W".equals(HexUtil.hexToAscii(parts.get(7))) ? 0 : 1);

            // get communication direction from code symbol at 8
            setCommunicationDirection("B".equals(HexUtil.hexToAscii(parts.get(8))) ? 0 : 1);
        }
    }

    public void setClockFormat(int clockFormat)
    {
        this.clockFormat = clockFormat;
    }

    public void setCommunicationDirection(int communicationDirection)
    {
        this.communicationDirection = communicationDirection;
    }

    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDisconnector(boolean disconnector)
    {
        this.disconnector = disconnector;
    }

    public void setLastUpdatedOn(long lastUpdatedOn)
    {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public void setMediumType(int mediumType)
    {
        this.mediumType = mediumType;
    }

    public void setPortType(int portType)
    {
        this.portType = portType;
    }

    public void setPrimaryAddress(int primaryAddress)
    {
        this.primaryAddress = primaryAddress;
    }

    public void setReadingPeriod(int readingPeriod)
    {
        this.readingPeriod = readingPeriod;
    }

    public void setReadingPeriodOffset(int readingPeriodOffset)
    {
        this.readingPeriodOffset = readingPeriodOffset;
    }

    /**
     * Replaces the whole map, including the pre-filled slots. Passing null makes the next
     * getRegisters call create an empty map.
     */
    public void setRegisters(HashMap registers)
    {
        this.registers = registers;
    }

    public void setRealTimeClock(boolean realTimeClock)
    {
        this.realTimeClock = realTimeClock;
    }
}
