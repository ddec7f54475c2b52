/*
 * Presents device images as a browsable tree built from the MediaStore images collection: the root
 * lists image folders (buckets), and each bucket lists its image files. The constructor builds a
 * root item from the browser params and hands it to the parent class, and every listing method
 * then branches on whether the requested folder equals that root. Pasting directly into the root
 * and deleting the root are refused, and deleting a bucket removes only the files in it, one at a
 * time.
 */
package app.media2;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import model.FileItem;
import app.files.ListRequest;

import app.filesystem.BrowserParams;

import app.tasks.ListState;
import app.tasks.TaskListener;

import es.lorratec.file.manager.fileexplorer.system.exception.ESException;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.io.InputStream;
import java.util.ArrayList;

public class ImagesBrowser extends MediaStoreBrowser {
    FileItem imagesRoot;
    Uri imagesUri;
    public ImagesBrowser(BrowserParams params) {
        super(params);
        imagesRoot = new FileItem()
                .setPath(params.getRootPath())
                .setId(params.getRootPath())
                .setName(AppConfig.getInstance().getString(R.string.images))
                .setType(FileItem.Type.DIRECTORY)
                .setPermissions(params.getPermissions());
        super.setRoot(imagesRoot);
        // Every bucket query in this class runs against this content URI of the external volume.
        imagesUri = MediaStore.Images.Media.getContentUri("external");
    }

    @Override
    public String getTitle() {
        return AppConfig.getInstance().getString(R.string.photos);
    }
    @Override
    public ArrayList<FileItem> listChildren(FileItem parent) throws Exception {
        // The root shows bucket folders with no name filter; any other folder is treated as a
        // bucket, and its id is matched against BUCKET_ID.
        if (parent.equals(imagesRoot)) {
            return super.listBuckets(imagesUri, parent, null);
        } else {
            return super.listBucketFiles(imagesUri, parent);
        }
    }

    @Override
    public ArrayList<FileItem> listFiles(ListRequest request) throws Exception {
        FileItem parent = request.getFolder();
        ArrayList<FileItem> result;
        // A refresh delegates to the base listing with state code 5. A normal root listing first
        // queries buckets with the caller's filter, then clears the filter before appending base
        // results, so the folders come first.
        if (request.isRefresh()) {
            // If the parent is root then we need to always have null query as we show list of folders in this case, filters need to be ignored
            if (parent.equals(imagesRoot)) {
                request.setFilter(null);
            }
            request.setState(ListState.of(5));
            result = super.listFiles(request);
        } else {
            if (parent.equals(imagesRoot)) {
                // This runs before the filter is cleared at the next lines, so only the bucket
                // query sees the caller's filter.
                result = super.listBuckets(imagesUri, request.getFolder(), request.getFilter());
                request.setType(5);
                request.setFilter(null);
                result.addAll(super.listFiles(request));
            } else {
                request.setType(5);
                result = super.listFiles(request);
            }
        }
        return result;
    }

    @Override
    public FileItem paste(PasteFileService.PasteJob pasteJob, InputStream inputStream, FileItem fileItem, FileItem destFileItem, TaskListener progressListener) throws Exception {
        // Only a destination whose parent path is the root path is refused, meaning a paste
        // straight into the virtual folder list; pastes into a bucket pass to the base checks.
        if (TextUtils.equals(destFileItem.getParentPath(), imagesRoot.getPath())) {
            throw ESException.accessDenied();
        }
        return super.paste(pasteJob, inputStream, fileItem, destFileItem, progressListener);
    }

    @Override
    public void delete(FileItem fileItem, boolean recursive, boolean force) throws Exception {
        if (fileItem.equals(imagesRoot)) {
            throw ESException.accessDenied();
        }
        // For a directory, only entries that are files are deleted, so the folder itself is left
        // to the base layer.
        if (fileItem.isDirectory()) {
            ArrayList<FileItem> childFiles = listChildren(fileItem);
            for (FileItem file : childFiles) {
                if (file.isFile()) {
                    super.delete(file, true, force);
                }
            }
        } else {
            super.delete(fileItem, true, force);
        }
    }
    
}
