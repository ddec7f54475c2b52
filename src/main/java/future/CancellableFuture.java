/*
 * Wraps another future so that a supplied Canceller can cancel it. Results and timed waits go
 * straight to the delegate, while the cancellation state lives here. A read-write lock orders
 * cancel against isDone and isCancelled, so readers never see the flag during a cancel. Once
 * cancelled, isDone reports true whatever the delegate says.
 */
package future;

import com.hierynomus.smbj.common.SMBRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CancellableFuture<V> extends BaseFuture<V> {
    /**
     * Set by a successful cancel, and returned to false if the canceller throws.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final BaseFuture<V> delegate;
    private final Canceller canceller;

    public CancellableFuture(BaseFuture<V> delegate, Canceller canceller) {
        this.delegate = delegate;
        this.canceller = canceller;
    }

    /**
     * Returns false when the future is already done or already cancelled; otherwise it runs the
     * canceller under the write lock. mayInterruptIfRunning is ignored. isDone takes the read
     * lock, which the thread holding the write lock may acquire.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        this.lock.writeLock().lock();
        try {
            if (isDone() || this.cancelled.getAndSet(true)) {
                return false;
            }

            this.canceller.cancel();
            return true;
        } catch (Throwable e) {
            // Roll back the flag so a failed cancellation can be retried
            this.cancelled.set(false);
            throw SMBRuntimeException.Wrapper.wrap(e);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Does not look at the cancelled flag; it waits on the delegate either way.
     */
    public V get()
            throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    public boolean isCancelled() {
        this.lock.readLock().lock();
        try {
            return this.cancelled.get();
        } finally {
            this.lock.readLock().unlock();
        }
    }

    public boolean isDone() {
        this.lock.readLock().lock();
        try {
            return this.cancelled.get() || this.delegate.isDone();
        } finally {
            this.lock.readLock().unlock();
        }
    }

    public V get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, unit);
    }

    /**
     * Supplies the action that stops the underlying work. Anything it throws reaches the caller of
     * cancel wrapped by SMBRuntimeException.Wrapper.
     */
    public static abstract interface Canceller {
        public abstract void cancel();
    }
}
