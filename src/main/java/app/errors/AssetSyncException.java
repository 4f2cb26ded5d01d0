package app.errors;

/**
 * Thrown when an asset, its fields or triggers can't be read, stored or sent.
 */
public class AssetSyncException extends AppException {
	public AssetSyncException(String message) {
		super(message);
	}
}
