package app.tasks;

/**
 * Reports how far a copy has come; it returns false to stop the copy.
 */
public interface TaskListener {
    boolean onProgress(long bytesDone, long total);
}
