/*
 * Builds header labels: a weekday-and-date string whose pattern follows the default locale and a
 * count, and a plain whole-hour string.
 */
package app.calendar.resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class DateFormats
{
	public static String getDatePattern(Locale locale, int amount)
	{
		switch (locale.toString())
		{
			case "es_US":
			case "es_AR":
			case "es":
			case "es_ES":
				// Only an amount of exactly 3 picks the numeric day/month form; every other value
				// spells out the month.
				if (amount == 3)
				{
					return "EEE d/MM";
				}
				else
				{
					return "EEE d 'de' MMMM";
				}
			case "en_US":
				return "EEE MM/d";
			default:
				return "EEE d/MM";
		}
	}

	public static String formatDate(Calendar date, int amount)
	{
		String pattern = getDatePattern(Locale.getDefault(), amount);
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(date.getTime());
	}

	public static String formatHour(int hour)
	{
		// formatHour(9) yields "9:00": no zero padding and no 12-hour conversion.
		return hour + ":00";
	}
}
