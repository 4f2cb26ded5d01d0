/*
 * Result contract that turns an array of permission names into a permission-request Intent, and
 * turns the returned Intent back into a map from permission name to granted flag. createIntent
 * delegates to the static companion, which the single-permission contract also uses. Both
 * therefore put the names under the same PERMISSIONS extra that parseResult reads back together
 * with the grant-results extra. getSynchronousResult answers without launching only when every
 * requested permission already checks as granted.
 */
package app.result.contract;

import ah.f_2;
import ah.g0_2;
import ah.n_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kh.g_2;
import kh.l_2;

import oh.d_2;

import zg.m_2;
import zg.r_2;

/**
 * A {@link ResultContract} to request permissions.
 *
 * Input: An array of permissions to be requested (see [Manifest.permission]).
 * Output: A map of permissions to a boolean representing whether the permission was granted or
 * denied.
 *
 */
public final class RequestMultiplePermissions extends ResultContract<String[], Map<String, Boolean>> {

    @Override
    public Intent createIntent(Context context, String[] input) {
        l_2.f(context, "context");
        l_2.f(input, "input");
        return companion.buildRequestIntent(input);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult( Context context, String[] input) {
        l_2.f(context, "context");
        l_2.f(input, "input");

        // An empty request is answered at once, before any permission check.
        if (input.length == 0) {
            return new SynchronousResult<Map<String, Boolean>>(g0_2.d());
        }

        for (String perm : input) {
            // The first permission whose check differs from PERMISSION_GRANTED makes the method
            // return null, so a partial grant gives no synchronous map.
            if ( androidx.core.content.a_2.a(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }

        //result permission
        Map<String, Boolean> result = new LinkedHashMap<>(d_2.b(g0_2.a(input.length), 16));

        // Reached only when all checks passed, so each entry is true. The LinkedHashMap keeps
        // input order, and a repeated permission becomes a single entry.
        for (String element : input) {
            m_2<String, Boolean> pair = r_2.a(element, true);
            result.put((String) pair.c(), (Boolean) pair.d());
        }
        return new SynchronousResult<>(result);
    }


    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {

        // A non-OK result code, a missing intent or a missing extra all return the same g0_2.d()
        // value as the empty-input case.
        if (resultCode != Activity.RESULT_OK) {
            return g0_2.d();
        }

        if (intent == null) {
            return g0_2.d();
        }

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

        if (grantResults == null || permissions == null) return g0_2.d();

        Collection<Boolean> values = new ArrayList<>(grantResults.length);

        // values keeps the order of grantResults, so its i-th flag is true only when the i-th
        // grant result is PERMISSION_GRANTED.
        for (int grantResult : grantResults)  values.add(grantResult == PackageManager.PERMISSION_GRANTED);

        //result map
        return g0_2.g(n_2.j0(f_2.n(permissions), values));
    }


    /**
     * Builds the permission request intent.
     */
    public static final class Companion {
        public Companion(g_2 marker) {
            this();
        }

        private Companion() {}

        /**
         * Create an intent for request permission
         * @param input permissions to request
         * @return Returns a intent
         */
        public final Intent buildRequestIntent(String[] input) {
            l_2.f(input, "input");
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            l_2.e(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }

    /**
     * Single shared instance; buildRequestIntent uses no instance state.
     */
    public static final Companion companion = new Companion(null);

}
