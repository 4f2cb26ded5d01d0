/*
 * Static entry point that delegates to the interface's shared Factory to build an asset field
 * repository.
 */
package asset.sync;

import app.sync6.ApiRequestBuilder;

import com.garreno.teltalio.data.DatabaseHelper;

import java.util.TimeZone;

public abstract class AssetFieldRepositoryFactory {
	
	public static AssetFieldRepositoryImpl create(ApiRequestBuilder client, DatabaseHelper databaseHelper, TimeZone timeZone) {
		return AssetFieldRepository.factory.create(client, databaseHelper, timeZone);
	}
}
