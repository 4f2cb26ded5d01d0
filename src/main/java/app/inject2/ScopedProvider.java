/*
 * Marker subtype of Provider that declares no methods of its own.
 */
package app.inject2;

import javax.inject.Provider;

public interface ScopedProvider<T> extends Provider<T> {

}
