package app.ops;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.fs.FileSystem;
import model.FileItem;

/**
 * Packs a file system and the folder to open in it into the text that a launcher shortcut
 * carries, and unpacks it again.
 */
public class ShortcutCodec {

    /**
     * A copy of the file system whose current folder is the item, or its folder for a file.
     */
    public static FileSystem describe(FileSystem fileSystem, FileItem item) {
        FileSystem copy = decode(encode(fileSystem));
        if (copy == null) return null;
        FileItem folder = item.isDirectory() ? item
                : new FileItem().setPath(item.getParentPath() != null ? item.getParentPath()
                : new java.io.File(item.getPath()).getParent()).setType(FileItem.Type.DIRECTORY);
        copy.history.push(folder);
        return copy;
    }

    public static String encode(FileSystem fileSystem) {
        if (fileSystem == null) return null;
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(fileSystem);
            out.flush();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static FileSystem decode(String text) {
        if (text == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            FileSystem fileSystem = (FileSystem) in.readObject();
            fileSystem.cache = new app.storage.FileCache();
            return fileSystem;
        } catch (Exception e) {
            return null;
        }
    }
}
