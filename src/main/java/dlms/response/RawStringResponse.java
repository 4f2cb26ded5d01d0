/*
 * Stores the content of a block-get reply unchanged under raw_value and ignores the type argument.
 * Each addResult call marks the response valid, and a later call replaces the stored value.
 */
package dlms.response;

import com.google.gson.annotations.SerializedName;

import errors.DataAccessError;

import dlms.message.GetBlockRequest;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;

public class RawStringResponse extends BaseResponse
{

	@SerializedName("raw_value")
	private String rawValue;

	public RawStringResponse(GetBlockRequest request)
	{
		super(request);
	}

	public String getRawValue()
	{
		return rawValue;
	}

	@Override
	public void addResult(String type, String content)
	{
		try
		{
			rawValue = content;
			isValid = true;
		}
		catch (Exception e)
		{
			isValid = false;
			setErrorMessage(new DataAccessError(content));
		}
	}
}
