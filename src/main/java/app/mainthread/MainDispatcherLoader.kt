/*
 * Creates the main-thread dispatcher once from a main-looper Handler meant for asynchronous
 * messages, and leaves dispatcher null if that throws. createHandler returns a plain Handler when
 * async is false and calls the static createAsync on API 28 and up. Otherwise it tries the
 * (Looper, Callback, Boolean) constructor, falling back to a plain Handler if that constructor is
 * absent.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

internal object MainDispatcherLoader {
    @Volatile
    private var choreographer: Choreographer? = null

    // Computed once; null if the main-thread dispatcher could not be created
    @JvmField
    val dispatcher: MainDispatcherBase? = runCatching{
        HandlerContext(createHandler(Looper.getMainLooper(),  true))
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val m = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            return m.invoke(null, looper) as Handler
        }
        val constructor: Constructor<Handler>
        try {
            constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        // A null callback and true ask the Handler for asynchronous messages.
        return constructor.newInstance(looper, null, true)
    }

}
