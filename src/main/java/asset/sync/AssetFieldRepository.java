/*
 * Declares field syncing for an asset and holds a singleton Factory that builds the concrete
 * repository. The Factory wires in runtime DAOs from the database helper, an S3 file service built
 * on the request builder, and the time zone.
 */
package asset.sync;

import app.assetdata.AssetFieldDao;
import app.assetdata.S3FileDao;
import app.errors.TrackException;
import app.sync6.ApiRequestBuilder;

import api.S3FileService;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public interface AssetFieldRepository {
	
	void syncFields(Asset asset, JSONArray assetFields) throws FileNotFoundException, ParseException, JSONException, TrackException;
	
	/**
	 * Single shared instance; the private constructor makes this field the only way to reach
	 * create.
	 */
	public static final Factory factory = Factory.instance;

	public static final class Factory {
		
		private static final Factory instance = new Factory();

		private Factory() {
		}

		/**
		 * Each call builds new DAO wrappers and a new repository, so the pendingFields list is not
		 * shared between repositories.
		 */
		public final AssetFieldRepositoryImpl create(ApiRequestBuilder apiRequestBuilder, DatabaseHelper helper, TimeZone timeZone) {
			RuntimeExceptionDao assetFieldRuntimeDao = helper.getAssetFieldRuntimeDao();
			RuntimeExceptionDao assetCompanyFieldRuntimeDao = helper.getAssetCompanyFieldRuntimeDao();
			AssetFieldDao assetFieldDao = new AssetFieldDao(assetFieldRuntimeDao, assetCompanyFieldRuntimeDao, timeZone);
			RuntimeExceptionDao s3FileRuntimeDao = helper.getS3FileRuntimeDao();
			S3FileDao s3FileDao = new S3FileDao(s3FileRuntimeDao, timeZone);
			S3FileService s3FileService = new S3FileService(apiRequestBuilder);
			return new AssetFieldRepositoryImpl(assetFieldDao, s3FileDao, s3FileService, timeZone);
		}
	}
}
