/*
 * StatusExceptionMapper that turns a Status into an Exception by passing it to
 * StatusExceptions.fromStatus.
 */
package callbacks2;

import com.google.android.gms.common.api.Status;

import support.StatusExceptions;

public class StatusExceptionConverter implements StatusExceptionMapper {
    public StatusExceptionConverter() {
    }

    @Override
    public final Exception toException(Status status) {
        return StatusExceptions.fromStatus(status);
    }
}
