/*
 * Base for a DLMS operation that builds its request text and parses the reply into a BaseResponse;
 * getRequestType returns 0 when no request is set.
 */
package teltalio.edm.com.smartmeter.dlms.base;

import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class DlmsOperation {
  protected DLMSRequest request;

  public DLMSRequest getRequest() {
    return request;
  }
  public int getRequestType() {
    if (request != null) {
      return request.getType();
    }
    return 0;
  }
  public abstract BaseResponse parseResponse(String responseString) throws IOException, XmlPullParserException;
  public abstract String buildRequest() throws IOException;

}
