/*
 * Returns the Track row with the highest _id, with no company condition.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Track;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class TrackQuery extends BaseQuery {

    public TrackQuery() {
        super();
    }

    public TrackQuery(Company company) {
        super(company);
    }

    private QueryBuilder<Track, Integer> getQb() {
        return getHelper().getTrackDao().queryBuilder();
    }

    /**
     * @return last added Track object
     */
    public Track getLastTrackAdded() {
        Track track = null;
        QueryBuilder<Track, Integer> qb = getQb();

        try {
            // Sorting _id descending with limit 1 picks the row with the largest _id. Null means
            // the table is empty or the query failed.
            qb.limit(1L);
            qb.orderBy("_id", false);
            track = qb.queryForFirst();
        } catch (SQLException e) {
        }
        return track;
    }

}
