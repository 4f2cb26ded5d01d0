/*
 * Static entry point that forwards to AssetRepository's shared Factory; a null context yields a
 * repository that sends no progress messages.
 */
package asset.sync;

import android.content.Context;

import app.errors.SyncFailures;
import app.sync6.ApiRequestBuilder;

import com.garreno.teltalio.data.DatabaseHelper;

import java.util.TimeZone;

public abstract class AssetRepositoryFactory {
	
	public static AssetRepository create(Context context, ApiRequestBuilder client,
										 DatabaseHelper databaseHelper,
										 TimeZone timeZone,
										 SyncFailures syncFailures) {
		return AssetRepository.factory.create(context, client, databaseHelper, timeZone, syncFailures);
	}
}
