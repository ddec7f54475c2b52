/*
 * Lifecycle observer. Once registered with a lifecycle, ON_RESUME branches on the state field and
 * ON_DESTROY calls cleanup.
 */
package es.lorratec.file.manager.fileexplorer.updatemanager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class UpdateManager implements LifecycleObserver {

    private static UpdateManager instance;

    private int state;

    /**
     * Reads state through the static instance rather than this. A value of 0 takes the start path,
     * and every other value takes the retry path.
     */
    private void resumeByState() {
        if(instance.state == 0) {
            startUpdate();
            return;
        }

        retryUpdate();
    }

    private void startUpdate() {
        instance.getClass();
        throw null;
    }

    private void retryUpdate() {
        instance.getClass();
        throw null;
    }

    private void cleanup() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        cleanup();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        resumeByState();
    }

}
