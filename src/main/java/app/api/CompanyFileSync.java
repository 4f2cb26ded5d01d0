/*
 * Pulls company file uploads from the server page by page and mirrors them into the local ORMLite
 * database, together with the S3 file record each upload carries. For each item it inserts or
 * updates the CompanyFileUpload by id, then the S3File by server id. It downloads the file content
 * when that record is new, has changed, or its local copy is gone, and it broadcasts a progress
 * percentage. Paging continues while the response's has_next flag is true, and the same
 * ApiRequestBuilder serves every page and download.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.errors.TrackException;

import app.data.store.DatabaseHelpers;
import app.sync.JsonFieldReader;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.ProgressUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;

import app.sync6.ApiRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CompanyFileSync {

    /**
     * Returns true after the last page or when the server reports a total of zero. A failed
     * download throws ParseException and stops the remaining pages. An SQLException for one item
     * is printed, and the loop moves on to the next item.
     */
    public static boolean sync(Context context, ApiRequestBuilder requestBuilder)
            throws ParseException, JSONException, TrackException {

        // page selects the server page and starts at 1. counter counts items across all pages, so
        // the percentage keeps rising from page to page.
        int page = 1, counter = 1;
        boolean hasNext = true;

        while (hasNext) {

            ContentValues values = new ContentValues();
            values.put("page", String.valueOf(page));

            JSONObject json = requestBuilder.post(R.string.api_uri_company_file_sync, values)
                    .getResponseJson();

            // A zero total ends the sync at once, before the uploads array is read.
            if (json.has("total")) {
                int total = json.getInt("total");
                if (total == 0) return true;
            }

            JSONArray companyFileUploadsJsons = json.getJSONArray("company_file_uploads");

            RuntimeExceptionDao<S3File, Integer> s3FileDao =
                    DatabaseHelpers.getHelperForContext(context).getS3FileRuntimeDao();

            RuntimeExceptionDao<CompanyFileUpload, Integer> companyFileUploadDao =
                    DatabaseHelpers.getHelperForContext(context).getCompanyFileUploadRuntimeDao();

            JSONObject companyFileUploadJson;
            JSONObject s3fileJson;
            CompanyFileUpload companyFileUpload;
            S3File s3file;
            for (int i = 0; i < companyFileUploadsJsons.length(); i++) {
                // counter is passed before it is incremented, so the first item reports 1 of
                // total.
                MessageUtils.broadcastActionWithData(context,
                        "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                        context.getString(R.string.Uploads) + " " + ProgressUtils.percentInt(counter++, json.getInt("total")) + "%");

                companyFileUploadJson = companyFileUploadsJsons.getJSONObject(i);
                JsonFieldReader companyFileUploadReader =
                        new JsonFieldReader(companyFileUploadJson);

                s3fileJson = companyFileUploadJson.getJSONObject("s3file");
                JsonFieldReader s3fileReader = new JsonFieldReader(s3fileJson);

                QueryBuilder<S3File, Integer> s3fileQb = s3FileDao.queryBuilder();
                QueryBuilder<CompanyFileUpload, Integer> companyFileUploadQb = companyFileUploadDao.queryBuilder();

                try {
                    Where<CompanyFileUpload, Integer> where = companyFileUploadQb.where();
                    where.eq("_id", SelectArgUtils.stringSelectArg(companyFileUploadJson.getString("id")));
                    companyFileUpload = companyFileUploadQb.queryForFirst();

                    // An existing row is rewritten only when its stored updated_on differs from
                    // the server's timestamp.
                    if (companyFileUpload == null) {
                        companyFileUpload = new CompanyFileUpload();
                        companyFileUpload.fromJSONObject(companyFileUploadJson);
                        companyFileUploadDao.create(companyFileUpload);
                    } else if (companyFileUpload.getUpdatedOn() !=
                            companyFileUploadReader.getTimestamp("updated_on")) {
                        companyFileUpload.fromJSONObject(companyFileUploadJson);
                        companyFileUploadDao.update(companyFileUpload);
                    }

                    Where<S3File, Integer> s3fileWhere = s3fileQb.where();
                    // S3 files are matched by their server_id column, not by the local key.
                    s3fileWhere.eq("server_id", SelectArgUtils.stringSelectArg(s3fileJson.getString("id")));
                    s3file = s3fileQb.queryForFirst();

                    // Stays true for a new or updated S3 file, so its content is fetched again.
                    boolean doImgDownload = true;
                    if (s3file == null) {
                        s3file = new S3File();
                        s3file.fromJSONObject(s3fileJson);
                        s3FileDao.create(s3file);
                    } else if (s3file.getUpdatedOn() !=
                            s3fileReader.getTimestamp("updated_on")) {
                        s3file.fromJSONObject(s3fileJson);
                        s3FileDao.update(s3file);
                    } else {
                        // Unchanged file: download again only if the local copy is missing.
                        try {
                            // Any exception here, such as the NullPointerException from a null tmp
                            // path, leaves doImgDownload true, and the file is downloaded.
                            File file = new File(s3file.getTmpPath());
                            if (file.exists()) {
                                doImgDownload = false;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Skips the download and the row update for this item, but the item is still
                    // counted in the progress because counter has already advanced.
                    if (!doImgDownload) continue;
                    // After a successful download the S3File row is saved again with update. A
                    // failed download throws and ends the whole sync.
                    if (s3file.downloadImage(requestBuilder,
                            DatabaseHelpers.getDefaultHelper().getS3FileDao())) {
                        s3FileDao.update(s3file);

                    } else throw new ParseException(null, 0);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Every response must carry has_next, because getBoolean throws JSONException when it
            // is missing.
            hasNext = json.getBoolean("has_next");
            page++;
        }
        return true;
    }
}
