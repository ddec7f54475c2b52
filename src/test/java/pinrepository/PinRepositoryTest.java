/*
 * Checks that the two ways PinRepository reports a stored PIN agree with PinStorage. The loader is
 * asked before any PIN is saved and the hasPin live data after one is, and the answers, collected
 * in order, must be false then true.
 */
package pinrepository;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.storage.PinStorage;

@RunWith(RobolectricTestRunner.class)
public class PinRepositoryTest {

    /** The hidden cabinet's loader and the hide-folder check both report whether a PIN is stored. */
    @Test
    public void reportsWhetherAPinIsStored() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();

        // Runs before the save, so the loader must report false.
        new PinRepository().getLoader().load(activity, result -> answers.add(result.getValue()));
        PinStorage.save(RuntimeEnvironment.getApplication(), "1234");
        new PinRepository().hasPin().observe(activity, result -> answers.add(result.getValue()));

        assertEquals(Arrays.asList(false, true), answers);
    }
}
