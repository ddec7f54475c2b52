/*
 * Carries out a file list's entry actions for the FileListFragment it was built with, reaching the
 * main activity through that fragment. Both create actions ask for a name through askName. A new
 * file is then handed to the fragment controller, while a new folder is made directly on the file
 * system and followed by a list refresh. Picking, open-with and sharing turn paths into content
 * URIs under the app's ".provider" authority and grant read permission to the receiving app.
 * Extraction targets the folder that holds the archive.
 */
package app.explorer.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.util.ArrayList;

import app.fs.FileSystem;
import app.media2.FileLoader;
import app.storage.FileCategory;
import fileexplorer.filemanager.R;
import icons.IconFactory;
import messages.MessageUtils;
import model.FileItem;
import operations.FileEntry2;
import ui.dialog.InputDialog;

/**
 * What a file list does with its entries: create, open, pick, share and extract them.
 */
public class FileActions {
    private final FileListFragment fragment;

    public FileActions(FileListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Asks for a name and creates an empty file of that name in the folder.
     */
    public void createFile(FileSystem fileSystem, FileItem folder, boolean empty) {
        // The new file goes to the fragment controller as a FILE entry whose path is the folder
        // path joined with the name; for example "/sdcard/Docs" and "a.txt" give
        // "/sdcard/Docs/a.txt".
        askName(R.string.create_file, name -> fragment.getMainActivity().fragmentController.createFile(
                new FileEntry2(FileCategory.FILE, new File(folder.getPath(), name).getPath()), fragment));
    }

    /**
     * Asks for a name and creates a folder of that name in the folder.
     */
    public void createFolder(FileSystem fileSystem, FileItem folder, boolean empty) {
        askName(R.string.create_folder, name -> {
            try {
                // The list is refreshed only when the folder was created. Any exception, such as
                // an existing name, is shown as an error dialog with its message instead of being
                // thrown.
                fileSystem.createFolder(new FileItem().setPath(new File(folder.getPath(), name).getPath()));
                fragment.refreshCurrent();
            } catch (Exception e) {
                MessageUtils.showError(fragment.getActivity(), ResourceUtils.getString(R.string.unable_to_process_request), e.getMessage());
            }
        });
    }

    private void askName(int title, NameListener listener) {
        InputDialog dialog = new InputDialog(fragment.requireContext(), 0,
                IconFactory.create(CommunityMaterial.Icon.cmd_folder_plus), "", ResourceUtils.getString(title));
        dialog.show();
        // Only the name field is used, so the dialog's extra field is hidden once the dialog is
        // showing.
        dialog.setExtraVisible(false);
        dialog.setNegativeButton(ResourceUtils.getString(R.string.cancel), true, view -> {
        }).setPositiveButton(ResourceUtils.getString(R.string.create), true, (view, name, extra) -> {
            // Null or blank names are dropped without a message. Others reach the listener
            // trimmed, so " notes " becomes "notes".
            if (name != null && !name.trim().isEmpty()) listener.onName(name.trim());
        });
    }

    private interface NameListener {
        void onName(String name);
    }

    public void openFile(FileItem file) {
        fragment.getMainActivity().fileOpener.openLocalFile(new File(file.getPath()), fragment.getMainActivity());
    }

    /**
     * In pick mode the chosen file is handed back to the app that asked for it.
     */
    public void pickFile(FileItem file) {
        // The content URI is returned as the result data with a read grant. finish() then closes
        // the activity so the asking app receives the result.
        fragment.getMainActivity().setResult(android.app.Activity.RESULT_OK, new Intent().setData(uri(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        fragment.getMainActivity().finish();
    }

    public void openWith(FileItem file) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri(file), file.getMimeType())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(Intent.createChooser(intent, ResourceUtils.getString(R.string.open_with)));
    }

    public void shareItems(ArrayList<FileItem> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem file : files) uris.add(uri(file));
        Intent intent = new Intent(files.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (files.size() == 1) intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        fragment.startActivity(Intent.createChooser(intent, ResourceUtils.getString(R.string.share)));
    }

    /**
     * Extracts the archive into the folder that holds it.
     */
    public void extractArchive(FileItem file) {
        // The archive's parent folder is loaded into a fresh FileItem, carrying the archive's
        // permissions, and serves as the extraction target.
        File folder = new File(file.getPath()).getParentFile();
        fragment.getMainActivity().fragmentController.extractTo(file, FileLoader.loadFile(folder, file.getPermissions(), new FileItem()));
    }

    private Uri uri(FileItem file) {
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException if no matching FileProvider covers the file's path.
        return FileProvider.getUriForFile(fragment.requireContext(), fragment.requireContext().getPackageName() + ".provider",
                new File(file.getPath()));
    }
}
