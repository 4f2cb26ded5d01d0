package dlms.response;

import app.smartmeter.dlms.HexUtil;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

/**
 * Decodes a 12-byte clock octet string given as 24 hex characters.
 */
public class ClockValue
{

	@SerializedName("time_ms")
	private long timeMs;

	@SerializedName("deviation")
	private long deviation;

	@SerializedName("clock_status")
	private String clockStatus;

	public ClockValue(String value)
	{
		parseIfValid(value);
	}

	/**
	 * Only 24-character input is parsed. Otherwise timeMs and deviation stay 0 and clockStatus
	 * stays null.
	 */
	private void parseIfValid(String value)
	{
		// Make sure we got a valid value.
		if (value.length() == 24)
		{
			parse(value);
		}
	}

	/**
	 * weekday 1..7 means Monday..Sunday; any other value throws. Returns the month's last day when
	 * it falls on that weekday. Otherwise scans from dayOfMonth - position. With position 7 in a
	 * 31-day month it tries 24..30, then falls back to 31.
	 */
	public int findWeekdayDate(Calendar cal, int weekday, int position)
	{
		// Get the date and a calendar to work with.
		Integer dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Cloned so moving to month end leaves the caller's calendar untouched.
		cal = (Calendar) cal.clone();
		cal.set(Calendar.DATE, dayOfMonth);

		int diff = Calendar.SUNDAY;
		int date = 1;

		int[] days = new int[]
		{
				Calendar.MONDAY,
				Calendar.TUESDAY,
				Calendar.WEDNESDAY,
				Calendar.THURSDAY,
				Calendar.FRIDAY,
				Calendar.SATURDAY,
				Calendar.SUNDAY
		};

		// Get the last day of the month, if it is the last day of the month the
		// days are matched. If its not then we cycle until the last day matches.
		int defaultDay = cal.get(Calendar.DAY_OF_WEEK);
		diff = days[weekday - 1];

		if (defaultDay != diff)
		{

			date = dayOfMonth - position;

			for (int i = 0; i < position; i++)
			{
				cal.set(Calendar.DATE, date);

				if (cal.get(Calendar.DAY_OF_WEEK) == diff)
					return date;

				date++;
			}
			return date;
		}
		else
		{
			return dayOfMonth;
		}
	}

	public long getTimeMs()
	{
		return timeMs;
	}

	public void parse(String value)
	{
		Calendar c = Calendar.getInstance();
		// One int per hex byte pair. A year byte of 0xff keeps the current year. Otherwise year =
		// high*256 + low, e.g. 0x01 0x02 gives 258. The month byte is 1-based, Calendar's is
		// 0-based.
		List d = HexUtil.hexToIntList(value, 2);

		// Year
		if (!((int) d.get(0) == 0xff) && !((int) d.get(1) == 0xff))
			c.set(Calendar.YEAR, ((int) d.get(0) & 0xff) * 256 + ((int) d.get(1) & 0xff));

		// Month
		c.set(Calendar.DATE, 1);
		c.set(Calendar.MONTH, ((int) d.get(2) & 0xff) - 1); // decrease by 1;

		// Date
		int weekday = ((int) d.get(4) & 0xff);

	
		// Day byte 0xfe: the given weekday within the last 7 days. 0xfd with weekday 0xfe: the
		// last day of the month. 0xfd alone: a 14-day scan.
		if ((int) d.get(3) == 0xfe)
		{
			// Default weekday
			c.set(Calendar.DATE, findWeekdayDate(c, weekday, 7));
		}
		else if ((int) d.get(3) == 0xfd && weekday == 0xfe)
		{
			// Last Day
			c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else if ((int) d.get(3) == 0xfd)
		{
			// Last weekday
			c.set(Calendar.DATE, findWeekdayDate(c, weekday, 14));
		}
		else
		{
			// Specific date
			c.set(Calendar.DATE, ((int) d.get(3) & 0xff));
		}

		int hour = ((int) d.get(5) & 0xff);
		int minute = ((int) d.get(6) & 0xff);
		int seconds = ((int) d.get(7) & 0xff);
		int hundredth = ((int) d.get(8) & 0xff);

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, seconds);
		c.set(Calendar.MILLISECOND, hundredth == 0xff ? 0 : hundredth * 10);

		timeMs = c.getTimeInMillis();

		// Get the deviation
		byte[] deviationByte = new byte[8];
		// Two bytes fill the low end of an 8-byte buffer, giving an unsigned 0..65535. For example
		// 0x80 0x00 gives 32768, which is stored as 0.
		deviationByte[6] = (byte) ((int) d.get(9) & 0xff);
		deviationByte[7] = (byte) ((int) d.get(10) & 0xff);

		deviation = ByteBuffer.wrap(deviationByte).getLong();

		if (deviation == 32768)
			deviation = 0;

		// Pad out the binary string as a byte instead of being returned as an
		// int, which would truncate any leading 0 zeros.
		clockStatus = String.format("%8s", Integer.toBinaryString((int) d.get(11) & 0xff)).replace(
				' ', '0');
	}
}
