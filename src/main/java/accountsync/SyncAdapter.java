package accountsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.garreno.teltalio.utils.AppPreferences;

import app.sync4.SyncScheduler;

/**
 * The sync adapter of the app's Android account (authority com.garreno.teltalio): when Android
 * asks for a sync of a logged-in account, it schedules the app's own sync now.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (AppPreferences.isLoggedIn(getContext())) {
            new SyncScheduler(getContext()).scheduleSyncNow(false);
        }
    }
}
