package es.lorratec.file.manager.fileexplorer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import es.lorratec.file.manager.fileexplorer.activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.MEDIA_PERMISSIONS;
import static testsupport.Screens.texts;

/**
 * The README's start command, not one of the tests that CI runs: it starts the app as the launcher
 * does (the application, then SplashActivity with the storage permission granted, then its
 * delay), prints the activity that it reaches and the texts on its screen, and writes a PNG of
 * that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA_PERMISSIONS);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity reached = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = reached.getWindow().getDecorView();
        System.out.println("Reached: " + reached.getClass().getName());
        texts(screen).stream().filter(text -> !text.isEmpty()).forEach(text -> System.out.println("  " + text));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
    }
}
