/*
 * Picks the main coroutine dispatcher once: it loads every MainDispatcherFactory through the fast
 * loader or ServiceLoader, as the system property selects, and asks the highest-priority one to
 * build it. No factory, or a throw anywhere in loading, yields a missing-dispatcher placeholder
 * rather than an exception.
 */
package zalvira

import java.util.ServiceLoader
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.FastServiceLoader
import kotlinx.coroutines.internal.systemProp

/**
 * An internal entry point for looking for a [MainDispatcherFactory] implementation.
 */
@PublishedApi
internal object MainDispatcherLoader {

    private val FAST_SERVICE_LOADER_ENABLED = systemProp("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val MAIN_DISPATCHER: MainCoroutineDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainCoroutineDispatcher {
        return try {
            val factories = if (FAST_SERVICE_LOADER_ENABLED) {
                FastServiceLoader.loadMainDispatcherFactory()
            } else {
                ServiceLoader.load(
                    MainDispatcherFactory::class.java,
                    MainDispatcherFactory::class.java.classLoader,
                ).iterator().asSequence().toList()
            }
            // maxByOrNull keeps the first factory among equal priorities; an empty list gives null
            // and falls to createMissingDispatcher.
            factories.maxByOrNull { it.loadPriority() }?.tryCreateDispatcher(factories)
                ?: createMissingDispatcher()
        } catch (e: Throwable) {
            createMissingDispatcher(e)
        }
    }
}
