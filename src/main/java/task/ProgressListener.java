package task;

/**
 * Follows a long file task: the size it works through and how far it has come.
 */
public abstract class ProgressListener {

    public abstract long getTotalSize();

    public abstract void onProgress(double progress);
}
