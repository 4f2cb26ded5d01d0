/*
 * Abstract base that is both a ServiceApi client and an Android ServiceConnection; subclasses
 * implement both.
 */
package callbacks2;

import android.content.ServiceConnection;

import services.ServiceApi;

public abstract class ServiceConnectionHandler implements ServiceApi.Client, ServiceConnection {
    public ServiceConnectionHandler() {
    }
}
