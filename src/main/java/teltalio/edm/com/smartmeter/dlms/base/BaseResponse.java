/*
 * Base result of a DLMS operation, serialized by Gson under the keys error_message, request,
 * values and value; the transient operation reference and validity flag are left out of the JSON.
 */
package teltalio.edm.com.smartmeter.dlms.base;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import errors.DataAccessError;

import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

public abstract class BaseResponse {
  @SerializedName("error_message") protected String mErrorMessage;
  @SerializedName("request") protected DLMSRequest mDLMSRequest;
  @SerializedName("values") protected JsonArray mResultArray = new JsonArray();
  @SerializedName("value") protected Object mValue;
  protected final transient DlmsOperation mRequest;
  protected transient boolean isValid = false;

  public BaseResponse(DlmsOperation associatedRequest) {
    mRequest = associatedRequest;
    // A null operation is accepted, but getRequestType then fails since it reads mRequest
    // directly.
    if (associatedRequest != null)
      mDLMSRequest = associatedRequest.getRequest();
  }

  public String getErrorMessage() {
    return mErrorMessage;
  }

  public DLMSRequest getRequest() {
    return mDLMSRequest;
  }

  public int getRequestType() {
    return mRequest.getRequestType();
  }

  public JsonArray getResults() {
    return mResultArray;
  }

  public Object getValue() {
    return mValue;
  }

  public boolean isValidResponse() {
    return isValid;
  }

  public abstract void addResult(String name, String value);
  /**
   * Stores the error as JSON text, so error_message holds a nested JSON string once the response
   * itself is serialized.
   */
  public void setErrorMessage(DataAccessError error) {
    Gson gson = new GsonBuilder().create();
    mErrorMessage = gson.toJson(error);
  }
}
