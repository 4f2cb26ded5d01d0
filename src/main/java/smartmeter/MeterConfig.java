/*
 * Holds a meter's configuration: its access configurations and the selected entry, four M-Bus
 * channels, the identifier, the baud rate and the country code. The constructor only sets baud
 * rate 9600 and country code -1 and leaves both lists null. initDefaultAccessConfigurations must
 * therefore run before putAccessConfiguration, and initMbusChannels before getMbusChannel or
 * setMbusChannel, unless the lists come from elsewhere. Channels are addressed by their 1-based
 * number, which maps to list index number minus one.
 */
package smartmeter;

import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class holds the configuration of a meter. It contains:
 * <ul>
 * <li>{<b>Access Configurations</b>}  The list of {@link MeterAccessConfiguration}</li>
 * <li>{<b>MBUS Channels</b>}  Four MBUS channels</li>
 * <li>{<b>Selected Configuration</b>}  The currently selected access configuration</li>
 * <li>{<b>Meter Identifier</b>}  Identifies the meter</li>
 * <li>{<b>Meter Baud Rate</b>}  The Baud Rate used for the meter</li>
 * <li>{<b>Country Code</b>}  -1 when not set</li>
 * </ul>
 */
public class MeterConfig
{
    @SerializedName("access_configurations")
    private List<MeterAccessConfiguration> accessConfigurations;
    @SerializedName("country_code")
    private int countryCode;
    @SerializedName("mbus_channels")
    private List<MbusChannel> mbusChannels;
    @SerializedName("meter_baud_rate")
    private int meterBaudRate;
    @SerializedName("meter_identifier")
    private String meterIdentifier;
    @SerializedName("selected_configuration")
    private MeterAccessConfiguration selectedConfiguration;

    public MeterConfig()
    {
        this.meterBaudRate = 9600;
        this.countryCode = -1;
    }

    /**
     * Replaces the first entry that indexOf reports as equal, which relies on
     * MeterAccessConfiguration.equals, or appends the config when none matches. Passing isSelected
     * false leaves the current selection as it is; this method never clears it.
     */
    public void putAccessConfiguration(MeterAccessConfiguration config, boolean isSelected)
    {
        int pos = this.accessConfigurations.indexOf(config);
        if (pos >= 0)
        {
            this.accessConfigurations.set(pos, config);
        } else
        {
            this.accessConfigurations.add(config);
        }
        if (isSelected)
        {
            this.selectedConfiguration = config;
        }
    }

    public void initMbusChannels()
    {
        // Replaces any existing list with four new channels numbered 1 to 4 in order, so index i
        // holds channel i + 1.
        mbusChannels = new ArrayList<>();
        mbusChannels.add(new MbusChannel(1));
        mbusChannels.add(new MbusChannel(2));
        mbusChannels.add(new MbusChannel(3));
        mbusChannels.add(new MbusChannel(4));
    }

