package dlms.message;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Encodes a millisecond timestamp and a DST flag as 24 hex digits (12 bytes).
 */
public class DlmsDateTime {

    @SerializedName("time_ms")
    private long timeMillis;

    @SerializedName("daylight_savings_active")
    private boolean daylightSavingsActive;

    public DlmsDateTime(long time) {
        this.timeMillis = time;
        daylightSavingsActive = false;
    }

    public DlmsDateTime(long time, boolean dstAct) {
        timeMillis = time;
        daylightSavingsActive = dstAct;
    }

    public String encodeDateTime() {
        // The tick in milliseconds.
        long tick = timeMillis;
        // The last byte is 80 when DST is active and FF otherwise.
        String clockStatus = daylightSavingsActive ? "80" : "FF";
        // Calendar.getInstance() uses the default time zone, so every field is local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tick);

        // Year
        int year = calendar.get(Calendar.YEAR);
        // Month (January is 0)
        int month = calendar.get(Calendar.MONTH) + 1;
        // Day of the month
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar counts Sunday as 1; here Monday is 1 and Sunday is 7
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        weekDay = weekDay == 1 ? 7 : weekDay - 1;

        // 24-hour format
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        int hundredths = calendar.get(Calendar.MILLISECOND) / 10;

        // Return the desired string representation
        String yHigh = String.format("%02X", (year >> 8) & 0xFF);
        // The year takes two bytes, high byte first. For example, 1000 gives 03 then E8.
        String yLow = String.format("%02X", year & 0xFF);
        String mo = String.format("%02X", month & 0xFF);
        String dd = String.format("%02X", day & 0xFF);
        String dw = String.format("%02X", weekDay & 0xFF);
        String hh = String.format("%02X", hour & 0xFF);
        String mm = String.format("%02X", minute & 0xFF);
        String ss = String.format("%02X", second & 0xFF);
        String hund = String.format("%02X", hundredths & 0xFF);

        // Byte order: year (2), month, day, weekday, hour, minute, second, hundredths of a second, a
        // fixed 8000, then the clock status.
        return yHigh.concat(yLow)
                .concat(mo)
                .concat(dd)
                .concat(dw)
                .concat(hh)
                .concat(mm)
                .concat(ss)
                .concat(hund)
                .concat("8000")
                .concat(clockStatus);
    }
}
