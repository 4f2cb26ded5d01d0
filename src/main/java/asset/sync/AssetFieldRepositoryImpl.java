/*
 * Merges server JSON for an asset's custom fields into local records, skipping any with unsynced
 * local edits, and resolves each field's S3 file to a local path. syncFields loads the asset's
 * existing fields once and runs each element through syncField, which queues it in pendingFields.
 * It then saves the queue in one batch. updateField handles a single field and saves it at once;
 * both paths share resolveS3File.
 */
package asset.sync;

import android.net.Uri;

import app.assetdata.AssetFieldDao;
import app.assetdata.S3FileDao;

import api.S3FileService;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.JsonExtensionsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

public final class AssetFieldRepositoryImpl implements AssetFieldRepository {
	
	private final S3FileService s3FileService;
	private final S3FileDao s3FileDao;
	private final AssetFieldDao assetFieldDao;
	private final TimeZone timeZone;
	/**
	 * Filled by syncField and emptied by syncFields before and after each batch.
	 */
	private final List pendingFields;

	public AssetFieldRepositoryImpl(AssetFieldDao assetFieldDao, S3FileDao s3FileDao, S3FileService s3FileService, TimeZone timeZone) {
		this.assetFieldDao = assetFieldDao;
		this.s3FileDao = s3FileDao;
		this.s3FileService = s3FileService;
		this.timeZone = timeZone;
		this.pendingFields = new ArrayList<>();
	}
	
	// Returns the field with the given company field id, or a new field if none matches
	private AssetField findField(int assetCompanyFieldId, List fields) {
		Object match = null;
		Iterator iterator = fields.iterator();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();
			if (((AssetField) obj).getAssetCompanyFieldId() == assetCompanyFieldId)
			{
				match = obj;
				break;
			}
		}
		AssetField field = (AssetField) match;
		// A miss yields a fresh AssetField rather than null, so callers parse into it without a
		// check.
		return field == null ? new AssetField() : field;
	}
	
	private void syncField(Asset asset, JSONObject assetFieldJson, List fields) throws FileNotFoundException, ParseException, JSONException, TrackException {
			AssetField field = findField(assetFieldJson.getInt("asset_company_field_id"), fields);
		
			// Unlike updateField there is no updated_on comparison here, so every clean field is
			// reparsed and queued.
			if (field.isDirty())
				return;
			
			field = assetFieldDao.parseAssetField(assetFieldJson, asset, field);

        // A missing s3file_id becomes 0, which resolveS3File treats as no file, leaving the path
        // null.
        S3File s3File = resolveS3File(assetFieldJson.optInt("s3file_id", 0), field);

        String localPath = null;
        if (s3File != null && s3File.getUri() != null) {
            localPath = s3File.getUri().toString();
        }
        // Set even when null, which clears any earlier path on this field.
        field.setPath(localPath);

        // Queue the field for the batch save in syncFields
        pendingFields.add(field);
    }

	@Override
	public void syncFields(Asset asset, JSONArray assetFields) throws FileNotFoundException, ParseException, JSONException, TrackException {
			if (assetFields != null) {
				List fields = assetFieldDao.findFieldsForAsset(asset);
				pendingFields.clear();

				Iterator iterator = JsonExtensionsKt.arrayElements(assetFields);
				while (iterator.hasNext())
					syncField(asset, (JSONObject) iterator.next(), fields);

				// There is one batch save after the loop. If syncField throws, the queued fields
				// stay in the list until the next sync clears it.
				assetFieldDao.saveAssetFields(pendingFields);
				pendingFields.clear();
			}
	}

	public AssetField updateField(Asset asset, JSONObject assetFieldJson) throws FileNotFoundException, ParseException, JSONException, TrackException {
			AssetField field = assetFieldDao.findByAssetAndCompanyField(asset.getId().intValue(), assetFieldJson.getInt("asset_company_field_id"));

			// Skips when dirty or when updated_on exactly equals the server timestamp; any
			// difference, older or newer, triggers a reparse.
			if (field.isDirty() || field.getUpdatedOn() == JsonExtensionsKt.parseTimestamp(assetFieldJson, "updated_on", timeZone))
				return field;

			field = assetFieldDao.parseAssetField(assetFieldJson, asset, field);

        S3File s3File = resolveS3File(assetFieldJson.optInt("s3file_id", 0), field);

        String localPath = null;
        if (s3File != null && s3File.getUri() != null) {
            localPath = s3File.getUri().toString();
        }
        field.setPath(localPath);

        return assetFieldDao.saveAssetField(field);
    }

    /**
     * Fetches server metadata for any positive id, then refreshes the local record only if it
     * exists and either its timestamp differs or its temp file is gone; a local miss returns null
     * without creating a record.
     */
    public S3File resolveS3File(int s3FileId, AssetField assetField) throws FileNotFoundException, ParseException, JSONException, TrackException {
        S3File s3File = null;
        if (s3FileId > 0) {
            JSONObject s3FileObject = s3FileService.getFileMetadata(s3FileId);
            s3File = s3FileDao.findByServerId(s3FileId);

            if (s3File != null &&
                    (s3File.getUpdatedOn() != JsonExtensionsKt.parseTimestamp(s3FileObject, "updated_on", timeZone)
                            || !s3FileDao.tmpFileExists(s3File)) )
            {
                s3File.fromJSONObject(s3FileObject);

                // Download the file
                String fileName = s3File.getServerID().intValue() + s3File.getFileExtentsion();
                File s3TmpFile = s3FileService.downloadFile(s3File.getServerID().intValue(), fileName);

                // Handle tmp file
                s3File.setTmpPath(s3TmpFile != null ? s3TmpFile.getAbsolutePath() : null);

                s3File = s3FileDao.saveAndFetch(s3File);
            }
        }
        return s3File;
    }
}
