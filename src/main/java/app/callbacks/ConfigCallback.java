/*
 * Callback for a configuration load that yields a JSON object or fails.
 */
package app.callbacks;

import org.json.JSONObject;

public interface ConfigCallback
{
    void onConfigLoaded(JSONObject json);
    void onConfigFailed();
}
