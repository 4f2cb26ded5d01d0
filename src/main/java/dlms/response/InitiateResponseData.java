/*
 * Holds the negotiated initiate values as the raw strings passed in, for Gson to serialise.
 * Conformance entries build up in the order they are added, and duplicates are kept.
 */
package dlms.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InitiateResponseData extends Object
{

	@SerializedName("NegotiatedDlmsVersionNumber")
	private String dlmsVersion;

	@SerializedName("NegotiatedMaxPduSize")
	private String maxPduSize;

	@SerializedName("VaaName")
	private String vaaName;

	@SerializedName("NegotiatedConformance")
	private List<String> conformance = new ArrayList<String>();

	public void addConformance(String value)
	{
		conformance.add(value);
	}

	public void setDlmsVersion(String value)
	{
		dlmsVersion = value;
	}

	public void setMaxPduSize(String value)
	{
		maxPduSize = value;
	}

	public void setVaaName(String value)
	{
		vaaName = value;
	}
}
