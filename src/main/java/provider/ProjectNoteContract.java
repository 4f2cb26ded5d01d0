/*
 * Defines the content Uris, sharing one authority with the paths projectnote and custom, and a
 * projection reading each note's id and HTML body.
 */
package provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class ProjectNoteContract implements BaseColumns
{
    public static final Uri projectNoteContentUri = new Uri.Builder ()
            .scheme (ContentResolver.SCHEME_CONTENT)
            .authority ("com.garreno.teltalio.projectnote")
            .appendPath ("projectnote")
            .build ();

    public static final Uri customContentUri = new Uri.Builder ()
            .scheme (ContentResolver.SCHEME_CONTENT)
            .authority ("com.garreno.teltalio.projectnote")
            .appendPath ("custom")
            .build ();

    public static String[] projection = {
            "projectnotes._id",
            "projectnotes.note_html"
    };
}
