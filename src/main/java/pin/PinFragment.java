/*
 * Builds a numeric keypad over a PFCodeView and sends each completed code to one of two listeners.
 * The caller must set the config, and the listener that matches its mode, before the view is
 * created. onCreateView reads the config and, in unlock mode, calls the check listener straight
 * away. Digit buttons append to the code view, and once it holds the configured number of digits
 * its complete callback runs onPinEntered.
 */
package pin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.lorratec.file.manager.fileexplorer.lockscreen.views.PFCodeView;
import fileexplorer.filemanager.R;
import pinconfig.PinConfig;

/**
 * PIN keypad. In set-up mode a full-length PIN goes to the set listener; in unlock mode it is
 * compared with the stored PIN, and a wrong one is reported and cleared.
 */
public class PinFragment extends Fragment {

    /**
     * Index i holds the button for digit i, so the order of this array decides which digit each
     * button types.
     */
    private static final int[] DIGIT_IDS = {R.id.pin_digit_0, R.id.pin_digit_1, R.id.pin_digit_2,
            R.id.pin_digit_3, R.id.pin_digit_4, R.id.pin_digit_5, R.id.pin_digit_6, R.id.pin_digit_7,
            R.id.pin_digit_8, R.id.pin_digit_9};

    private String storedPin;
    private PinConfig config;
    private OnPinSetListener pinSetListener;
    private OnPinCheckListener pinCheckListener;
    private PFCodeView codeView;

    public PinFragment() {
    }

    public void setStoredPin(String storedPin) {
        this.storedPin = storedPin;
    }

    public void setConfig(PinConfig config) {
        this.config = config;
    }

    public void setPinSetListener(OnPinSetListener pinSetListener) {
        this.pinSetListener = pinSetListener;
    }

    public void setPinCheckListener(OnPinCheckListener pinCheckListener) {
        this.pinCheckListener = pinCheckListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin, container, false);
        ((TextView) view.findViewById(R.id.pin_title)).setText(config.getTitle());
        codeView = view.findViewById(R.id.pin_code_view);
        codeView.setCodeLength(config.getPinLength());
        codeView.setListener(new PFCodeView.CodeListener() {
            @Override
            public void onCodeChanged(String text) {
            }

            @Override
            public void onCodeComplete(String code) {
                onPinEntered(code);
            }
        });
        for (int i = 0; i < DIGIT_IDS.length; i++) {
            String digit = String.valueOf(i);
            view.findViewById(DIGIT_IDS[i]).setOnClickListener(v -> codeView.appendDigit(digit));
        }
        view.findViewById(R.id.pin_delete).setOnClickListener(v -> codeView.deleteLast());
        if (config.getMode() == PinConfig.MODE_UNLOCK) {
            // Unlock mode tells its listener that the screen has started as soon as the view
            // exists. Set-up mode reports nothing until a PIN is complete.
            pinCheckListener.onStarted();
        }
        return view;
    }

    private void onPinEntered(String code) {
        // Only MODE_CREATE takes the set-up path; any other mode value is treated as unlock and
        // compared with the stored PIN.
        if (config.getMode() == PinConfig.MODE_CREATE) {
            pinSetListener.onPinCreated(code);
        } else if (code.equals(storedPin)) {
            pinCheckListener.onUnlocked();
        } else {
            pinCheckListener.onWrongPin();
            // Clearing lets the user type a new code without deleting the wrong digits one by one.
            codeView.clear();
        }
    }

    public interface OnPinSetListener {
        void onPinCreated(String pin);

        void onCancelled();
    }

    public interface OnPinCheckListener {
        void onStarted();

        void onCancelled();

        void onUnlocked();

        void onWrongPin();
    }
}
