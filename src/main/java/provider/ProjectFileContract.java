/*
 * Defines the content Uris, under one authority with the paths projectfile and custom, and a
 * projection of project file rows joined with their stored file names and temporary paths.
 */
package provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class ProjectFileContract implements BaseColumns
{
    public static final Uri projectFileContentUri = new Uri.Builder ()
            .scheme (ContentResolver.SCHEME_CONTENT)
            .authority ("com.garreno.teltalio.projectfile")
            .appendPath ("projectfile")
            .build ();

    public static final Uri customContentUri = new Uri.Builder ()
            .scheme (ContentResolver.SCHEME_CONTENT)
            .authority ("com.garreno.teltalio.projectfile")
            .appendPath ("custom")
            .build ();

    /**
     * Every column is table-qualified, so no aliases are needed.
     */
    public static String[] projection = {
            "projectfiles._id",
            "projectfiles.project_id",
            "projectfiles.is_deleted",
            "s3files.file_name",
            "s3files.tmp_path",
    };
}
