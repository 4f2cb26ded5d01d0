/*
 * Downloads the server copy of an S3File into the app files directory and records where it went.
 * The constructor sets up an indeterminate horizontal progress dialog, and onPreExecute shows it.
 * downloadFile posts the file id to the download endpoint and writes to a file named from the
 * server id and extension. On success the local path is saved on the S3File and the File is
 * returned; any failure returns null. Dismissing the dialog is left to the subclass's result
 * handling.
 */
package app.task;

import timber.log.Timber;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;

import app.forms.StoragePaths;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.FileUtils;

import java.io.File;

import app.sync6.ApiRequestBuilder;

import app.dialog4.AppProgressDialog;

public abstract class DownloadFileTask extends BackgroundTask<String, String, File>
{
    final private Context context;

    final private S3File s3File;
    protected AppProgressDialog progressDialog;

    public DownloadFileTask(Context context, S3File s3File)
    {
        progressDialog = new AppProgressDialog(context);
        progressDialog.setMessage("Downloading");
        progressDialog.setIndeterminate(true);
        // Null formats hide the count and percent text, so only the bar shows.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        this.s3File = s3File;
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        progressDialog.show();
    }

    @Override
    protected File doInBackground(String... params)
    {
        return downloadFile(params);
    }

    /**
     * args are not read; what is downloaded depends only on s3File.
     */
    protected File downloadFile(String... args)
    {
        File file = null;

        try
        {
            if(this.s3File == null)
            {
                return null;
            }

            ContentValues params = new ContentValues();
            params.put("s3_file_id", String.valueOf(this.s3File.getID()));

            // The name is the server id followed directly by getFileExtentsion's text, so 42 and
            // ".pdf" give "42.pdf"; the request uses getID instead.
            String filename =
                    this.s3File.getServerID().intValue() + this.s3File.getFileExtentsion();

            File target = FileUtils.createFile(StoragePaths.filesDir, filename);

            // A false result from downloadTo returns null before any path is recorded.
            if(!new ApiRequestBuilder().downloadTo(R.string.api_uri_s3file_get, target, params))
            {
                return null;
            }

            // The temp path is stored and saved only after a successful download.
            this.s3File.setTmpPath(target.getAbsolutePath());
            this.s3File.update();
            file = target;
        }
        catch(Exception e)
        {
            // Any exception is logged, and file stays null.
            Timber.e(e);
        }

        return file;
    }
}
