package app.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kh.l_2;

/**
 *
 * A {@link ResultContract} to request permissions.
 *
 * Input: A permission to be requested (see [Manifest.permission]).
 * Output: A boolean representing whether the permission was granted or denied.
 *
 */

public final class RequestPermission extends ResultContract<String, Boolean> {

    @Override
    public Intent createIntent( Context context, String input) {
        l_2.f(context, "context");
        l_2.f(input, "input");
        // The single permission is wrapped in a one-element array, so it uses the same request
        // intent as the multi-permission contract.
        return RequestMultiplePermissions.companion.buildRequestIntent(new String[] { input });
    }

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(final Context context, final String input) {
        l_2.f(context, "context");
        l_2.f(input, "input");
        // Only a permission that is already granted gives an early result. Otherwise null is
        // returned.
        return (androidx.core.content.a_2.a(context, input)
                == PackageManager.PERMISSION_GRANTED) ? new SynchronousResult(true) : null;
    }

    @Override
    public Boolean parseResult(final int resultCode, final Intent intent) {

        // A missing intent or any result code other than RESULT_OK counts as denied.
        boolean result = intent != null && resultCode == Activity.RESULT_OK;

        if (result) {
            final int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            // Starts as false, so a missing or empty grant array also counts as denied.
            result = false;
            if (grantResults != null) {
                // granted if any of the results is granted
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
