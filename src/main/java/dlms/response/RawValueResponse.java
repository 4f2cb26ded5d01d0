/*
 * Keeps a raw-value reply's content as-is, ignoring its type. Every addResult call marks the
 * response valid and overwrites the previous raw value.
 */
package dlms.response;

import com.google.gson.annotations.SerializedName;

import errors.DataAccessError;

import dlms.message.RawValueRequest;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;

public class RawValueResponse extends BaseResponse
{

	@SerializedName("raw_value")
	private String rawValue;

	public RawValueResponse(RawValueRequest request)
	{
		super(request);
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
