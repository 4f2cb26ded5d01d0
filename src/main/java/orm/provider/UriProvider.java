/*
 * Base contract: any request object exposes its target content URI.
 */
package orm.provider;

import android.net.Uri;

public interface UriProvider {

    Uri getUri();

}
