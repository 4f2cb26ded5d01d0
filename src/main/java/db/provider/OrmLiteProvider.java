package db.provider;

import android.content.ContentProvider;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

/**
 * A simple class to add management of the {@link OrmLiteSqliteOpenHelper} to the {@link ContentProvider}.
 */
public abstract class OrmLiteProvider extends ContentProvider
{

	private static Logger LOGGER = LoggerFactory.getLogger(OrmLiteProvider.class);

	/**
	 * Our cache of the helper object
	 */
	private volatile OrmLiteSqliteOpenHelper helper = null;

	/**
	 * Set only when shutdown finds a cached helper. After that getHelper throws instead of
	 * building a new one. A shutdown before any use leaves it false.
	 */
	private volatile boolean helperShutdown = false;

	/**
	 * Create an instance of the OrmLiteSqliteOpenHelper through the OpenHelperManager, using the class
	 * returned by {@link #getHelperClass()}.
	 */
	protected OrmLiteSqliteOpenHelper createHelper()
	{
		return OpenHelperManager.getHelper(getContext(), getHelperClass());
	}

	/**
	 * Get a helper for this provider.
	 */
	public synchronized OrmLiteSqliteOpenHelper getHelper()
	{
		if (helper == null)
		{
			if (helperShutdown)
			{
				throw new IllegalStateException(
						"A call to shutdown has already been made and the helper cannot be used after that point");
			}
			// Created lazily on first use and cached until shutdown.
			helper = createHelper();
			LOGGER.trace("{}: got new helper {} from OpenHelperManager", this, helper);
		}
		return helper;
	}

	/**
	 * Releases the helper to the OpenHelperManager.
	 */
	protected void releaseHelper()
	{
		OpenHelperManager.releaseHelper();
	}

	/**
	 * Closes and releases the helper; it cannot be used afterwards.
	 */
	@Override
	public void shutdown()
	{
		super.shutdown();
		if (helper != null)
		{
			// Order: close, drop the cached reference, then hand the helper back to
			// OpenHelperManager.
			helper.close();
			helper = null;
			releaseHelper();
			LOGGER.trace("{}: helper {} was released, set to null", this, helper);
			helperShutdown = true;
		}
	}

	@Override
	public String toString()
	{
		// super.hashCode() gives an identity-style tag, so log lines can tell provider instances
		// apart.
		return getClass().getSimpleName() + "@" + Integer.toHexString(super.hashCode());
	}

	/**
	 * Returns the helper class associated with this provider instance.
	 */
	protected abstract Class getHelperClass();
}
