package app.mainthread

import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PreHandlerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    @Volatile
    private var _preHandler: Any? =
        this // no preHandler by default, "this" is a marker for "not computed yet"

    private fun findPreHandler(): Method? {
        var result = _preHandler
        // A cached null means the lookup already failed and is not retried. Concurrent first calls
        // may each look up, but they store the same result.
        if (result !== this) return result as Method? // already computed
        result = try {
            // Reflective lookup of the public static Thread.getUncaughtExceptionPreHandler method
            val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            val modifiers = method.modifiers
            // Only a static method is accepted because it is invoked with a null receiver.
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) method else null
        } catch (t: Throwable) {
            null // not found
        }
        _preHandler = result // change cached preHandler value to the computed one
        return result as Method?
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The pre-handler is only forwarded to on API 26 and 27
        if (Build.VERSION.SDK_INT !in 26..27) return
        // Handlers that are not a Thread.UncaughtExceptionHandler are ignored.
        val preHandler = findPreHandler() ?: return //no reflect method
        (preHandler.invoke(null) as? Thread.UncaughtExceptionHandler)?.uncaughtException(
            Thread.currentThread(),
            exception
        )
    }
}
