package dlms.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import errors.DataAccessError;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;

import app.smartmeter.dlms.HexUtil;

public class GetResultResponse extends BaseResponse
{

	public GetResultResponse(DlmsOperation request)
	{
		// The results array is created here, so addResult can always append to it.
		super(request);

		// Each get response will have a results array, so lets do it once.
		mResultArray = new JsonArray();
	}

	/**
	 * Value by request type: 1 and 3 give ASCII of the whole octet string. 4 and 5 give ASCII of
	 * hex pair 4 or 12. 2, 27 and 28 give a ClockValue. 29 gives a parsed hex int. 7 and 8 give
	 * the enum text. 10, 11 and 19 give true only for "01". Any other type gives null.
	 */
	private void extractValue()
	{
		switch (mRequest.getRequestType())
		{
			case 1:
				mValue = HexUtil.hexToAscii(mResultArray.get(0).getAsJsonObject().get("OctetString")
						.getAsString());
				break;
			case 3:
				mValue = HexUtil.hexToAscii(mResultArray.get(0).getAsJsonObject().get("OctetString")
						.getAsString());
				break;
			case 4:
				mValue = HexUtil.hexToAscii((String) HexUtil.splitHex(
						mResultArray.get(0).getAsJsonObject()
								.get("OctetString").getAsString(), 2).get(4));
				break;
			case 5:
				mValue = HexUtil.hexToAscii((String) HexUtil.splitHex(mResultArray.get(0)
						.getAsJsonObject().get("OctetString").getAsString(), 2).get(12));
				break;
			case 7:
				mValue = mResultArray.get(0).getAsJsonObject().get("Enum").getAsString();
				break;
			case 8:
				mValue = mResultArray.get(0).getAsJsonObject().get("Enum").getAsString();
				break;
			case 2:
				String value = mResultArray.get(0).getAsJsonObject().get("OctetString").getAsString();
				mValue = new ClockValue(value);
				break;
			case 27:
				mValue = new ClockValue(mResultArray.get(0).getAsJsonObject().get("OctetString").getAsString());
				break;
			case 28:
				mValue = new ClockValue(mResultArray.get(0).getAsJsonObject().get("OctetString").getAsString());
				break;
			case 29:
				String deviationRaw = mResultArray.get(0).getAsJsonObject().get("Integer").getAsString();
				mValue = HexUtil.parseHexInt(deviationRaw);
				break;
			case 10:
				mValue = mResultArray.get(0).getAsJsonObject().get("Boolean").getAsString().equals("01");
				break;
			case 11:
				mValue = mResultArray.get(0).getAsJsonObject().get("Boolean").getAsString().equals("01");
				break;
			case 19:
				mValue = mResultArray.get(0).getAsJsonObject().get("Boolean").getAsString()
						.equals("01");
				break;
			default:
				mValue = null;
				break;
		}
	}

	@Override
	public void addResult(String type, String value)
	{
		switch (type)
		{
			case "OctetString":
			case "Integer":
			case "Enum":
			case "Boolean":
				JsonObject result = new JsonObject();
				result.addProperty(type, value);
				mResultArray.add(result);

				// Each scalar result marks the response valid and re-runs extraction. Which key is
				// read depends on the request type, not on the type just added.
				isValid = true;
				extractValue();
				break;
			case "DataAccessError":
				// The error text becomes the value, but no error message is set.
				mValue = value;
				isValid = false;
				break;
			default:
				// Other types are stored without extraction, so the value from earlier results is
				// kept.
				try
				{
					// We now need to add the object to our results array so we
					// can extract the value out of it later.
					JsonObject result1 = new JsonObject();
					result1.addProperty(type, value);
					mResultArray.add(result1);

					// Since we got here with no issues at all, we are in a valid
					// state and can identify the response as valid.
					isValid = true;

				}
				catch (Exception e)
				{
					// Adding the result failed, so the response is not valid.
					isValid = false;
					setErrorMessage(new DataAccessError(value));
				}

				break;

		}
	}

	@Override
	public Object getValue()
	{
		return mValue;
	}
}
