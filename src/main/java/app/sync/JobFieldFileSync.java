/*
 * Mirrors one job field file and its nested S3 file from sync JSON into the local database, and
 * fetches the file content when needed. The constructor does all the work through saveFieldFile.
 * Each row is looked up by its server id, then created or refreshed. A download runs when the S3
 * row is new or changed, or when its local copy is gone. After a successful download the field
 * file is linked to the S3 file and saved again.
 */
package app.sync;

import android.content.Context;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.models.query.S3FileQuery;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import app.sync6.ApiRequestBuilder;
import app.data.store.DatabaseHelpers;
import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class JobFieldFileSync extends BaseJsonMapper {
  private Job job;
  private JobFieldFile jobFieldFile = new JobFieldFile();
  private S3FileQuery s3FileQuery = new S3FileQuery();

  /**
   * JSONException and TrackException become InvalidJsonException. A ParseException is only
   * printed, and the object is still constructed. saveFieldFile also throws ParseException when
   * the download reports failure.
   */
  public JobFieldFileSync(Context context, JSONObject object, Job job) throws InvalidJsonException {
    this.jsonReader = new JsonFieldReader(object);
    this.context = context;
    this.job = job;
    try {
      saveFieldFile(object);
    } catch (JSONException e) {
      throw new InvalidJsonException();
    } catch (TrackException e) {
        throw new InvalidJsonException();
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  public boolean saveFieldFile(JSONObject jsonObject) throws ParseException, JSONException,
    TrackException {
    RuntimeExceptionDao jobFieldFileDao = DatabaseHelpers.getHelperForContext(context).getJobFieldFileDao();
    JsonFieldReader jsonReader = new JsonFieldReader(jsonObject);
    JSONObject s3FileJson = jsonObject.getJSONObject("s3file");
    JsonFieldReader s3json = new JsonFieldReader(s3FileJson);
    QueryBuilder<JobFieldFile, Integer> jobFieldFileQueryBuilder = jobFieldFileDao.queryBuilder();
    JobFieldFile fieldFile;
    S3File s3File;
    boolean needsDownload;
    try {
      // Server ids are matched as strings here, so the JSON "id" is read with getString.
      jobFieldFileQueryBuilder.where().eq("server_id", SelectArgUtils.stringSelectArg(jsonObject.getString("id")));
      fieldFile = jobFieldFileQueryBuilder.queryForFirst();
      if (fieldFile == null) {
        fieldFile = new JobFieldFile();
        fieldFile.fromJSONObject(jsonObject);
        jobFieldFileDao.create(fieldFile);
      } else if (fieldFile.getUpdatedOn() != jsonReader.getTimestamp("updated_on")) {
        fieldFile.fromJSONObject(jsonObject);
        jobFieldFileDao.update(fieldFile);
      }
      if ((s3File = s3FileQuery.getS3FileByServerId(s3FileJson.getInt("id"))) == null) {
        s3File = new S3File();
        s3File.fromJSONObject(s3FileJson);
        this.getDatabaseHelper().getS3FileDao().create(s3File);
        needsDownload = true;
      } else {
        // Equal timestamps mean the stored S3 metadata is current, so only the local file check
        // below can still force a download.
        if (s3File.getUpdatedOn() == s3json.getTimestamp("updated_on")) {
          needsDownload = false;
        } else {
          s3File.fromJSONObject(s3FileJson);
          this.getDatabaseHelper().getS3FileDao().update(s3File);
          needsDownload = true;
        }
      }
    } catch (SQLException e) {
      // A database failure ends the sync early and still reports true, with no download attempted
      // and no link made.
      e.printStackTrace();
      return true;
    }
    // An unchanged file is downloaded again only when its local copy is missing
    if (!needsDownload) {
      try {
        // Any exception while building or checking the path, such as one from a null path, is
        // treated the same as a missing file.
        if (!new File(s3File.getTmpPath()).exists()) {
          needsDownload = true;
        }
      } catch (Exception e) {
        needsDownload = true;
      }
    }
    if (!needsDownload) {
      return true;
    }
    try {
      // A false result is turned into a ParseException. The RuntimeException handler does not
      // catch it, so it leaves this method and the field file is not linked to the S3 file.
      if (!s3File.downloadImage(new ApiRequestBuilder(), DatabaseHelpers.getDefaultHelper().getS3FileDao())) {
        throw new ParseException(null, 0);
      }
      fieldFile.setS3file(s3File);
      this.getDatabaseHelper().getJobFieldFileDao().update(fieldFile);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return true;
  }
}
