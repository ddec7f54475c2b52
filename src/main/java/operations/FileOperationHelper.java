/*
 * Turns actions on listed entries into work that other classes carry out. Opening resolves a MIME
 * type from the file name. A PDF path goes to the app's viewer; any other file goes as a content
 * URI to an app the system picks, and an error shows when no app can take it. Deleting first asks
 * on a sheet. It then puts a job under a fresh id in a static map of DeleteService or
 * PasteFileService, shows a progress dialog and starts that service with the id. The recycle-bin
 * route is a move into the bin folder.
 */
package operations;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;

import app.explorer.ui.FileListFragment;
import app.explorer.ui.ResourceUtils;
import app.storage.StorageUtils;
import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.service.DeleteService;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import es.lorratec.file.manager.fileexplorer.utils.docviewer.PdfViewActivity;
import fileexplorer.filemanager.R;
import icons.IconFactory;
import messages.MessageUtils;
import model.FileItem;
import model.FileRow;
import types.MimeTypeResolver;
import ui.dialog.AlertSheetBuilder;
import ui.dialog.DeleteProgressDialog;
import ui.dialog.PasteProgressDialog;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

/**
 * Opens files with the app that shows them and deletes the entries that a list selects.
 */
public class FileOperationHelper {

    public FileRow createItem(int icon, String path, String name, String mimeType, String sizeText, long size,
                                boolean media, boolean otg, String id) {
        // The text passed as the size becomes the row's description, which is what the row shows
        // under its name.
        return new FileRow(icon, path, name, mimeType, sizeText, size, id);
    }

    public void openOtgEntry(FileEntry2 entry, MainActivity activity) {
        // The entry's path is opened as a local file, so it has to be a path that the FileProvider
        // can serve.
        openLocalFile(new File(entry.getPath()), activity);
    }

    /**
     * PDFs open in the app's viewer; other files in the app that the system picks for their type.
     */
    public void openLocalFile(File file, MainActivity activity) {
        String mimeType = MimeTypeResolver.getInstance().resolve(file.getName());
        if ("application/pdf".equals(mimeType)) {
            activity.startActivity(new Intent(activity, PdfViewActivity.class).putExtra("file", file.getPath()));
            return;
        }
        // The authority is the package name plus ".provider". FileProvider throws
        // IllegalArgumentException when the file lies outside the folders that provider is set up
        // for.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        open(activity, uri, mimeType);
    }

    public void openDocument(DocumentFile document, MainActivity activity) {
        open(activity, document.getUri(), document.getType());
    }

    private void open(MainActivity activity, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType != null ? mimeType : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageUtils.showError(activity, ResourceUtils.getString(R.string.no_app_to_open), null);
        }
    }

    /**
     * Asks, then deletes the entries at the positions. With trash, they move to the recycle bin
     * unless the sheet's box asks to delete them for good.
     */
    public void delete(ArrayList<FileItem> files, FileListFragment fragment, ArrayList<Integer> positions, boolean trash) {
        ArrayList<FileItem> selected = new ArrayList<>();
        // Positions outside the list are dropped; if none of the positions still fit, the method
        // returns before any sheet is shown.
        for (int position : positions) {
            if (position >= 0 && position < files.size()) selected.add(files.get(position));
        }
        if (selected.isEmpty()) return;
        boolean[] toTrash = {false};
        AlertSheetBuilder sheet = new AlertSheetBuilder(fragment.getActivity(), 0, IconFactory.create(CommunityMaterial.Icon.cmd_delete));
        // The message is the question, a line break, and then either the single entry's name or a
        // count: three entries give "3 " followed by the items text.
        sheet.setTitle(ResourceUtils.getString(R.string.delete))
                .setMessage(ResourceUtils.getString(R.string.question_delete) + System.getProperty("line.separator")
                        + (selected.size() == 1 ? selected.get(0).getDisplayName() : selected.size() + " " + ResourceUtils.getString(R.string.items)));
        if (trash) sheet.setCheckboxVisible(true);
        sheet.setStopButton(ResourceUtils.getString(trash ? R.string.move_to_trash : R.string.delete), true, (view, checked) -> {
            // The checkbox is shown only with trash, and ticking it means delete for good. Without
            // trash the first condition is false, so the plain delete branch always runs.
            if (trash && !checked) moveToRecycleBin(selected, fragment);
            else startDelete(selected, fragment);
        }).setHideButton(ResourceUtils.getString(R.string.no), true, view -> {
        }).setCancelable(true).show();
    }

    /**
     * Collection views delete through the folder of the chosen entry.
     */
    public void deleteFromParent(FileItem selected, ArrayList<FileItem> files, FileListFragment fragment,
                                 ArrayList<Integer> positions, boolean trash) {
        delete(files, fragment, positions, trash);
    }

    private void startDelete(ArrayList<FileItem> items, FileListFragment fragment) {
        int id = StorageUtils.getUniqueId();
        // The intent carries only the id. The task itself, with the folder the list shows, reaches
        // the service through DeleteService's static map, so it is put there before the service is
        // started.
        DeleteService.getTasks().put(id, new DeleteService.DeleteTask(fragment.getFileSystem(), items,
                fragment.getHistory().getCurrent()));
        new DeleteProgressDialog(fragment.getActivity(), 0, IconFactory.create(CommunityMaterial.Icon.cmd_delete),
                ResourceUtils.getString(R.string.delete)).show();
        fragment.getActivity().startService(new Intent(fragment.getActivity(), DeleteService.class).putExtra("DELETE_ID", id));
    }

    private void moveToRecycleBin(ArrayList<FileItem> items, FileListFragment fragment) {
        // Creates the bin folder and any missing parents before it is used as the move's
        // destination.
        new File(StorageUtils.recycleBinPath).mkdirs();
        PasteFileService.PasteJob job = new PasteFileService.PasteJob();
        job.files = items;
        job.sourceFs = fragment.getFileSystem();
        // The source keeps the list's own file system, while the destination is the default one,
        // because the bin is a local path.
        job.destinationFs = fragment.createDefaultFileSystem();
        job.destinationFolder = new FileItem().setPath(StorageUtils.recycleBinPath).setType(FileItem.Type.DIRECTORY);
        job.moving = true;
        job.deleting = true;
        int id = StorageUtils.getUniqueId();
        // The job is handed over the same way as a plain delete: it goes into PasteFileService's
        // pending map under a fresh id, and the intent carries only that id.
        PasteFileService.getPendingPastes().put(id, job);
        new PasteProgressDialog(fragment.getActivity(), IconFactory.create(CommunityMaterial.Icon.cmd_delete),
                ResourceUtils.getString(R.string.move_to_trash)).show();
        fragment.getActivity().startService(new Intent(fragment.getActivity(), PasteFileService.class).putExtra("PASTE_ID", id));
    }
}
