package zalvira

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MissingMainCoroutineDispatcher

private val ASSERTIONS_ENABLED = true

/**
 * Creates a [MissingMainCoroutineDispatcher] instance containing the reason provided by [hint].
 *
 * If [ASSERTIONS_ENABLED] is `false`, [cause] is rethrown when present, otherwise an [IllegalStateException] is thrown.
 */
@PublishedApi
internal fun createMissingDispatcher(cause: Throwable? = null, hint: String? = null): MissingMainCoroutineDispatcher {
    // ASSERTIONS_ENABLED is always true here, so a placeholder holding cause and hint is returned
    // instead of failing while the loader initializes.
    return if (ASSERTIONS_ENABLED) {
        MissingMainCoroutineDispatcher(cause, hint)
    } else {
        // The cause is rethrown as it is, so the message below applies only when there is no
        // cause.
        if (cause != null) throw cause
        missingMainDispatcher()
    }
}

/**
 * Checks if the main dispatcher is missing or not.
 */
public fun isMissingDispatcher(dispatcher: MainCoroutineDispatcher): Boolean =
    dispatcher.immediate is MissingMainCoroutineDispatcher

/**
 * Throws an [IllegalStateException] with the suggestion to add a module providing the Main dispatcher.
 */
public fun missingMainDispatcher(): Nothing {
    val message = "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher" +
        ", e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'"
    throw IllegalStateException(message)
}

/**
 * This catches every Throwable, not just the declared reflection exceptions, and adds this
 * factory's hint to the placeholder.
 */
public fun MainDispatcherFactory.tryCreateDispatcher(factories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
    runCatching { createDispatcher(factories) }
        .getOrElse { cause ->
            createMissingDispatcher(cause, hintOnError())
        }
