/*
 * The shadowed builder gathers connection callbacks for a ConnectingClient, and the fused client
 * reuses FusedLocationApi's last fix and maps each LocationCallback to the LocationListener it
 * registered, so that removing updates finds that listener.
 */
package playservices;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device's Google Play services app (com.google.android.gms), whose location service
 * play-services-location 21.4.0 binds to and which Robolectric has not, as Robolectric shadows that a
 * test names in {@code @Config(shadows = ...)}: a GoogleApiClient connects on the main looper as soon
 * as it is asked to, the fused provider's last location (FusedLocationApi.getLastLocation, whose
 * implementation in that version is the class zzbd) is the freshest last-known fix of the device's
 * enabled LocationManager providers (Robolectric's ShadowLocationManager), and the fused client's
 * location updates are those of the GPS provider.
 */
public final class PlayServicesLocation {
    private PlayServicesLocation() {
    }

    @Implements(GoogleApiClient.Builder.class)
    public static class ApiClientBuilder {
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        @RealObject
        private GoogleApiClient.Builder builder;

        @Implementation
        protected void __constructor__(Context context) {
        }

        /**
         * The API is ignored, unlike the library's builder, which records it; hasConnectedApi then
         * answers true for any API once connected.
         */
        @Implementation
        protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return builder;
        }

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
            callbacks.add(listener);
            return builder;
        }

        @Implementation
        protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
            return builder;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new ConnectingClient(callbacks);
        }
    }

    @Implements(className = "com.google.android.gms.internal.location.zzbd")
    public static class FusedLocationApi {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) last = fix;
            }
            return last;
        }
    }

    /**
     * The fused provider client (FusedLocationProviderClient, implemented in that version by zzcg):
     * its last location is FusedLocationApi's, and its updates are the GPS provider's fixes.
     */
    @Implements(className = "com.google.android.gms.internal.location.zzcg")
    public static class FusedLocationClient {
        private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

        @Implementation
        protected Task<Location> getLastLocation() {
            return Tasks.forResult(new FusedLocationApi().getLastLocation(null));
        }

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            // Only GPS fixes arrive, at the request's interval and minimum distance; its priority
            // is ignored, unlike the fused provider, which chooses its sources by it.
            LocationListener listener = fix -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
            listeners.put(callback, listener);
            RuntimeEnvironment.getApplication().getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getIntervalMillis(), request.getMinUpdateDistanceMeters(), listener, looper != null ? looper : Looper.getMainLooper());
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class).removeUpdates(listener);
            return Tasks.forResult(null);
        }
    }

    /** A client that connects at once: each connect() tells its callbacks on the main looper. */
    static final class ConnectingClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        ConnectingClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public void connect() {
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) callback.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, even while the posted connection is still pending, where the library's
            // client answers true.
            return false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        /**
         * Throws, where the library's client blocks until it is connected.
         */
        @Override
        public ConnectionResult blockingConnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
            return callbacks.contains(listener);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
