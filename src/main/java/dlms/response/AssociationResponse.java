/*
 * Gathers the fields of a DLMS association reply for Gson to serialise under the given JSON names.
 * The negotiated version, PDU size, VAA name and conformance entries are passed into a nested
 * InitiateResponseData. The result and service-user fields both start at "01", so the response
 * reads as invalid until both are set to "00".
 */
package dlms.response;

import com.google.gson.annotations.SerializedName;

import errors.DataAccessError;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;

public class AssociationResponse extends BaseResponse
{

	@SerializedName("ApplicationContextName")
	private String applicationContextName;
	
	@SerializedName("MechanismName")
	private String mechanismName;
	
	@SerializedName("RespondingAuthenticationValue")
	private String respondingAuthValue;

	@SerializedName("AssociationInitiateResponse")
	private InitiateResponseData initiateResponse;

	@SerializedName("AssociationResult")
	private String associationResult;

	@SerializedName("ACSEServiceUser")
	private String acseServiceUser;

	public AssociationResponse(DlmsOperation request)
	{
		super(request);

		initiateResponse = new InitiateResponseData();
		associationResult = "01";
		acseServiceUser = "01";
	}

	public void addConformance(String value)
	{
		initiateResponse.addConformance(value);
	}

	/**
	 * Association replies carry no result entries; validity comes from isValidResponse instead.
	 */
	@Override
	public void addResult(String type, String content)
	{
		// No Result in this type of response.
	}

	public String getAcseServiceUser()
	{
		return acseServiceUser;
	}

	public String getAssociationResult()
	{
		return associationResult;
	}

	public void setAcseServiceUser(String value)
	{
		// "0D" records an authentication failure and "01" a general association failure; any other
		// value sets no error, and the value is stored in every case.
		if(value.equals("0D")){
			setErrorMessage(new DataAccessError("AssociationAuthenticationFail"));
		}
		if(value.equals("01")){
			setErrorMessage(new DataAccessError("AssociationFail"));
		}
		
		acseServiceUser = value;
	}

	public void setApplicationContextName(String value)
	{
		applicationContextName = value;
	}

	public void setAssociationResult(String value)
	{
		associationResult = value;
	}

	public void setDlmsVersion(String value)
	{
		initiateResponse.setDlmsVersion(value);
	}

	public void setMaxPduSize(String value)
	{
		initiateResponse.setMaxPduSize(value);
	}

	public void setVaaName(String value)
	{
		initiateResponse.setVaaName(value);
	}
	
	@Override
	public boolean isValidResponse(){
		
		// Both fields must equal "00"; a success result with service user "01" still fails.
		return getAssociationResult().equals("00") && getAcseServiceUser().equals("00");
		
		
	}
}
