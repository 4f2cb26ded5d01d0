/*
 * Download task that hands its result to a DownloadListener: it dismisses the parent's progress
 * dialog, then calls onSuccess with the absolute path if the file exists, otherwise onError.
 */
package app.task;

import android.content.Context;

import com.garreno.teltalio.models.S3File;

import java.io.File;

public class FileDownloadTask extends DownloadFileTask
{
    private final DownloadListener listener;

    public FileDownloadTask(Context context, S3File s3File, DownloadListener listener)
    {
        super(context, s3File);

        this.listener = listener;
    }

    @Override
    protected void onPostExecute(File file)
    {
        onFileReady(file);
    }

    protected void onFileReady(File file)
    {
        progressDialog.dismiss();
        // A returned file is also checked on disk; a missing file gets the same fixed error text
        // as a null.
        if(file != null && file.exists())
        {
            listener.onSuccess(file.getAbsolutePath());
        }
        else
        {
            listener.onError("Cannot create file");
        }
    }

    public interface DownloadListener
    {
        void onSuccess(String filePath);

        void onError(String err);
    }
}
