/*
 * Fetches one stored file record from the server by id and creates or refreshes it locally. It
 * downloads the file's image when the record is new or changed, or when its local temporary file
 * is gone. fetchS3File posts the request and passes the s3file object to applyS3FileJson, which
 * can also be called directly with JSON already in hand.
 */
package app.asset.sync;

import android.content.ContentValues;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.S3File;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.errors.TrackException;
import app.sync.JsonFieldReader;
import app.sync6.ApiRequestBuilder;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class S3FileSync extends SyncBase {

    private RuntimeExceptionDao s3FileDao;

    public S3FileSync(DatabaseHelper helper, Employee employee) {
        super(helper, employee);
        this.s3FileDao = helper.getS3FileRuntimeDao();
    }

    public boolean fetchS3File(int s3FileID) throws AssetSyncException {
        ContentValues parms = new ContentValues();
        parms.put("s3_file_id", String.valueOf(s3FileID));
        parms.put("json", "true");
        try {
            JSONObject json = new ApiRequestBuilder().post(R.string.api_uri_s3file_get, parms).getResponseJson();
            this.applyS3FileJson(json.getJSONObject("s3file"));
        } catch (CodedException | AssetSyncException | JSONException e) {
            AssetSyncException easil = new AssetSyncException(e.getMessage());
            throw easil;
        }
        return true;
    }

    public boolean applyS3FileJson(JSONObject data) throws AssetSyncException {
        JsonFieldReader jfr = new JsonFieldReader(data);
        S3File s3File = null;
        try {
            s3File = employee.getCompany().getS3FileById(data.getInt("id"));
        } catch (JSONException e) {
            throw new AssetSyncException(e.getMessage());
        }
        // Set when the record was created or changed; otherwise a missing temporary file still
        // forces a download.
        boolean canDownloadImage = false;
        try {
            if(s3File == null){
                s3File = new S3File();
                s3File.fromJSONObject(data);
                s3FileDao.createOrUpdate(s3File);
                canDownloadImage = true;
            } else {
                // Only a different updated_on timestamp rewrites the row; an equal timestamp
                // leaves it untouched.
                if(s3File.getUpdatedOn() != jfr.getTimestamp("updated_on")){
                    s3File.fromJSONObject(data);
                    s3FileDao.update(s3File);
                    canDownloadImage = true;
                }
            }
        } catch (TrackException | JSONException | ParseException e) {
            throw new AssetSyncException(e.getMessage());
        }
        if(!canDownloadImage){
            try{
                File file = new File(s3File.getTmpPath());
                if(!file.exists())
                    canDownloadImage = true;
            } catch (Exception e){
                canDownloadImage = true;
            }
        }
        if(canDownloadImage){
            // downloadImage receives the default helper's DAO rather than s3FileDao, and the row
            // is saved again after a successful download.
            boolean downloaded = s3File.downloadImage(new ApiRequestBuilder(), DatabaseHelpers.getDefaultHelper().getS3FileDao());
            // A failed download throws, so the row written above does not get the post-download
            // save.
            if(!downloaded)
                throw new AssetSyncException("Cannot download s3file image");
            s3FileDao.update(s3File);
        }
        return true;
    }

}
