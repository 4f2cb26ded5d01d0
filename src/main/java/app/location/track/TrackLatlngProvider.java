/*
 * Provides the coordinates of the most recently stored Track row. getLatlng asks queryLatestTrack
 * for the row with the highest _id and wraps its latitude and longitude, using null for both when
 * the table is empty.
 */
package app.location.track;

import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.models.Track;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class TrackLatlngProvider implements LatlngProvider {
    private final RuntimeExceptionDao trackDao;

    public TrackLatlngProvider(final RuntimeExceptionDao trackRuntimeDao) {
        Intrinsics.checkNotNullParameter(trackRuntimeDao, "trackRuntimeDao");
        trackDao = trackRuntimeDao;
    }

    @Override
    public Latlng getLatlng() {
        final Track track = queryLatestTrack();
        // An empty table yields Latlng(null, null), never a null return.
        return new Latlng(track != null
                ? track.getLatitude() : null, track != null
                ? track.getLongitude() : null);
    }

    @SuppressWarnings("unchecked")
    public Track queryLatestTrack() {
        QueryBuilder<Track, Integer> queryBuilder = trackDao.queryBuilder();
        Intrinsics.checkNotNullExpressionValue(queryBuilder, "trackRuntimeDao.queryBuilder()");
        queryBuilder.limit(Long.valueOf(1L));
        // Descending _id with limit 1 selects the newest row by id.
        queryBuilder.orderBy("_id", false);
        try {
            return queryBuilder.queryForFirst();
        } catch (Throwable thrown) {
            // SQL exceptions from queryForFirst reach the caller unwrapped, even though they are
            // checked.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
