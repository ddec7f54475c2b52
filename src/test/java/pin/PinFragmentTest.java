/*
 * Drives PinFragment by tapping its digit and delete keys, and records what its listeners are
 * told. show builds the fragment with a four-digit config, the stored PIN and the listeners, and
 * commits it at once so its views exist. checkListener appends each callback's name to calls, so
 * the whole order of events can be compared in one check. The set-up test stores the new PIN
 * through PinStorage and reads it back.
 */
package pin;

import static org.junit.Assert.assertEquals;
import static testsupport.Screens.themedActivity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lock.PinManager;
import app.storage.PinStorage;
import fileexplorer.filemanager.R;
import pinconfig.PinConfig;

@RunWith(RobolectricTestRunner.class)
public class PinFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Names of the check-listener callbacks in the order they arrive, fresh for each test.
     */
    private final List<String> calls = new ArrayList<>();

    private PinFragment show(int mode, String storedPin, PinFragment.OnPinSetListener setListener,
                             PinFragment.OnPinCheckListener checkListener) {
        FragmentActivity activity = themedActivity();
        PinFragment fragment = new PinFragment();
        fragment.setStoredPin(storedPin);
        fragment.setConfig(new PinConfig.Builder(activity).setTitle("PIN").setPinLength(4).setMode(mode).build());
        fragment.setPinSetListener(setListener);
        fragment.setPinCheckListener(checkListener);
        // commitNow attaches the fragment before it returns, so requireView in press finds the
        // keys.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private void press(PinFragment fragment, int... ids) {
        for (int id : ids) {
            fragment.requireView().findViewById(id).performClick();
        }
    }

    private final PinFragment.OnPinCheckListener checkListener = new PinFragment.OnPinCheckListener() {
        @Override public void onStarted() { calls.add("started"); }
        @Override public void onCancelled() { calls.add("cancelled"); }
        @Override public void onUnlocked() { calls.add("unlocked"); }
        @Override public void onWrongPin() { calls.add("wrong"); }
    };

    /** The file browser's set-up listener gets the typed PIN and stores it. */
    @Test
    public void setUpModeCreatesThePinThatPinStorageHolds() {
        PinFragment fragment = show(PinConfig.MODE_CREATE, null, new PinManager.PinSetupListener() {
            @Override public void onCancel() { }
            // Stores the PIN that the fragment hands over once four digits are typed.
            @Override public void onPinSet(String pin) { PinStorage.save(context, pin); }
        }, null);
        press(fragment, R.id.pin_digit_2, R.id.pin_digit_0, R.id.pin_digit_2, R.id.pin_digit_5);

        assertEquals("2025", PinStorage.load(context));
    }

    /** A digit deleted and typed again still unlocks with the stored PIN. */
    @Test
    public void unlockWithTheStoredPinCallsOnUnlocked() {
        PinFragment fragment = show(PinConfig.MODE_UNLOCK, "1234", null, checkListener);
        // Typing 1, 2 and 9, then delete drops the 9, and 3 and 4 complete 1234.
        press(fragment, R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_9, R.id.pin_delete,
                R.id.pin_digit_3, R.id.pin_digit_4);

        assertEquals(Arrays.asList("started", "unlocked"), calls);
    }

    /** A wrong PIN is reported and cleared, so the next four digits are a fresh try. */
    @Test
    public void wrongPinCallsOnWrongPinAndClearsTheCode() {
        PinFragment fragment = show(PinConfig.MODE_UNLOCK, "1234", null, checkListener);
        // 4321 is wrong; 1234 is then typed into the cleared code.
        press(fragment, R.id.pin_digit_4, R.id.pin_digit_3, R.id.pin_digit_2, R.id.pin_digit_1,
                R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_3, R.id.pin_digit_4);

        // started appears only once, before the first digit of the wrong try.
        assertEquals(Arrays.asList("started", "wrong", "unlocked"), calls);
    }
}
