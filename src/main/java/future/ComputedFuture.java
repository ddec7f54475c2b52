/*
 * Presents a Computation as a future that cannot be cancelled. The future counts as done once the
 * computation has delivered. Both get forms retrieve from the computation and wrap any throwable
 * in ExecutionException.
 */
package future;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class ComputedFuture<V> extends BaseFuture<V> {
    private Computation<V, ?> computation;

    public ComputedFuture(Computation<V, ?> computation) {
        this.computation = computation;
    }

    /**
     * Cancellation is unsupported: this always returns false and does nothing.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    public V get()
            throws ExecutionException {
        try {
            return this.computation.retrieve();
        } catch (Throwable e) {
            throw new ExecutionException(e);
        }
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        return this.computation.isDelivered();
    }

    public V get(long timeout, TimeUnit unit)
            throws ExecutionException {
        try {
            return this.computation.retrieve(timeout, unit);
        } catch (Throwable e) {
            throw new ExecutionException(e);
        }
    }
}
