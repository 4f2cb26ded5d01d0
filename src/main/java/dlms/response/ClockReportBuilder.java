package dlms.response;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.smartmeter.dlms.HexUtil;

/**
 * Appends one line per recognised response. The report is never cleared, so repeated buildReport
 * calls accumulate.
 */
public class ClockReportBuilder
{

	// String builder to store output as created.
	private final StringBuilder report;

	public ClockReportBuilder()
	{

		super();

		// Create the Report output instance.
		report = new StringBuilder();
	}

	/**
	 * Takes a response and pulls a ClockValue out of it and returns an instance of it for use in parsing
	 * the date, time, and deviation information.
	 */
	private ClockValue getClockFromResponse(BaseResponse response)
	{
		// Throws when the response lacks an OctetString result. Each caller catches this and
		// prints N/A.
		String value = response.getResults().get(0).getAsJsonObject().get("OctetString")
				.getAsString();

		return new ClockValue(value);
	}

	/**
	 * Returns the report after the buildReport method is called on some list of responses.
	 */
	public String getReport()
	{
		return report.toString();
	}

	/**
	 * Accepts a list of responses read from the meter and uses them to build a clock report. DST times
	 * are formatted if they are present.
	 */
	public void buildReport(List responses)
	{
		// Create a formatter that will output time as a string.
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM d, yyyy H:mm", Locale.UK);

		// The raw List must hold only BaseResponse objects; the cast below is not caught. Other
		// operation codes add nothing.
		for (Object o : responses)
		{
			// Just a shorthand to make things easier to read.
			BaseResponse response = (BaseResponse) o;

			// Switch based on request type.
			switch (response.getRequest().getType())
			{
				case 27:
					// Start date times
					report.append("Daylight Savings Begins: ");

					try
					{
						// A value that is not 24 characters formats time 0 rather than printing
						// N/A.
						report.append(formatter.format(getClockFromResponse(response).getTimeMs()));
					}
					catch (Exception e)
					{
						report.append("N/A");
					}

					report.append("\n");
					break;
				case 28:
					// End date time
					report.append("Daylight Savings Ends: ");

					try
					{
						report.append(formatter.format(getClockFromResponse(response).getTimeMs()));
					}
					catch (Exception e)
					{
						report.append("N/A");
					}

					report.append("\n");
					break;
				case 29:
					report.append("Daylight Savings Deviation: ");

					try
					{
						int value = HexUtil.hexToSignedByte(response.getResults()
								.get(0).getAsJsonObject()
								.get("Integer").getAsString());
						report.append(value);
					}
					catch (Exception e)
					{
						report.append("N/A");
					}

					report.append("\n");
					break;
				case 2:
					report.append("Time: ");

					try
					{
						report.append(formatter.format(getClockFromResponse(response).getTimeMs()));
					}
					catch (Exception e)
					{
						report.append("N/A");
					}

					report.append("\n");
					break;
				case 14:
				case 47:
					report.append("Time set: ");

					try
					{
						// The value must be a String, or the cast falls through to N/A. A null
						// value appends "null".
						String date = (String) response.getValue();
						report.append(date);
					}
					catch (Exception e)
					{
						report.append("N/A");
					}

					report.append("\n");
					break;
			}
		}
	}
}
