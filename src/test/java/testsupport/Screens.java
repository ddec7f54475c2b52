package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.adengine.utils.EngineConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.explorer.ui.FileListFragment;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;
import model.FileItem;

/**
 * Drives the app's screens in the tests: starts the main screen as the splash does, waits for
 * the work it runs off the main thread, and reads and taps what the screens show.
 */
public class Screens {
    public static final String[] MEDIA_PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

    public static ActivityController<MainActivity> startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA_PERMISSIONS);
        EngineConstant.INSTANCE.setAD_TYPE("");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * A bare activity in the app's theme, for the app's dialogs and fragments.
     */
    public static FragmentActivity themedActivity() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Runs the main looper until the condition holds, for up to five seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * The texts of the visible text views below the view.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * The names of the items, in their order.
     */
    public static List<String> names(List<FileItem> items) {
        List<String> names = new ArrayList<>();
        for (FileItem item : items) names.add(item.getName());
        return names;
    }

    /**
     * Lays the view out on a phone-sized area, so that a list's rows exist.
     */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * The row of the file list that shows the name.
     */
    public static View row(FileListFragment list, String name) {
        RecyclerView rows = laidOut(list.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.firstline)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Taps the entry of the sheet on screen (a list's menu or a row's item sheet).
     */
    public static void pick(String entry) {
        RecyclerView rows = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(entry)) rows.getChildAt(i).performClick();
        }
        idle();
    }

    /**
     * Taps the menu button of the row that shows the name, then the entry in its item sheet.
     */
    public static void choose(FileListFragment list, String name, String entry) {
        row(list, name).findViewById(R.id.properties).performClick();
        idle();
        pick(entry);
    }
}
