package app.inject2;

import dagger.Lazy;
import javax.inject.Provider;

/**
 * A {@link Provider} and {@link Lazy} implementation that memoizes the result of a delegate
 * using double-check idiom.
 */
public final class DoubleCheck implements Provider, Lazy {

    /**
     * A private sentinel, so a null result from the delegate is cached like any other value.
     */
    private static final Object UNINITIALIZED = new Object();
    /**
     * Volatile so the unlocked read in get() sees writes made under the lock.
     */
    private volatile Provider delegate;
    private volatile Object cached = UNINITIALIZED;

    private DoubleCheck(Provider delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a {@code Lazy<T>}. If {@code provider} is already a {@code Lazy<T>}, it is returned;
     * otherwise it is wrapped.
     */
    @SuppressWarnings("unchecked")
    public static <T> Lazy<T> asLazy(Provider<T> provider) {
        if (provider instanceof Lazy) {
            return (Lazy<T>) provider;
        }
        // Anything already Lazy, a DoubleCheck included, is returned as is instead of wrapped
        // again.
        return new DoubleCheck(Preconditions.checkNotNull(provider));
    }

    /**
     * Returns a {@code Provider<T>}. If {@code delegate} is already a {@code DoubleCheck}, it is
     * returned; otherwise it is wrapped.
     */
    @SuppressWarnings("unchecked")
    public static <T> Provider<T> asProvider(Provider<T> delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof DoubleCheck) {
            // Prevents a second memoizing layer around one that already caches.
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object get() {
        // The field is read once; after the first value is stored, calls return without taking the
        // lock.
        Object result = cached;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = cached;
                if (result == UNINITIALIZED) {
                    // The delegate may call back into get() on the same thread, since the lock is
                    // reentrant, and store a value before this line returns.
                    result = delegate.get();
                    cached = reentrantCheck(cached, result);
                    /* Null out the reference to the provider. We are never going to need it again, so we
                     * can make it eligible for GC. */
                    delegate = null;
                }
            }
        }
        return result;
    }

    /**
     * Checks that a recursive invocation of the delegate did not cache a different instance.
     *
     * @param currentInstance the instance currently cached, or {@link #UNINITIALIZED}.
     * @param newInstance the new instance to be cached.
     */
    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        // A recursive call that returned the very same instance is accepted.
        boolean isReentrant = currentInstance != UNINITIALIZED && currentInstance != newInstance;
        if (isReentrant) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                    + "different results: " + currentInstance + " & " + newInstance + ". This is likely "
                    + "due to a circular dependency.");
        }
        return newInstance;
    }
}
