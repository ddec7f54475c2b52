/*
 * Runs TranslaunchActivity through create, start and resume with AD_TYPE cleared, then reads the
 * first start it recorded.
 */
package es.lorratec.file.manager.fileexplorer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renmerel.adengine.utils.EngineConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch screen runs the ad gate, then opens the main screen and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslaunchActivityTest {

    @Test
    public void afterTheAdGateItOpensTheMainScreen() {
        // With AD_TYPE empty, no ad network is chosen, and MainActivity's start is recorded during
        // setup without any idling.
        EngineConstant.INSTANCE.setAD_TYPE("");
        TranslaunchActivity launch = Robolectric.buildActivity(TranslaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
