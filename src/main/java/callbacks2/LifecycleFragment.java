/*
 * Host contract for registering lifecycle callbacks by string key and looking them up again, which
 * also exposes the activity and startActivityForResult.
 */
package callbacks2;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment {
    void addCallback(String key, LifecycleCallback callback);

    LifecycleCallback getCallbackOfType(String key, Class type);

    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
