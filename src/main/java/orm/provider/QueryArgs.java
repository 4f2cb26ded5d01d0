/*
 * Full read query: projection, selection with arguments, and sort order.
 */
package orm.provider;

public interface QueryArgs extends UriProvider {

    String[] getProjection();
    String getSelection();
    String[] getSelectionArgs();
    String getSortOrder();

}
