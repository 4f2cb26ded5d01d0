/*
 * Holds a label, a phone number and an optional dial suffix for one outgoing call, and turns them
 * into the tel: Uri that dials it.
 */
package app.telephony;

import android.net.Uri;

public class CallRequest {

	private String label;
	private String number;
	private String dialSuffix;

	public CallRequest(String label,String number)
	{
		this(label,number,null);
	}

	public CallRequest(String label,String number,String dialSuffix)
	{
		this.label = label;
		this.number = number;
		this.dialSuffix = dialSuffix;
	}

	public Uri toUri()
	{
		// For number 5551234 and suffix 99 this yields tel:5551234,99, while a null or empty
		// suffix leaves tel:5551234.
		String numberUri = "tel:"+number;
		if(dialSuffix!=null &&dialSuffix.length()>0) {// the comma makes the dialer pause before the suffix
			numberUri+=","+dialSuffix;
		}
		return Uri.parse(numberUri);
	}

	public String getNumber()
	{
		return number;
	}

	public String getLabel()
	{
		return label;

	}

}
