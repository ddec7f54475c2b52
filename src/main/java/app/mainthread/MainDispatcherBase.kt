/*
 * Declares the sealed base for main-thread coroutine dispatchers, which can also schedule delayed
 * work through Delay.
 */
package app.mainthread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

@InternalCoroutinesApi
internal sealed class MainDispatcherBase : MainCoroutineDispatcher(), Delay {
    /**
     * Defers to Delay's default timeout handling.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        return super.invokeOnTimeout(timeMillis, block, context)
    }
}
