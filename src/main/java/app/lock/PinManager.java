/*
 * Maps the PIN screen's callbacks to the browser's names through default methods. onPinCreated
 * calls onPinSet, onUnlocked calls onVerified, onWrongPin calls onFailure, and both onCancelled
 * defaults call onCancel. Implementers write only the browser-named methods; onStarted does
 * nothing, and no default here calls onForgotPin.
 */
package app.lock;

import pin.PinFragment;

/**
 * The PIN screen's listeners under the names the file browser uses.
 */
public class PinManager {

    public interface PinSetupListener extends PinFragment.OnPinSetListener {
        void onCancel();

        void onPinSet(String pin);

        @Override
        default void onPinCreated(String pin) {
            onPinSet(pin);
        }

        @Override
        default void onCancelled() {
            onCancel();
        }
    }

    public interface PinVerifyListener extends PinFragment.OnPinCheckListener {
        void onFailure();

        void onCancel();

        void onForgotPin();

        void onVerified();

        @Override
        default void onStarted() {
        }

        @Override
        default void onCancelled() {
            onCancel();
        }

        @Override
        default void onUnlocked() {
            onVerified();
        }

        @Override
        default void onWrongPin() {
            onFailure();
        }
    }
}
