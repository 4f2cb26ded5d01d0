/*
 * Records location samples as Track rows and sends them to the server. createTrack stores a new
 * track that is marked dirty and stamped with the current time in epoch seconds. sendTrack later
 * PUTs its values, and confirmSaved reloads the row and compares it with what was sent. The dirty
 * flag is then set to the opposite of that result and written back.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.data.store.DatabaseHelpers;

/**
 * Handles all tasks relating to data transfer regarding a {@link Track} to the server.
 */
public abstract class TrackSync extends SyncHelper {


    public static Track createTrack(Context context, Employee employee, double latitude,
            double longitude, double altitude, double speed, double heading,
                                   double geoAccuracy, String geoAccuracyType,
                                   double vertAccuracy, int battery) {
        // This DAO comes from the helper for the given context, while sendTrack uses the default
        // helper.
        RuntimeExceptionDao<Track, Integer> geoDao =
                DatabaseHelpers.getHelperForContext(context).getTrackDao();

        Track track = new Track();
        track.setCompany(employee.getCompany());
        track.setEmployee(employee);
        track.setLatitude(latitude);
        track.setLongitude(longitude);
        track.setAltitude(altitude);
        track.setSpeed(speed);
        track.setHeading(heading);
        track.setAccuracy(geoAccuracy);
        track.setAccuracyType(geoAccuracyType);
        track.setBatterLevel(battery);
        // A track starts dirty, and within this class only a confirmed send in sendTrack clears
        // the flag.
        track.setDirty(true);
        // The creation time is set here and sent as created_on, so it is part of the values
        // compared after the send.
        track.setCreatedOn(DateTimeUtils.nowEpochSeconds());

        // create inserts the row, so the returned track is already stored before any send.
        geoDao.create(track);

        return track;
    }




    private static ContentValues toValues(Track track) {
        ContentValues values = new ContentValues();
        values.put("lat", String.valueOf(track.getLatitude()));
        values.put("lng", String.valueOf(track.getLongitude()));
        values.put("altitude", String.valueOf(track.getAltitude()));
        values.put("speed", String.valueOf(track.getSpeed()));
        values.put("heading", String.valueOf(track.getHeading()));
        values.put("accuracy", String.valueOf(track.getAccuracy()));
        values.put("accuracy_type", String.valueOf(track.getAccuracyType()));
        // created_on is sent as the stored epoch-second number in text form, so 1000 becomes
        // "1000".
        values.put("created_on", String.valueOf(track.getCreatedOn()));
        values.put("battery", String.valueOf(track.getBatterLevel()));
        return values;
    }

    // Only counts as saved if the reloaded record still matches the values that were sent.
    private static boolean confirmSaved(Track track, ContentValues values, boolean saved) {
        if (saved) {
            try {
                track.refresh();
                // Every field, including the text form of each double, must match after the
                // reload; a stored latitude that reads back as different text makes the send count
                // as unsaved.
                if(!values.equals(toValues(track))){
                    saved = false;
                }
            } catch (SQLException e) {
                saved = false;
            }
        }
        return saved;
    }

    public static boolean sendTrack(Track track) {
        ContentValues values = toValues(track);
        boolean saved = false;
        try {
            // The answer is read, so a refused send (an HTTP error or status false) throws a
            // CodedException and the track stays unsent.
            new ApiRequestBuilder()
                    .putWithValues(R.string.api_uri_tracks_new, values).getResponseJson();
            saved = true;
        } catch (CodedException e) {
        }
        saved = confirmSaved(track, values, saved);
        RuntimeExceptionDao<Track, Integer> geoDao =
                DatabaseHelpers.getDefaultHelper().getTrackDao();
        // The track is written back in every case, with dirty true when the send failed, the
        // reload failed or the values did not match.
        track.setDirty(!saved);
        geoDao.update(track);
        return saved;
    }
}