    public int getMeterBaudRate()
    {
        return this.meterBaudRate;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change this config.
     */
    public List getMbusChannels()
    {
        return this.mbusChannels;
    }

    public int getCountryCode()
    {
        return this.countryCode;
    }

    public boolean equals(Object meterConfig)
    {
        if (this == meterConfig) {
            return true;
        }
        if (meterConfig == null || getClass() != meterConfig.getClass()) {
            return false;
        }
        // Only the meter identifier decides equality; baud rate, country code, channels and access
        // configurations are ignored.
        return getMeterIdentifier().equals(((MeterConfig) meterConfig).getMeterIdentifier());
    }

    public String getMeterIdentifier()
    {
        return meterIdentifier;
    }

    public MbusChannel getMbusChannel(int i)
    {
        // Channel 1 sits at index 0, so i runs from 1 to 4 after initMbusChannels, and 0 or 5
        // throws IndexOutOfBoundsException.
        return this.mbusChannels.get(i - 1);
    }

    public List getAccessConfigurations()
    {
        return this.accessConfigurations;
    }

    public MeterAccessConfiguration getSelectedConfiguration()
    {
        return selectedConfiguration;
    }

    public void setMeterBaudRate(int meterBaudRate)
    {
        this.meterBaudRate = meterBaudRate;
    }

    public void setMbusChannel(MbusChannel mbusChannel)
    {
        // Overwrites the slot for the channel's own number, so channel 3 replaces index 2. The
        // number must be 1 to 4 for a list of four.
        this.mbusChannels.set(mbusChannel.getChannel() - 1, mbusChannel);
    }

    public void setCountryCode(int countryCode)
    {
        this.countryCode = countryCode;
    }

    public void initDefaultAccessConfigurations()
    {
        // The same list of five conformance names is passed to all six configurations.
        ArrayList<String> conformanceBits = new ArrayList<>();
        conformanceBits.add("Action");
        conformanceBits.add("Set");
        conformanceBits.add("Get");
        conformanceBits.add("BlockTransferWithGet");
        conformanceBits.add("BlockTransferWithSet");

        // Discards any earlier access configurations, and does not change the selected
        // configuration.
        this.accessConfigurations = new ArrayList<>();

        // The three Level 2 entries use client address 48 and differ only in access type 0, 1 and
        // 2.
        MeterAccessConfiguration config1 = new MeterAccessConfiguration().setAccessName("Level 2 Access").setAccessType(0).setProposedConformanceBits(conformanceBits).setClientAddress((short) 48).setServerAddressSize((short) 1).setServerUpperAddress((short) 1).setServerLowerAddress((short) 0).setCanEdit(true).setCanDelete(false);
        MeterAccessConfiguration config2 = new MeterAccessConfiguration().setAccessName("Level 2 Access").setAccessType(1).setProposedConformanceBits(conformanceBits).setClientAddress((short) 48).setServerAddressSize((short) 1).setServerUpperAddress((short) 1).setServerLowerAddress((short) 0).setCanEdit(true).setCanDelete(false);
        MeterAccessConfiguration config3 = new MeterAccessConfiguration().setAccessName("Level 2 Access").setAccessType(2).setProposedConformanceBits(conformanceBits).setClientAddress((short) 48).setServerAddressSize((short) 1).setServerUpperAddress((short) 1).setServerLowerAddress((short) 0).setCanEdit(true).setCanDelete(false);

        // The three Level 'G' entries repeat the pattern with client address 1. All six use server
        // address size 1, upper address 1 and lower address 0, and all can be edited but not
        // deleted.
        MeterAccessConfiguration config4 = new MeterAccessConfiguration().setAccessName("Level 'G' Access").setAccessType(0).setProposedConformanceBits(conformanceBits).setClientAddress((short) 1).setServerAddressSize((short) 1).setServerUpperAddress((short) 1).setServerLowerAddress((short) 0).setCanEdit(true).setCanDelete(false);
        MeterAccessConfiguration config5 = new MeterAccessConfiguration().setAccessName("Level 'G' Access").setAccessType(1).setProposedConformanceBits(conformanceBits).setClientAddress((short) 1).setServerAddressSize((short) 1).setServerUpperAddress((short) 1).setServerLowerAddress((short) 0).setCanEdit(true).setCanDelete(false);
        MeterAccessConfiguration config6 = new MeterAccessConfiguration().setAccessName("Level 'G' Access").setAccessType(2).setProposedConformanceBits(conformanceBits).setClientAddress((short) 1).setServerAddressSize((short) 1).setServerUpperAddress((short) 1).setServerLowerAddress((short) 0).setCanEdit(true).setCanDelete(false);

        // Keeps the order: Level 2 types 0 to 2 first, then Level 'G' types 0 to 2.
        accessConfigurations.add(config1);
        accessConfigurations.add(config2);
        accessConfigurations.add(config3);
        accessConfigurations.add(config4);
        accessConfigurations.add(config5);
        accessConfigurations.add(config6);
    }

    public void setMeterIdentifier(String meterIdentifier)
    {
        this.meterIdentifier = meterIdentifier;
    }

    public void setSelectedConfiguration(MeterAccessConfiguration config)
    {
        this.selectedConfiguration = config;
    }
}
