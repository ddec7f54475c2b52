/*
 * Paces every start with idle, which moves the main looper's clock forward, so delayed posts such
 * as the splash delay run only when a test lets time pass. EngineConstant.INSTANCE and
 * AppOpenAdManager.INSTANCE are singletons that the tests both set and read. A test that checks
 * one of their values resets it first: AD_TYPE is cleared before it is expected to fill, and
 * loadAppOpenAdAnew runs before each ad test. The splash test also needs a local CmsServer on the
 * port of the configured CMS URL, started before the splash and stopped in a finally block.
 */
package es.lorratec.file.manager.fileexplorer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.MEDIA_PERMISSIONS;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.renmerel.adengine.admobpack.AppOpenAdManager;
import com.renmerel.adengine.utils.EngineConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;

import app.explorer.ui.DashboardFragment;
import app.storage.StorageUtils;
import cms.CmsServer;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;

/**
 * The start: the process, the splash with and without the storage permission, the ad settings it
 * fetches, and the main screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Advances the main looper's clock by that many seconds and runs every task due by then;
     * idle(0) runs only the tasks already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void processStartSetsUpTheAppAndAnUnpaidUserStaysUnpaid() {
        // AppConfig.getInstance() must return the very application object under test.
        assertSame(RuntimeEnvironment.getApplication(), AppConfig.getInstance());
        // One second of idling lets start-up work posted to the main thread run before its results
        // are read.
        idle(1);
        // A true default makes only a stored false pass, so the premium flag must be stored as
        // false after start-up.
        assertFalse(AppConfig.getPreferences().getBoolean("IS_PREMIUM", true));
        assertFalse(StorageUtils.getCachedFlag());
        assertTrue(AppConfig.getInstance().getDataManager().getRecycleBinItems().isEmpty());
    }

    @Test
    public void splashWithThePermissionFetchesAdSettingsAndOpensTheMainScreenAfterItsDelay() throws Exception {
        // The server listens on the port taken from CMS_URL and serves the ads_settings.json test
        // resource, so the splash's settings fetch is answered locally.
        CmsServer server = new CmsServer(URI.create(EngineConstant.INSTANCE.getCMS_URL()).getPort(),
                CmsServer.class.getResource("/cms/ads_settings.json"));
        server.start();
        try {
            // Clearing AD_TYPE first means the loop below can only end early on a value written by
            // this test's fetch.
            EngineConstant.INSTANCE.setAD_TYPE("");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA_PERMISSIONS);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle(2);
            // At two seconds nothing has started, and at three seconds MainActivity has, so the
            // splash delay is more than two seconds and at most three.
            assertNull(shadowOf(splash).peekNextStartedActivity());
            idle(1);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // The fetch finishes off the main thread. The loop polls up to 50 times at 100 ms,
            // about five seconds, idling the looper each time so that a result posted to it is
            // delivered, and stops as soon as AD_TYPE is set.
            for (int i = 0; i < 50 && EngineConstant.INSTANCE.getAD_TYPE().isEmpty(); i++) {
                Thread.sleep(100);
                idle(0);
            }
            // The settings served from the resource select AdMob.
            assertEquals(EngineConstant.ADMOB, EngineConstant.INSTANCE.getAD_TYPE());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void splashWithoutThePermissionAsksAndADenialStillOpensTheMainScreen() {
        // No permission is granted in this test, so setup makes the splash ask for them under
        // request code 200.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Pops one recorded start, so the check below reads the start that follows the permission
        // result.
        shadowOf(splash).getNextStartedActivity();
        // The first permission is denied and the other two are granted (0 is PERMISSION_GRANTED);
        // the denial must still lead to the main screen.
        splash.onRequestPermissionsResult(200, MEDIA_PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        // Four seconds covers the splash delay measured in the test above.
        idle(4);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsTheDashboardBesideItsDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        assertTrue(main.getCurrentFragment() instanceof DashboardFragment);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer view sits two levels below the DrawerLayout, inside one container.
        assertSame(drawer, main.findViewById(R.id.nav_drawer).getParent().getParent());
    }

    // Each test is a new process, but the ad manager's state is shared: a test that ended before
    // its ad arrived leaves it loading for good, so this starts it anew as the process does.
    private static void loadAppOpenAdAnew() throws Exception {
        // isLoadingAd is a private static field, hence reflection and the null target.
        Field loading = AppOpenAdManager.class.getDeclaredField("isLoadingAd");
        loading.setAccessible(true);
        loading.set(null, false);
        AppOpenAdManager.INSTANCE.setShowingAd(false);
        AppOpenAdManager.INSTANCE.loadAd(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAppOpenAdShowsWhenTheAppComesBackToTheMainScreenAndNeverOnTheSplash() throws Exception {
        loadAppOpenAdAnew();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA_PERMISSIONS);
        // Runs main-thread work that is already due before the splash is created.
        idle(0);
        // The splash is only created and started, not resumed, and no ad shows while it is in
        // front.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        assertFalse(AppOpenAdManager.INSTANCE.isShowingAd());
        // Three seconds pass the splash delay, so the splash has recorded its start of
        // MainActivity.
        idle(3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.stop().destroy();
        // Pause, stop and restart stand for leaving the app and coming back to the main screen;
        // that comeback is what shows the ad.
        main.pause().stop().restart();
        assertTrue(AppOpenAdManager.INSTANCE.isShowingAd());
        idle(0);
        // Once pending main-thread work has run, the shown ad is closed again.
        assertFalse("closed", AppOpenAdManager.INSTANCE.isShowingAd());
    }

    @Test
    public void theAppOpenAdWaitsOneComebackWhenTheAppReturnsRightAfterAnAdClosed() throws Exception {
        loadAppOpenAdAnew();
        idle(0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        // Marks an ad as just closed before the first comeback.
        EngineConstant.INSTANCE.setOnAdClosed(true);
        main.pause().stop().restart();
        // The first comeback after that close skips the app-open ad.
        assertFalse(AppOpenAdManager.INSTANCE.isShowingAd());
        main.pause().stop().restart();
        assertTrue("the next comeback shows it", AppOpenAdManager.INSTANCE.isShowingAd());
        // Lets pending main-thread work from the shown ad run before the test ends.
        idle(0);
    }
}
