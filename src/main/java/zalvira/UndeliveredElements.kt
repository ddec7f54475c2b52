/*
 * Invokes an undelivered-element callback and converts whatever it throws into an
 * UndeliveredElementException, which is either reported to the coroutine context's exception
 * handling or merged into an exception already being built.
 */
package zalvira

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException

internal fun <E> undeliveredElementHandler(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
): (Throwable) -> Unit {
    // The returned lambda ignores its Throwable argument; element and context are captured when
    // the handler is built.
    return { callUndeliveredElement(onUndeliveredElement, element, context) }
}

internal fun <E> callUndeliveredElement(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
) {
    // A non-null result is passed with the context to handleCoroutineException; null means the
    // callback succeeded.
    callUndeliveredElementCatchingException(onUndeliveredElement, element)?.let {
        handleCoroutineException(context, it)
    }
}

internal fun <E> callUndeliveredElementCatchingException(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        onUndeliveredElement(element)
    } catch (ex: Throwable) {
        // The first failure creates a new exception; a later, different throwable is added as
        // suppressed to the existing one, so one exception carries every failure, while a
        // throwable identical to the existing cause yields a fresh exception.
        if (undeliveredElementException == null || undeliveredElementException.cause === ex) {
            return UndeliveredElementException("Exception in undelivered element handler for $element", ex)
        } else {
            undeliveredElementException.addSuppressed(ex)
        }
    }
    return undeliveredElementException
}
