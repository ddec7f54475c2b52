package app.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.startMain;
import static testsupport.Screens.waitFor;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.KeyValueDb;
import app.storage.PinStorage;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import fileexplorer.filemanager.R;
import model.FileItem;
import pin.PinFragment;

/**
 * Hiding behind the PIN from the file browser: the first hide sets up a PIN, and a hidden entry
 * goes to the hidden cabinet's store and out of the listings.
 */
@RunWith(RobolectricTestRunner.class)
public class HideTest {
    private final File root = Environment.getExternalStorageDirectory();
    private MainActivity main;
    private FileListFragment list;

    private void open() {
        main = startMain().get();
        list = main.fragmentController.openInternalStorage();
        waitFor(() -> list.adapter != null);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (FileItem item : list.adapter.getItems()) names.add(item.getName());
        return names;
    }

    private List<String> hiddenStore() {
        KeyValueDb db = new KeyValueDb(main, "KEY_VALUE_PAIR_DB");
        List<String> paths = db.getEntries(KeyValueDb.HIDDEN_TABLE);
        db.close();
        return paths;
    }

    @Test
    public void firstHideOfAFileSetsUpAPinAndKeepsTheEntryInTheCabinet() throws Exception {
        new File(root, "a.txt").createNewFile();
        open();
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        list.recyclerView.getChildAt(0).findViewById(R.id.properties).performClick();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        sheet.measure(0, 0);
        sheet.layout(0, 0, 1000, 2000);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View row = sheet.getChildAt(i);
            if (((TextView) row).getText().toString().equals(main.getString(R.string.hide))) row.performClick();
        }
        waitFor(() -> main.getCurrentFragment() instanceof PinFragment);
        for (char digit : "2468".toCharArray()) {
            int id = main.getResources().getIdentifier("pin_digit_" + digit, "id", main.getPackageName());
            main.getCurrentFragment().requireView().findViewById(id).performClick();
        }
        waitFor(() -> hiddenStore().contains(new File(root, ".a.txt").getPath()));
        assertEquals("2468", PinStorage.load(main));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("enabledisable", false));
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void hidingAFolderWithAPinMarksItForTheMediaStoreAndLeavesItOutOfTheList() {
        File folder = new File(root, "Private");
        folder.mkdirs();
        PinStorage.save(RuntimeEnvironment.getApplication(), "1357");
        open();
        assertTrue(names().contains("Private"));
        list.requestHideFolder(folder.getPath());
        waitFor(() -> new File(folder, ".nomedia").exists() && !names().contains("Private"));
        assertTrue(hiddenStore().contains(folder.getPath()));
    }
}
