package zalvira

import ci.h0_2
import ci.k_2
import java.util.ServiceLoader
import xh.i2_2

/**
 * An internal entry point for looking for a [MainDispatcherFactory] implementation.
 */
@PublishedApi
internal object MainDispatcherLoader {

    /**
     * Read once when the object is initialized and defaults to true. When false, factories come
     * from ServiceLoader with this interface's own class loader.
     */
    private val FAST_SERVICE_LOADER_ENABLED = h0_2.f("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val MAIN_DISPATCHER: i2_2 = loadMainDispatcher()

    private fun loadMainDispatcher(): i2_2 {
        return try {
            val factories = if (FAST_SERVICE_LOADER_ENABLED) {
                k_2.a.c()
            } else {
                uh.g_2.l(
                    uh.g_2.c(
                        ServiceLoader.load(
                            MainDispatcherFactory::class.java,
                            MainDispatcherFactory::class.java.classLoader,
                        ).iterator(),
                    ),
                )
            }
            // The highest loadPriority wins and ties go to the earliest factory. An empty list
            // gives null, which falls through to a placeholder.
            factories.maxByOrNull { it.loadPriority() }?.tryCreateDispatcher(factories)
                ?: createMissingDispatcher()
        } catch (e: Throwable) {
            createMissingDispatcher(e)
        }
    }
}
