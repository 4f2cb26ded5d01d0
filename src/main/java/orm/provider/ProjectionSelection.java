package orm.provider;

/**
 * A URI with projection and selection, without selection arguments or sort order.
 */
public interface ProjectionSelection extends UriProvider {

    String[] getProjection();
    String getSelection();

}
