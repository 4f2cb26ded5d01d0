/*
 * Judges an action reply by request type: for types 12, 13, 17, 24 and 35 it is valid only when
 * the content is exactly "Success"; otherwise the content becomes a DataAccessError.
 */
package dlms.response;

import errors.DataAccessError;
import dlms.message.ActionRequest;
import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;

public class ActionResponse extends BaseResponse
{
	public ActionResponse(ActionRequest request)
	{
		super(request);
	}

	@Override
	public void addResult(String type, String content)
	{
		mValue = content;

		// Other types keep the content as the value but leave isValid and the error untouched.
		switch (mRequest.getRequestType())
		{
			case 12:
			case 13:
			case 17:
			case 24:
			case 35:
				if (!(isValid = content.equals("Success")))
				{
					setErrorMessage(new DataAccessError(content));
				}
				break;
			default:
		}
	}
}
