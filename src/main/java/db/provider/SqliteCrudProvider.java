/*
 * Carries out insert, query, update and delete on the table named by a route, using the SQLCipher
 * database it is handed. The route's MIME type picks the case: ITEM works on one row whose id is
 * the second URI path segment, and DIRECTORY works on the whole table under the caller's
 * selection. The table name, id column, projection map and default sort order all come from the
 * route's table info.
 */
package db.provider;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import orm.provider.ContentRoute;
import orm.provider.SelectionQuery;
import orm.provider.QueryArgs;
import orm.provider.ValuesProvider;
import orm.provider.ValuesQuery;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public abstract class SqliteCrudProvider extends SqliteProviderBase
{

	@Override
	public int delete(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route,
			SelectionQuery mQuery)
	{
		int rowsDeleted = -1;

		switch (route.getMimeTypeVnd().getType())
		{

			// Remove item from database
			case ITEM:

				// Setup a record search
				String noteId = mQuery.getUri().getPathSegments().get(1);
				// The id is quoted by sqlEscapeString, so URI "notes/5" with id column "_id" gives
				// "_id='5'". A caller selection "title=?" makes it "_id='5' AND ( title=? ) ", and
				// the caller's selection args still fill that selection's placeholders.
				String like = route.getTableInfo().getIdColumn().getColumnName() + "="
						+ DatabaseUtils.sqlEscapeString(noteId);

				// If user submitted a matching query, use it
				if (mQuery.getSelection() != null && mQuery.getSelection().length() >= 1)
					like += " AND ( " + mQuery.getSelection() + " ) ";

				// Perform the deletion
				rowsDeleted = db.delete(route.getTableInfo().getTableName(), like,
						mQuery.getSelectionArgs());
				break;

			// Remove all the items from the database
			case DIRECTORY:
				// No id filter is added here; only the caller's selection and args decide which
				// rows go.
				rowsDeleted = db.delete(route.getTableInfo().getTableName(), mQuery.getSelection(),
						mQuery.getSelectionArgs());
				break;
		}

		// Stays -1 when the route type matches neither case, so callers can tell that from a real
		// count of 0.
		return rowsDeleted;
	}

	@Override
	public Uri insert(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route,
			ValuesProvider mInsert)
	{
		// SQLiteDatabase.insert returns -1 on failure, so any id of 0 or more counts as success.
		long _id = db.insert(route.getTableInfo().getTableName(), null, mInsert.getValues());
		if (_id >= 0)
		{
			// Builds the new row's URI, for example content URI ".../notes" with id 42 gives
			// ".../notes/42".
			return ContentUris.withAppendedId(route.getContentUri(), _id);
		}
		throw new SQLException("Failed to insert row into : " + mInsert.getUri().toString());
	}

	@Override
	public Cursor query(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route,
			QueryArgs mQuery)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(route.getTableInfo().getTableName());
		qb.setProjectionMap(route.getTableInfo().getProjectionMap());

		switch (route.getMimeTypeVnd().getType())
		{
			case ITEM:
				// These three calls build "idColumn='<segment>'". SQLiteQueryBuilder ANDs this
				// clause with any caller selection when the query runs.
				qb.appendWhere(route.getTableInfo().getIdColumn().getColumnName());
				qb.appendWhere("=");
				qb.appendWhereEscapeString(mQuery.getUri().getPathSegments().get(1));
				break;
			default:
				break;
		}

		// use defined sort order if its specified, otherwise use default
		String orderBy;
		// An empty sort string is treated like null and falls back to the table's default order.
		if (mQuery.getSortOrder() != null && mQuery.getSortOrder().length() >= 1)
		{
			orderBy = mQuery.getSortOrder();
		}
		else
		{
			orderBy = route.getTableInfo().getDefaultSortOrder();
		}

		// call the query
		Cursor c = qb.query(db, mQuery.getProjection(), mQuery.getSelection(),
				mQuery.getSelectionArgs(), null, null, orderBy);

		return c;
	}

	@Override
	public int update(OrmLiteSqliteOpenHelper helper, SQLiteDatabase db, ContentRoute route,
			ValuesQuery mUpdate)
	{
		// Returned unchanged when the route type is neither ITEM nor DIRECTORY.
		int count = -1;
		switch (route.getMimeTypeVnd().getType())
		{
			case ITEM:
				// Setup a record search
				String noteId = mUpdate.getUri().getPathSegments().get(1);
				// Builds the same id filter, with the caller's selection ANDed on, as delete does
				// for one row.
				String like = route.getTableInfo().getIdColumn().getColumnName() + "="
						+ DatabaseUtils.sqlEscapeString(noteId);

				// If user submitted a matching query, use it
				if (mUpdate.getSelection() != null && mUpdate.getSelection().length() >= 1)
					like += " AND ( " + mUpdate.getSelection() + " ) ";

				count = db.update(route.getTableInfo().getTableName(), mUpdate.getValues(), like,
						mUpdate.getSelectionArgs());
				break;
			case DIRECTORY:
				count = db.update(route.getTableInfo().getTableName(), mUpdate.getValues(),
						mUpdate.getSelection(), mUpdate.getSelectionArgs());
				break;
		}
		return count;
	}

}// end class
