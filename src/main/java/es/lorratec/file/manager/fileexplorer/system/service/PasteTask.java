/*
 * Prepares a paste on a background thread and resolves name clashes on the UI thread before
 * handing the job to PasteFileService. doInBackground sums the size of the source tree and, except
 * for a delete, checks that the destination has at least that much free space. It also gathers the
 * existing destination entries whose names match a pasted item. resolveConflicts then shows one
 * ConflictDialog per clash, stores the entries chosen for overwrite in the job, and starts the
 * service through the shared pendingPastes map. Space or listing failures cancel the task, and
 * onCancelled reports them.
 */
package es.lorratec.file.manager.fileexplorer.system.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import app.explorer.ui.ResourceUtils;
import app.storage.StorageUtils;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.exception.ESException;

import fileexplorer.filemanager.R;

import icons.IconFactory;

import model.FileItem;

import messages.MessageUtils;

import errors.ErrorReporter;

import dialogs.ConflictDialog;
import ui.dialog.PasteProgressDialog;
import ui.dialog.ProgressDialogBuilder;

import java.util.ArrayList;
import java.util.Stack;

public class PasteTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {
    private PasteFileService.PasteJob job;
    /**
     * Destination-side entries, not the pasted items. A destination entry is added once for each
     * pasted item with its name.
     */
    private final ArrayList<FileItem> conflicts;
    /**
     * Conflicting entries the user chose to overwrite; keep-both choices are left out.
     */
    private final ArrayList<FileItem> selectedFiles;
    ProgressDialogBuilder dialog;
    private MainActivity activity;
    /**
     * Index of the next conflict to ask about; reaching conflicts.size() ends the questions.
     */
    private int conflictIndex = 0;
    private boolean moveMode, deleteMode;
    private long totalSize = 0;
    private Exception error = null;

    /**
     * Same stack walk as the service's size count, but it never stops early and counts no files. A
     * folder that cannot be listed adds nothing.
     */
    private void computeTotalSize(PasteFileService.PasteJob job) {
        Stack<FileItem> stack = new Stack<>();
        stack.addAll(job.files);

        while (!stack.isEmpty()) {
            FileItem current = stack.pop();
            if (current == null) continue;
            if (current.isDirectory()) {
                try {
                    stack.addAll(job.sourceFs.listChildren(current));
                } catch (Exception ignored) {}
            } else if (current.isRegularFile()) {
                totalSize += current.getSize();
            }
        }
    }

    /**
     * The mode flags are only copied onto the job in startPasteService, after conflicts are
     * settled.
     */
    public PasteTask(MainActivity activity, PasteFileService.PasteJob job, boolean moveMode, boolean deleteMode) {
        this.job = job;
        conflicts = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        this.activity = activity;
        this.moveMode = moveMode; this.deleteMode= deleteMode;
     }

    @Override
    public ArrayList<FileItem> doInBackground(Void... voids) {
        try {
            computeTotalSize(job);
            // Free space must cover the whole total; an exact match is enough. A delete needs none.
            if (deleteMode || job.destinationFs.getFreeSpace(job.destinationFolder) >= totalSize) {
                // Existing destination entries whose names clash with the pasted files
                for (FileItem existing : job.destinationFs.listFiles(job.destinationFolder)) {
                    // Names are compared with equals, so the match is case-sensitive: "Photo.jpg"
                    // and "photo.jpg" do not clash.
                    for (FileItem newFile : job.files) {
                        if (existing.getName().equals(newFile.getName())) {
                            conflicts.add(existing);
                        }
                    }
                }
            } else {
                error = ESException.insufficientSpace();
                // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the
                // list returned below is never used.
                cancel(true);
            }
        } catch (Exception e) {
            error = e;
            cancel(true);
            return null;
        }
        return conflicts;
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> found) {
        super.onPostExecute(found);
        dismissDialog();
        // A cancelled task has already been reported by onCancelled, so resolution only runs here
        // when no cancel happened.
        if (!isCancelled()) {
            resolveConflicts();
        }
    }

