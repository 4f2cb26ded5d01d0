/*
 * Judges a set reply by request type: for types 14, 15, 16, 18, 23 and 47 it is valid only on
 * exactly "Success".
 */
package dlms.response;

import errors.DataAccessError;

import dlms.message.SetRequest;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;

public class SetResultResponse extends BaseResponse
{

	public SetResultResponse(SetRequest request)
	{
		super(request);
	}

	@Override
	public void addResult(String type, String content)
	{
		// Whole message, not a return as no return type.
		mValue = content;

		switch (mRequest.getRequestType())
		{
			case 14:
			case 15:
			case 16:
			case 18:
			case 23:
			case 47:
				if (!(isValid = content.equals("Success")))
				{
					setErrorMessage(new DataAccessError(content));
				}
				break;
			// Any other request type is marked invalid with the content as its error, even when
			// that content is "Success".
			default:
				isValid = false;
				setErrorMessage(new DataAccessError(content));
				break;
		}
	}
}
