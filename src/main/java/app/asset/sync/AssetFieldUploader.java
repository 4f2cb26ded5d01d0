/*
 * Sends locally edited asset fields to the server and clears their dirty flag once the server has
 * them. updateField is the entry point: it reloads the owning asset and refuses to run while that
 * asset is dirty. It then uploads the field's file when one exists on disk, or else sends the
 * field's values with a PUT. A file upload also applies the server's returned field through the
 * repository from AssetFieldRepositoryFactory. The asset member is reset to the field's own asset
 * on each updateField call, and toContentValues and the upload both read it.
 */
package app.asset.sync;

import android.content.ContentValues;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import asset.sync.AssetFieldRepositoryFactory;

public class AssetFieldUploader {
	private Asset asset;
	protected DatabaseHelper db;
	private final ApiRequestBuilder apiClient;

	public AssetFieldUploader(DatabaseHelper db, Employee employee, Asset asset) {
		this.asset = asset;
		this.db = db;

		apiClient = new ApiRequestBuilder();
	}
	
	/**
	 * Builds the PUT body from the asset identifier and the field's values, each turned into a
	 * string. The same snapshot is rebuilt after the push to detect local edits.
	 */
	private ContentValues toContentValues(AssetField field) {
		final ContentValues values = new ContentValues();
		
		values.put("asset_identifier", String.valueOf(asset.getIdentifier()));
		values.put("asset_company_field_id", String.valueOf(field.getAssetCompanyField().getId()));
		values.put("action_value_entered", String.valueOf(field.getActionValueEntered()));
		values.put("updated_on", String.valueOf(field.getUpdatedOn()));
		values.put("created_on", String.valueOf(field.getCreatedOn()));
		
		return values;
	}
	
	/**
	 * Push asset field to server. If the field is unchanged locally after the push,
	 * it is marked as no longer dirty.
	 */
	private boolean pushField(AssetField field) throws AssetSyncException {
		ContentValues values = toContentValues(field);
		
		try {
			new ApiRequestBuilder()
				.putWithValues(R.string.api_uri_assetfield_update,values)
				.getResponseJson();

			// If the reload throws SQLException, the exception is ignored and the field stays
			// dirty, so it is sent again on a later sync. The method still returns true.
			try {
				field.refresh();
				// Compares the sent snapshot with the field as reloaded from the database. If the
				// field changed while the request ran, it stays dirty, so the next sync sends the
				// newer values.
				if (values.equals(toContentValues(field))) {
					field.setIsDirty(false);
					try {
						field.update();
					} catch (RuntimeException sqlE) {
						throw new AssetSyncException(
								sqlE.getMessage());
					}
				}
			} catch (SQLException sqle) {

			}
			
			return true;
		} catch (CodedException e) {
			throw new AssetSyncException(Teltalio.getAppContext().getString(
					R.string.asset_field_exception, e.getMessage()));
		} catch (AssetSyncException e) {
			throw new AssetSyncException(Teltalio.getAppContext().getString(
					R.string.asset_field_exception, e.getMessage()));
		}
	}

	public boolean updateField(AssetField field) throws AssetSyncException {
		this.asset = field.getAsset();
		try {
			asset.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The asset's own changes must reach the server first, so a dirty asset blocks all of its
		// fields with an AssetSyncException.
		if (asset.isDirty()) {
			throw new AssetSyncException(Teltalio.getAppContext()
					.getString(R.string.asset_is_marked_as_dirty,
							asset.getIdentifier()));
		}

		try {
			if (field.getPath2File().exists())
				uploadFieldFile(field);
			else
				pushField(field);
		} catch (Exception e) {
			// Any exception on the file path, including a failed upload, falls back to pushing the
			// plain values. An exception from that second push leaves the method.
			pushField(field);
		}

		return true;

	}

	public boolean uploadFieldFile(AssetField field) throws AssetSyncException {
		try {
			JSONObject assetFieldJson = apiClient.uploadAsset(
					R.string.api_uri_assetfieldfile_update,asset, field)
				.getResponseJson();

			// The flag is cleared right after the upload, without the reload-and-compare check
			// that pushField uses.
			field.setIsDirty(false);

			try {
				field.update();
			} catch (RuntimeException | SQLException e) {
				throw new AssetSyncException(e.getMessage());
			}

			// The server's "asset_field" object from the upload response is then handed to
			// applyFieldJson for the current asset. A response without that key ends in
			// AssetSyncException after the local update has already been saved.
			applyFieldJson(assetFieldJson.getJSONObject("asset_field"));

		} catch (URISyntaxException urisE) {
			throw new AssetSyncException(Teltalio.getAppContext().getString(
					R.string.asset_field_file_exception, urisE.getMessage()));
		} catch (CodedException e) {
			throw new AssetSyncException(Teltalio.getAppContext().getString(
					R.string.asset_field_file_exception, e.getMessage()));
		} catch (AssetSyncException assetSyncE) {
			throw new AssetSyncException(Teltalio.getAppContext().getString(
					R.string.asset_field_file_exception, assetSyncE.getMessage()));
		} catch (JSONException e) {
			throw new AssetSyncException(Teltalio.getAppContext().getString(
					R.string.asset_field_file_exception, e.getMessage()));
		}

		return true;
		
	}

	/**
	 * Each call builds a repository from the shared apiClient, the helper and the device's default
	 * time zone. Any exception it throws becomes an AssetSyncException with the same message.
	 */
	public boolean applyFieldJson(JSONObject json) throws AssetSyncException {
		try {
			AssetFieldRepositoryFactory
					.create(apiClient, db, TimeZone.getDefault()).updateField(asset, json);
		} catch (Exception e) {
			throw new AssetSyncException(e.getMessage());
		}

		return true;
	}
}
