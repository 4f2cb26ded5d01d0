/*
 * Builds two lookup tables keyed by localized display strings. One maps a register label to a
 * DataRecord made from three hex codes and an integer, and the other maps a unit label to a
 * two-hex-digit unit code. Both are BidirectionalMaps, so a caller can go from a label to a record
 * or code and back. The constructor fills the tables once and the getters hand them out. The
 * labels come from Context.getString, so they follow the device's current language.
 */
package app.smartmeter.dlms;

import android.content.Context;

import app.resources2.StringResources;
import smartmeter.DataRecord;

public class MeterRegisters
{
    /**
     * Maps a register label to a DataRecord; a reverse lookup matches records by their equals and
     * hashCode.
     */
    private BidirectionalMap registers;
    /**
     * Maps a unit label to a unit code; the third argument of each DataRecord below is one of
     * these codes.
     */
    private BidirectionalMap units;

    public MeterRegisters(Context context)
    {
        registers = new BidirectionalMap();
        units = new BidirectionalMap();

        // The user-defined choice has no record. get returns null for it, just as for any unknown
        // label, and getReverse(null) returns this label because HashMap accepts a null key.
        registers.put(context.getString(StringResources.user_defined),                null);

        // The first code follows the size in the label: 02 for two-byte, 03 for three-byte, 04 for
        // four-byte, 0A for four-digit BCD, 0B for six-digit and 0C for eight-digit.
        registers.put(context.getString(StringResources.corrected_volume_flow_2_byte),        new DataRecord("02", "3C", "10", -2));
        registers.put(context.getString(StringResources.flow_temperature_2_byte),             new DataRecord("02", "5A", "09", -1));
        registers.put(context.getString(StringResources.return_temperature_2_byte),           new DataRecord("02", "5E", "09", -1));
        registers.put(context.getString(StringResources.temperature_difference_2_byte),       new DataRecord("02", "62", "34", -1));
        registers.put(context.getString(StringResources.power_3_byte),                        new DataRecord("03", "2D", "1B", 2));
        // Variants of one quantity step by one in the second code and by one in the last argument
        // together, as 06 and 07 with 3 and 4 here.
        registers.put(context.getString(StringResources.active_energy_4_byte_0),              new DataRecord("04", "06", "1E", 3));
        registers.put(context.getString(StringResources.active_energy_4_byte_2),              new DataRecord("04", "07", "1E", 4));
        registers.put(context.getString(StringResources.energy_4_byte_0),                     new DataRecord("04", "0E", "19", 6));
        registers.put(context.getString(StringResources.energy_4_byte_2),                     new DataRecord("04", "0F", "19", 7));
        // Here 13, 14, 15 and 16 pair with -3, -2, -1 and 0, while the unit code 0E stays the
        // same.
        registers.put(context.getString(StringResources.corrected_volume4_byte_3),            new DataRecord("04", "13", "0E", -3));
        registers.put(context.getString(StringResources.corrected_volume_4_byte_2),           new DataRecord("04", "14", "0E", -2));
        registers.put(context.getString(StringResources.corrected_volume_4_byte_1),           new DataRecord("04", "15", "0E", -1));
        registers.put(context.getString(StringResources.corrected_volume_4_byte_0),           new DataRecord("04", "16", "0E", 0));
        // Same pattern: 2B, 2C and 2D go with 0, 1 and 2; the three-byte power above shares 2D and
        // 2 with the last of these but has first code 03.
        registers.put(context.getString(StringResources.power_4_byte_3),                      new DataRecord("04", "2B", "1B", 0));
        registers.put(context.getString(StringResources.power_4_byte_2),                      new DataRecord("04", "2C", "1B", 1));
        registers.put(context.getString(StringResources.power_4_byte_1),                      new DataRecord("04", "2D", "1B", 2));
        registers.put(context.getString(StringResources.corrected_volume_flow_4_byte_3),      new DataRecord("04", "3B", "0F", -3));
        registers.put(context.getString(StringResources.corrected_volume_flow_4_byte_2),      new DataRecord("04", "3C", "0F", -2));
        registers.put(context.getString(StringResources.corrected_volume_flow_4_byte_1),      new DataRecord("04", "3D", "0F", -1));
        registers.put(context.getString(StringResources.flow_temperature_4_byte_2),           new DataRecord("04", "59", "09", -2));
        registers.put(context.getString(StringResources.flow_temperature_4_byte_1),           new DataRecord("04", "5A", "09", -1));
        registers.put(context.getString(StringResources.flow_temperature_4_byte_0),           new DataRecord("04", "5B", "09", 0));
        registers.put(context.getString(StringResources.return_temperature_4_byte_2),         new DataRecord("04", "5D", "09", -2));
        registers.put(context.getString(StringResources.return_temperature_4_byte_1),         new DataRecord("04", "5E", "09", -1));
        registers.put(context.getString(StringResources.return_temperature_4_byte_0),         new DataRecord("04", "5F", "09", 0));
        // The BCD entries reuse the second, third and last values of other entries, and only the
        // first code changes.
        registers.put(context.getString(StringResources.flow_temperature_4_digit_BCD),        new DataRecord("0A", "5B", "09", 0));
        registers.put(context.getString(StringResources.return_temperature_4_digit_BCD),      new DataRecord("0A", "5F", "09", 0));
        registers.put(context.getString(StringResources.temperature_difference_4_digit_BCD),  new DataRecord("0A", "62", "34", -1));
        registers.put(context.getString(StringResources.power_6_digit_BCD),                   new DataRecord("0B", "2E", "1B", 3));
        registers.put(context.getString(StringResources.corrected_volume_flow_6_digit_BCD_3), new DataRecord("0B", "3B", "0F", -3));
        registers.put(context.getString(StringResources.active_energy_8_digit_BCD),           new DataRecord("0C", "06", "1E", 3));
        registers.put(context.getString(StringResources.active_energy_8_digit_BCD_2),         new DataRecord("0C", "07", "1E", 4));
        registers.put(context.getString(StringResources.energy_8_digit_BCD),                  new DataRecord("0C", "0E", "19", 6));
        registers.put(context.getString(StringResources.energy_8_digit_BCD_2),                new DataRecord("0C", "0F", "19", 7));
        registers.put(context.getString(StringResources.corrected_volume_8_digit_BCD_3),      new DataRecord("0C", "13", "0E", -3));
        registers.put(context.getString(StringResources.corrected_volume_8_digit_BCD_2),      new DataRecord("0C", "14", "0E", -2));
        registers.put(context.getString(StringResources.corrected_volume_8_digit_BCD_1),      new DataRecord("0C", "15", "0E", -1));
        registers.put(context.getString(StringResources.corrected_volume_8_digit_BCD_0),      new DataRecord("0C", "16", "0E", 0));
        // These use four-digit second codes: the trailing 3A stays while the leading pair steps
        // from 93 to 96 along with -3 to 0.
        registers.put(context.getString(StringResources.uncorrected_volume_8_digit_BCD_3),    new DataRecord("0C", "933A", "0D", -3));
        registers.put(context.getString(StringResources.uncorrected_volume_8_digit_BCD_2),    new DataRecord("0C", "943A", "0D", -2));
        registers.put(context.getString(StringResources.uncorrected_volume_8_digit_BCD_1),    new DataRecord("0C", "953A", "0D", -1));
        registers.put(context.getString(StringResources.uncorrected_volume_8_digit_BCD_0),    new DataRecord("0C", "963A", "0D", 0));
        // The historical entries use first code 4C and copy the other three values of the matching
        // 0C entries.
        registers.put(context.getString(StringResources.energy_8_digit_BCD_2_historical),     new DataRecord("4C", "0F", "19", 7));
        registers.put(context.getString(StringResources.corrected_volume_8_digit_BCD_0_h),    new DataRecord("4C", "16", "0E", 0));
        registers.put(context.getString(StringResources.uncorrected_volume_8_digit_BCD_1_h),  new DataRecord("4C", "953A", "0D", -1));

        // FF is the no-unit code; getReverse on a code returns its label, so "1B" gives the watt
        // label.
        units.put(context.getString(StringResources.no_unit),                       "FF");
        units.put(context.getString(StringResources.unit_m3),                       "0D");
        units.put(context.getString(StringResources.unit_m3_corrected_volume),      "0E");
        units.put(context.getString(StringResources.unit_j),                        "19");
        units.put(context.getString(StringResources.unit_wh),                       "1E");
        units.put(context.getString(StringResources.unit_m3h),                      "0F");
        units.put(context.getString(StringResources.unit_m3h_corrected_volume_flux),"10");
        units.put(context.getString(StringResources.unit_celsius),                  "09");
        units.put(context.getString(StringResources.unit_k),                        "34");
        units.put(context.getString(StringResources.unit_w),                        "1B");
    }

    /**
     * Returns the live table, not a copy, so a put by a caller changes it for every holder of this
     * instance.
     */
    public BidirectionalMap getRegisters()
    {
        return registers;
    }

    public BidirectionalMap getUnits()
    {
        return units;
    }
}
