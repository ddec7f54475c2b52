/*
 * Zips a selection in two steps. First it builds a dialog in code with an archive-name field,
 * prefilled from the first item plus ".zip", and a masked password field. On OK it registers a
 * CompressTask under a fresh id in CompressService's shared task map and starts the service with
 * only that id as an extra. Because the intent carries only the id, the task must be in the map
 * before startService is called. Cancel or a blank name starts nothing.
 */
package app.explorer.ui;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.fs.FileSystem;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.system.service.CompressService;
import fileexplorer.filemanager.R;
import model.FileItem;
import ui.dialog.CompressDialog;

/**
 * Zips a selection into the folder on screen: asks for the archive's name and an optional
 * password, hands the task to CompressService and shows its progress sheet.
 */
public class CompressHelper {

    public static void compress(FileListFragment fragment, ArrayList<FileItem> items) {
        Context context = fragment.requireContext();
        EditText name = new EditText(context);
        name.setSingleLine(true);
        // items must not be empty, since get(0) throws on an empty list; a selection starting with
        // "Photos" suggests "Photos.zip".
        name.setText(items.get(0).getDisplayName() + ".zip");
        EditText password = new EditText(context);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(name);
        content.addView(password);
        // The name is trimmed but the password is not, so spaces in a password are kept.
        new AlertDialog.Builder(context).setTitle(R.string.compress).setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> start(fragment, items,
                        name.getText().toString().trim(), password.getText().toString()))
                .show();
    }

    private static void start(FileListFragment fragment, ArrayList<FileItem> items, String fileName, String password) {
        // A name of only spaces trims to empty here, and the dialog closes without creating a
        // task.
        if (fileName.isEmpty()) return;
        Context context = fragment.requireContext();
        FileSystem fileSystem = fragment.getFileSystem();
        int id = StorageUtils.getUniqueId();
        // The same file system is given as both source and destination, and the history's current
        // folder is given as the target, so the archive goes into the folder on screen.
        CompressService.getTasks().put(id, new CompressService.CompressTask(items, fileSystem, fileSystem,
                fragment.getHistory().getCurrent(), password, fileName));
        context.startService(new Intent(context, CompressService.class).putExtra("COMPRESS_ID", id));
        // The progress sheet is shown straight after the service is started; it does not wait for
        // the task to begin.
        new CompressDialog(context, 0, ContextCompat.getDrawable(context, R.drawable.ic_compressed),
                context.getString(R.string.compress)).show();
    }
}