    /**
     * Runs no code and calls resolveConflicts no more, so this choice ends the flow without
     * starting the service.
     */
    private static void doNothing(View v) {
    }

    /**
     * Keeping both adds nothing to selectedFiles. With forAll, every remaining conflict is skipped
     * at once; either way the next call moves on.
     */
    private void keepBoth(View ignoredV, boolean forAll) {

        if (conflictIndex < conflicts.size()) {

            if (!forAll) conflictIndex++;
            else conflictIndex = conflicts.size();

            resolveConflicts();
        }
    }

    /**
     * Each dialog action advances conflictIndex and calls this method again, so one dialog is open
     * at a time until the index passes the end. A delete skips conflict checks entirely.
     */
    private void resolveConflicts() {

        if (deleteMode) startPasteService();

        else if (conflictIndex < conflicts.size() && conflicts.size() != 0) {

            ConflictDialog conflictDialog =
                    new ConflictDialog(activity, 0, IconFactory.create(CommunityMaterial.Icon.cmd_delete),
                         ResourceUtils.getString(R.string.paste),
                            ResourceUtils.getString(R.string.item_already_exit),
                            ResourceUtils.getString(R.string.already_exist) + " :\n\n" + conflicts.get(conflictIndex).getName()
                    );

            conflictDialog.show();

            conflictDialog.setPositiveButton(ResourceUtils.getString(R.string.overwrite), true, new ConflictDialog.ActionListener() {
                @Override
                public void onAction(View view, boolean allChecked) {

                    if (!allChecked) {
                        selectedFiles.add(conflicts.get(conflictIndex));
                        conflictIndex++;
                    } else {

                        // Example: 4 conflicts, at index 1 with all checked, entries 1 to 3 are
                        // added and the index jumps to 4, so the next call starts the service.
                        for (int i = conflictIndex; i < conflicts.size() ; i++) selectedFiles.add(conflicts.get(i));

                        conflictIndex = conflicts.size();

                    }

                    resolveConflicts();
                }
            });

            conflictDialog.setNegativeButton(null, true, PasteTask::doNothing);

            conflictDialog.setNeutralButton(ResourceUtils.getString(R.string.keep_both), true, this::keepBoth);

        } else {
            // Hands over this same list, so the job sees the overwrite choices.
            job.resolvedFiles = selectedFiles;
            startPasteService();
        }
    }

    /**
     * A fresh id ties the start intent to the queued job. The job is put in the map before
     * startService so onHandleIntent can find it. A delete takes priority over a move when both
     * flags are set.
     */
    private void startPasteService() {
        int pasteId = StorageUtils.getUniqueId();
        activity.getSupportFragmentManager();

        if (deleteMode) {
            job.deleting = true;
            new PasteProgressDialog(
                     activity, IconFactory.create(CommunityMaterial.Icon.cmd_delete), ResourceUtils.getString(R.string.delete)).show();
        }
        else if (moveMode) {
            job.moving = true;
             new PasteProgressDialog(
                     activity, IconFactory.create(CommunityMaterial.Icon.cmd_content_paste), ResourceUtils.getString(R.string.moved)).show();
        }
        else  new PasteProgressDialog(
                activity, IconFactory.create(CommunityMaterial.Icon.cmd_content_paste), ResourceUtils.getString(R.string.copy)).show();

        Intent serviceIntent = new Intent(activity, PasteFileService.class);
        serviceIntent.putExtra("PASTE_ID", pasteId);
        PasteFileService.getPendingPastes().put(pasteId, job);
        activity.startService(serviceIntent);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Loading dialog shown while doInBackground runs; dismissDialog closes it on both the
        // finish and the cancel paths.
        dialog = StorageUtils.showLoadingDialog(activity);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog();
        if (error != null)
            ErrorReporter.report(activity, error, job.destinationFs);
        else
            MessageUtils.showMessage(activity, activity.getString(R.string.unable_to_process_request), null);
    }

    /**
     * Any exception from dismissing is ignored so finishing or cancelling still goes on.
     */
    private void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
