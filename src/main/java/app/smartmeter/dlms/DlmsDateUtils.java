/*
 * Formats epoch milliseconds with a pattern, and turns a hex date-time into epoch milliseconds,
 * both in the default time zone.
 */
package app.smartmeter.dlms;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public abstract class DlmsDateUtils
{
    public static String formatTime(long timestamp, String format)
    {
        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Reads eight byte values in order: year high, year low, month, day, hour, minute, second and
     * hundredths.
     */
    public static long parseTime(String valuesInHex)
    {
        valuesInHex = HexUtil.padRight(valuesInHex, 16);

        List<Integer> values = HexUtil.hexToIntList(valuesInHex, 2);
        Calendar calendar = Calendar.getInstance();

        // If either year byte is 0xFF, the current year stays; otherwise bytes 0x01 and 0x02 give
        // 1*256+2=258.
        if (values.get(0) != 0xFF && values.get(1) != 0xFF)
        {
            int year = ((values.get(0) & 0xFF) * 256) + (values.get(1) & 0xFF);
            calendar.set(Calendar.YEAR, year);
        }

        int month = (values.get(2) & 0xFF) - 1; // in calendar month starts with 0 counter
        int day = values.get(3) & 0xFF;
        int hour = values.get(4) & 0xFF;
        int minute = values.get(5) & 0xFF;
        int second = values.get(6) & 0xFF;
        int hundredths = values.get(7) & 0xFF;

        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // 0xFF means no hundredths and gives 0 ms; 0x32 (50) gives 500 ms.
        calendar.set(Calendar.MILLISECOND, hundredths == 0xFF ? 0 : hundredths * 10);

        return calendar.getTimeInMillis();
    }
}
