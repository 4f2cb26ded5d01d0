package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import app.dispatch.c_2
import app.dispatch.d_2

/**
 * Main-thread dispatcher factories.
 */
object MainThreadDispatchers {
    /**
     * Default instance for the application main thread.
     * Null when it could not be created.
     */
    val mainDispatcher: d_2? =
        runCatching { c_2(createHandler(Looper.getMainLooper(), async = true)) }.getOrNull()

    @Volatile private var choreographer: Choreographer? = null

    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        // createAsync exists from API 28. Messages from an async handler are not held back by sync
        // barriers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        // API < 28: use the (Looper, Callback, async) constructor with async set to true.
        return try {
            // This constructor may not exist on older releases. Only NoSuchMethodException falls
            // back; other reflection errors reach the caller, and for mainDispatcher they become
            // null.
            Handler::class.java
                .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // This fallback handler is not async.
            Handler(looper)
        }
    }
}
