package pinrepository;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.storage.PinStorage;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import pinresult.PinResult;

/**
 * Tells whether a PIN is stored, as a PinResult whose value is true when one is.
 */
public class PinRepository {

    public LiveData<PinResult> hasPin() {
        return new MutableLiveData<>(new PinResult(PinStorage.load(AppConfig.getInstance()) != null, null));
    }

    public Loader getLoader() {
        return new Loader();
    }

    public class Loader {

        /**
         * The callback gets the result while the owner is at least started.
         */
        public void load(LifecycleOwner owner, Observer<PinResult> callback) {
            hasPin().observe(owner, callback);
        }
    }
}
