package zalvira

import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * A factory for the main dispatcher which is loaded by [MainDispatcherLoader] using [java.util.ServiceLoader].
 */
public interface MainDispatcherFactory {
    /**
     * Creates an instance of the main dispatcher.
     *
     * @param allFactories all factories found by [MainDispatcherLoader].
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    /**
     * Implementations may throw any failure here; tryCreateDispatcher turns every Throwable into a
     * missing-dispatcher placeholder that carries this factory's hintOnError message.
     */
    public fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher

    /**
     * The load-time priority of this factory; the factory with the highest value is used.
     */
    public fun loadPriority(): Int

    /**
     * Message to be logged if [createDispatcher] throws an error.
     */
    public fun hintOnError(): String?
}
