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
            // Each response overwrites the flag, so an empty list leaves it unchanged.
            success = "Success".equals(response.getValue());
        }
    }
}
