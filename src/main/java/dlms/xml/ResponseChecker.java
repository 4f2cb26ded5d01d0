package dlms.xml;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;

import java.util.List;

public class ResponseChecker {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void checkResponses(List<? extends BaseResponse> responses) {
        for (BaseResponse response : responses) {
            // The first failed response ends the check, so the flag is true only when every
            // response succeeded; an empty list leaves it unchanged.
            success = "Success".equals(response.getValue());
            if (!success) {
                break;
            }
        }
    }
}
