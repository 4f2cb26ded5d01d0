/*
 * Callback for work reporting new foreground info or cancellation, by work ID.
 */
package app.work;

import androidx.work.ForegroundInfo;

public interface ForegroundListener {
    void onForegroundUpdated(String workId, ForegroundInfo value);
    void onWorkCancelled(String workId);
}
