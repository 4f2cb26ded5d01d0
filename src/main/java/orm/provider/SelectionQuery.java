package orm.provider;

/**
 * A URI with a selection and its arguments, without projection or sort order.
 */
public interface SelectionQuery extends UriProvider {

    String[] getSelectionArgs();
    String getSelection();

}
