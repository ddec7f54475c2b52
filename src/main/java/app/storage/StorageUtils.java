/*
 * Static helpers for a file manager: parsing '/'-separated paths and names, reading names, sizes
 * and types of content URIs, asking for storage-tree access and keeping the granted tree URI in
 * preferences under "tree:" plus the base path, theme choice, and screen and window measurements.
 * encrypt and decrypt pick a path by SDK level. On API 23 and up an AES-GCM key lives in the
 * Android keystore. Below that, KeyStoreHelper wraps a random AES key with a keystore RSA pair and
 * stores it in default preferences. Both paths store Base64 of a 12-byte nonce followed by
 * ciphertext and tag, and decryption still reads values made with a fixed nonce. File-operation
 * progress goes out as broadcasts on the "MSG_RECEIVER" action, and most helpers reach the app
 * context and preferences through AppConfig.getInstance().
 */
package app.storage;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import es.lorratec.file.manager.fileexplorer.system.internalsystem.CacheManagerService;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import app.explorer.ui.FileListFragment;

import model.FileItem;

import messages.MessageUtils;

import filesystem.StorageHelper;

import androidx.documentfile.provider.DocumentFile;

import ui.dialog.ProgressDialogBuilder;

public class StorageUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy | HH:mm");
    /**
     * Compiled once so that paths can be split on '/' without compiling the regex again on each
     * call.
     */
    public static final Pattern slashPattern = Pattern.compile("/");


    /**
     * Returns the last path segment. Inputs shorter than two characters (null, "" or "/") give the
     * placeholder "name". For example, "/sdcard/Music/" loses its trailing slash and yields
     * "Music", and "a.txt" has no slash and comes back whole.
     */
    public static String getFileName(String fullName) {
        if (fullName == null || fullName.length() < 2) {
            return "name";
        }

        // Only one trailing slash is stripped here, so the segment after the remaining last slash
        // is what gets returned.
        if (fullName.endsWith("/")) {
            fullName = fullName.substring(0, fullName.length() - 1);

        }

        int i = fullName.lastIndexOf('/');
        if (i != -1) {
            fullName = fullName.substring(i + 1);
        }
        return fullName;
    }


    /**
     * For content URIs the provider's display name is used. Otherwise, or when the provider gives
     * no name, the last segment of getPath() is returned. The URI must have a scheme and a path,
     * because both are dereferenced without a null check.
     */
    public static String getUriFileName(Context context, Uri uri) {
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // A document provider names the file in its display name; the path holds only an id.
                    int nameIndex = cursor.moveToFirst() ? cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) : -1;
                    // A missing column or a null value falls through to the path-based name
                    // instead of returning null.
                    if (nameIndex != -1 && !cursor.isNull(nameIndex)) return cursor.getString(nameIndex);
                } finally {
                    // Closing in finally releases the cursor even when the display name is
                    // returned from inside the try.
                    cursor.close();
                }
            }
        }
        String fileName = uri.getPath();
        int e = fileName.lastIndexOf('/');
        if (e != -1) {
            fileName = fileName.substring(e + 1);
        }
        return fileName;
    }

    /**
     * Looks up the platform dimen by name at runtime. getIdentifier returns 0 when it is not
     * found, which leaves the height at 0. getScreenSize uses this to check whether the hidden
     * height is the navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int nbHeight = 0;

        if (resourceId > 0) {
            nbHeight = resources.getDimensionPixelSize(resourceId);
        }

        return nbHeight;
    }


    public static String getParentDirectory(String file) {
        return getParentPath(file, '/');
    }

    /**
     * Drops one trailing separator, then cuts at the last one. For example, "/a/b/" becomes "/a/b"
     * and then "/a", and "/a" gives "/" because the separator is at index 0. "ab", "/" and null
     * all give null, so the root has no parent.
     */
    public static String getParentPath(String path, char separator) {
        if (path == null || path.length() < 2) {
            return null;
        }
        /*removing trailing separator from given path if it is not a single separator*/
        if (path.charAt(path.length() - 1) == separator) {
            path = path.substring(0, path.length() - 1);
        }
        int lastSlash = path.lastIndexOf(separator);
        if (lastSlash == -1) {
            return null;
        }
        if (lastSlash == 0) {
            return Character.toString(separator);
        }
        return path.substring(0, lastSlash);
    }

    /**
     * The modulo keeps the millisecond clock inside a non-negative int. Two calls in the same
     * millisecond return the same id, and the values start over about every 24.8 days (2^31 ms).
     */
    public static int getUniqueId() {
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }

    /**
     * The key is AES restricted to GCM with no padding. Randomized encryption is switched off so
     * that a caller-supplied nonce is accepted: encryptWithKeystore passes fresh random bytes, and
     * decryption passes the stored or fixed nonce. Once the alias exists, the same key is returned
     * on every later call.
     */
    private static Key getOrCreateAesKey() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A keystore must be loaded before containsAlias or getKey. For AndroidKeyStore,
        // load(null) is all the setup it needs.
        keyStore.load(null);
        if (!keyStore.containsAlias("AmazeKey")) {
            KeyGenerator keyGenerator =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder(
                            "AmazeKey", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false);
            keyGenerator.init(builder.build());
            return keyGenerator.generateKey();
        } else {
            return keyStore.getKey("AmazeKey", null);
        }
    }

    /**
     * Reads OpenableColumns.SIZE from the first row, going through the app-wide context's
     * resolver. A null cursor, an empty result or any exception (such as a missing size column
     * making getColumnIndex return -1) leaves 0, so 0 also means the size is unknown.
     */
    public static long getFileSize(Uri uri) {
        long fileSize = 0;
        Cursor returnCursor =
                AppConfig.getInstance().getContentResolver().query(uri, null, null, null, null);
        if (null != returnCursor) {
            try {
                if (returnCursor.moveToFirst()) {
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    fileSize = returnCursor.getLong(sizeIndex);
                }
            } catch (Exception e) {
            } finally {
                try {
                    returnCursor.close();
                } catch (Exception e) {
                }
            }
        }
        return fileSize;
    }

    /**
     * Same lookup as getNavigationBarHeight, for the status bar. It is 0 when the platform dimen
     * is not found.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int sbHeight = 0;

        if (resourceId > 0) {
            sbHeight = resources.getDimensionPixelSize(resourceId);
        }

        return sbHeight;
    }


    /**
     * Builds "<first external cache dir>/temp", creating both folders as needed, and returns its
     * absolute path. Any failure returns null, including the case where getExternalCacheDirs gives
     * a null first entry because storage is unavailable.
     */
    public static String getTempDirectory() {
        try {
            File[] files = ContextCompat.getExternalCacheDirs(AppConfig.getInstance());
            File file = files[0];

            // To know this file exist or not
            if (!file.exists()) {
                // This make the directory
                file.mkdirs();

            }

            try {
                // A ".nomedia" file tells the media scanner to skip this folder. Failing to create
                // it is ignored, and the temp folder is still made.
                File secretFile = new File(file, ".nomedia");
                if (!secretFile.exists()) {
                    secretFile.createNewFile();
                }
            } catch (IOException e) {
            }

            file = new File(file, "temp");
            if (!file.exists()) {
                file.mkdir();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Reads the tree URI stored by saveTreeUri for this exact base path, or null when none is
     * stored. "/storage/X" and "/storage/X/" are different keys.
     */
    public static String getTreeUri(String basePath) {

        return AppConfig.getInstance().getPreferences().getString("tree:" + basePath, null);
    }


    /**
     * Uses request code 42, the same one onOpenStorageAccess uses, so the activity's result
     * handler sees one code from either dialog. With no fragment passed, Cancel only shows the
     * error toast.
     */
    public static void requestStorageAccess(Activity activity, String basePath) {
        showStorageAccessDialog(activity, basePath, 42, null);
    }


    /**
     * The message joins five strings with the platform line separator, with blank lines between
     * the steps. Open launches the system tree picker with requestCode, so the grant arrives in
     * the activity's onActivityResult. Cancel shows an error and notifies the main activity only
     * when a fragment was passed.
     */
    public static void showStorageAccessDialog(
            Activity activity, String basePath, int requestCode, FileListFragment mainFragment) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.need_saccess))
                .setMessage(
                        activity.getResources().getString(R.string.sd_access)
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow)
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow_select)
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow_click)
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow_sure))
                .setIcon(R.drawable.ic_sd_question)
                .setPositiveButton(R.string.open, (dialog, which) -> openDocumentTree(activity, requestCode, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelStorageAccess(mainFragment, dialog, which))
                .setCancelable(true)
                .show();
    }

    /**
     * Same message as showStorageAccessDialog, but the dialog cannot be cancelled and Cancel shows
     * it again. The only way out is the picker, which is launched with request code 42.
     */
    public static void showStorageAccessPrompt(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.need_saccess))
                .setMessage(
                        activity.getResources().getString(R.string.sd_access)
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow)
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow_select)
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow_click)
                                + System.getProperty("line.separator")
                                + System.getProperty("line.separator")
                                + activity.getResources().getString(R.string.sd_access_follow_sure))
                .setIcon(R.drawable.ic_sd_question)
                .setPositiveButton(R.string.open, (dialog, which) -> onOpenStorageAccess(activity, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onRetryStorageAccess(activity, dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * The array must be non-null. Valid indexes run from 0 to length - 1.
     */
    public static boolean isValidIndex(Object[] array, int index) {
        return index >= 0 && index < array.length;
    }

    // True when one of the app's own services, other than the cache manager, is running
    public static boolean isAppServiceRunning(Context context) {
        List<ActivityManager.RunningServiceInfo> runningServices =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningServices.size(); i++) {
            ActivityManager.RunningServiceInfo info = runningServices.get(i);
            // The match is a prefix on the service class name, so any service in the app's package
            // namespace counts unless its name contains "CacheManagerService".
            if (info.service.getClassName().startsWith("es.lorratec.file.manager.fileexplorer")
                    && !info.service.getClassName().contains("CacheManagerService")) {
                return true;
            }
        }
        return false;
    }


    static int counter = 0;

    /**
     * Evaluated once when the class is first loaded, so AppConfig.getInstance() must already
     * return the application at that point. The leading dot keeps the folder hidden inside the
     * app's external files directory.
     */
    public static final String recycleBinPath =
            Environment.getExternalStorageDirectory().toString()
                    + "/Android/data/"
                    + AppConfig.getInstance().getPackageName()
                    + "/files/"
                    + ".recycle_bin";
    public static Pattern multiSlashPattern = Pattern.compile("(?<!:)/{2,}");
    /**
     * Arrays.asList gives a fixed-size list, so add or remove calls throw
     * UnsupportedOperationException.
     */
    public static final List<String> knownHashes =
            Arrays.asList(
                    "209F06064240D11AE0D07087325B70C6",
                    "D015C8F42E30404DED7C15B1056CBA6C",
                    "2FCF8ECDD1822996C52346A08FED5094",
                    "259E484EDDC2A074EECAFF67E150B83E",
                    "3650E68EABCC378988A71C7B11444516",
                    "916967FF7C68E9B53C4A8E0C649D5EC1",
                    "062FEE271B6C7AED344DEACE2B9D8A05",
                    "C0E0578E6409D328B1B9B4DFAB466DFF",
                    "07A67E4C8B8011107B4F6BE9FECCBBAA",
                    "8BD971644E182C32A5817F03BED81F5F",
                    "37ADE3124D04F8CAA0070825253DD291",
                    "CEA65C9B599CBB3AA708A20055978E73",
                    "F43DDB84870A749C623482BC94762201",
                    "448497F5C455F225955E63ED571E589F",
                    "32BAF1A9C62265E5001AFFCBE01870AF"
            );

    /**
     * Takes the name and directory flag from the FileItem and delegates to getExtension.
     */
    public static String getFileExtension(FileItem file) {
        String name = file.getName();
        boolean isDirectory = file.isDirectory();
        return getExtension(name, isDirectory);
    }

    /**
     * Returns the lower-cased text after the last period. "Photo.JPG" gives "jpg" and "a." gives
     * "". A name with no period, or whose only period is first as in ".nomedia", gives "".
     */
    public static String getExtension(String name, boolean isDirectory) {
        if (name == null || name.length() == 0) {
            // A null or empty filename has no extension
            return "";
        }

        int lastPeriod = name.lastIndexOf('.');
        if (lastPeriod <= 0) {
            return "";
        }
        return name.substring(lastPeriod + 1).toLowerCase();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. It returns null only when MD5 is unavailable, and a null input throws.
     */
    public static String md5(final String s) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            int l = messageDigest.length;
            for (int i = 0; i < l; i++) {
                // setting bit 8 keeps leading zeros, then it is cut off again
                String hex = Integer.toHexString(0xFF & messageDigest[i] | 0x100);
                // For example, byte 0x0A becomes 0x10A, printed as "10a" and cut to "0a". Byte -1
                // masks to 0xFF, becomes 0x1FF and ends as "ff".
                hex = hex.substring(1, 3);
                hexString.append(
                        hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return (null);
        }
    }

    /**
     * Returns mime type of the file
     */
    public static String getMimeType(Uri uri, Context context) {
        // The resolver returns null when the provider cannot name a type.
        return context.getContentResolver().getType(uri);
    }

    /**
     * Returns mime type of file with given name
     */
    public static String getMimeTypeFromName(String fileName) {
        // With no '.', lastIndexOf gives -1, so the whole name is looked up as an extension. An
        // unknown extension gives null from MimeTypeMap, and "" is returned only when an exception
        // occurs, such as a null name.
        try {
            return MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1));
        } catch (Exception e) {
            return "";
        }
    }

    public static void applyThemeFromPrefs(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("Themes", Context.MODE_PRIVATE);
        // The dark-theme choice of the drawer toggle and the theme screen; until one is made, ThemeNo (0: follow the system).
        int themeSelected = PreferenceManager.getDefaultSharedPreferences(context).contains("dark_theme") ? (isDarkTheme() ? 2 : 1) : sharedPref.getInt("ThemeNo", 0);
        // applyTheme also writes the chosen number back as ThemeNo. For example, dark_theme=true
        // gives 2, and 2 is then stored.
        applyTheme(context, themeSelected);
    }

    /**
     * An empty base is treated as the root, and an empty name returns the base unchanged without
     * collapsing slashes. "/sdcard/" plus "Music" gives "/sdcard//Music" and then "/sdcard/Music".
     * An empty base with "a" gives "//a" and then "/a".
     */
    public static String joinPath(String base, String name) {
        if (isEmptyText(base)) {
            base = "/";
        }

        if (isEmptyText(name)) {
            return base;
        } else {
            return multiSlashPattern.matcher(base + "/" + name).replaceAll("/");
        }
    }

    /**
     * Strips exactly one trailing slash: "/a/" becomes "/a", "/" becomes "" and "a//" becomes
     * "a/". A null path throws.
     */
    public static String removeTrailingSlash(String basePath) {
        return basePath.endsWith("/")
                ? (basePath.substring(0, basePath.lastIndexOf("/")))
                : basePath;
    }

    // Returns 0 if the folder is not writable, 1 if it is, 2 if storage access was requested
    public static int checkWritableFolder(File folderFile, Context context, int requestCode) {
        // On the external SD card the folder must already exist as a directory. If it is not
        // writable directly or through a stored tree, the user is asked for tree access, which
        // needs context to be an Activity for the cast. The 2 then means the answer comes later
        // through onActivityResult with requestCode.
        if (StorageHelper.isOnExtSdCard(folderFile, context)) {
            if (!folderFile.exists() || !folderFile.isDirectory()) {
                return 0;
            } else if (!StorageHelper.isWritableNormalOrSaf(folderFile, context)) {
                StorageUtils.showStorageAccessDialog((Activity) context, folderFile.getPath(), requestCode, null);
                return 2;
            }
            return 1;
        } else {
            // Off the SD card, writability is judged by StorageHelper.isWritable on a child file
            // named "DummyFile" in the folder.
            return (StorageHelper.isWritable(new File(folderFile, "DummyFile")) ? 1 : 0);
        }
    }

    /**
     * Only the exact setting value "true" counts. A missing setting reads as null and gives false.
     */
    public static boolean isRunningInTestLab() {
        return "true".equals(
                Settings.System.getString(AppConfig.getInstance().getContentResolver(), "firebase.test.lab"));
    }

    /**
     * Checks the app-op for the app's own uid and package. Only MODE_ALLOWED counts, so
     * MODE_DEFAULT and MODE_IGNORED both give false, and a lookup failure leaves false.
     */
    public static boolean hasUsageStatsPermission() {
        boolean granted = false;
        try {
            ApplicationInfo applicationInfo =
                    AppConfig.getInstance()
                            .getPackageManager()
                            .getApplicationInfo(AppConfig.getInstance().getPackageName(), 0);
            AppOpsManager appOpsManager =
                    (AppOpsManager) AppConfig.getInstance().getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName)
                    == AppOpsManager.MODE_ALLOWED) {
                granted = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return granted;
    }

    /**
     * The dialog and which arguments are there only to fit the button listener's shape. The
     * picker's result goes to the activity's onActivityResult with requestCode.
     */
    private static void openDocumentTree(Activity activity, int requestCode, DialogInterface dialog, int which) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        activity.startActivityForResult(i, requestCode);
    }

    private static void onCancelStorageAccess(FileListFragment mainFragment, DialogInterface dialog, int which) {
        MessageUtils.showToast(R.string.error);
        dialog.dismiss();
        if (mainFragment != null) {
            // The callback goes to the static mainActivity field and not to the passed fragment,
            // so that field must be set whenever a fragment is passed.
            FileListFragment.mainActivity.onStorageAccessCancelled();
        }
    }

    private static void onOpenStorageAccess(Activity activity, DialogInterface dialog, int which) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        // There is no explicit dismiss here, because an AlertDialog button closes the dialog after
        // its listener runs.
        activity.startActivityForResult(i, 42);
    }

    private static void onRetryStorageAccess(Activity activity, DialogInterface dialog, int which) {
        // The new prompt is shown before this one is dismissed. Together with
        // setCancelable(false), the user keeps seeing the prompt until Open is chosen.
        showStorageAccessPrompt(activity);
        dialog.dismiss();
    }

    public static double roundDouble(double value, int places) {
        if (places < 0) {
            // A negative scale is rejected before any BigDecimal work.
            throw new IllegalArgumentException();
        }

        try {
            // new BigDecimal(double) keeps the exact binary value. For example, 2.675 is stored
            // just below 2.675, so two places gives 2.67 rather than 2.68. NaN and infinities make
            // the constructor throw NumberFormatException, which returns 0.0.
            BigDecimal bigDecimal = new BigDecimal(value);
            bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
            return bigDecimal.doubleValue();
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public static boolean hasWriteStoragePermission(Activity mainActivity) {
        int permissionCheck =
                ContextCompat.checkSelfPermission(
                        mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the runtime grant of WRITE_EXTERNAL_STORAGE is checked. Tree access granted through
        // the picker is not considered here.
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    // Probes write access by creating and deleting a temporary file in the tree
    public static boolean canWriteToUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            try {
                // The timestamp in the name keeps repeated probes from meeting an earlier leftover
                // file. A null from fromTreeUri, or any provider error, ends in the catch and
                // returns false.
                DocumentFile checkFile = DocumentFile.fromTreeUri(context, uri)
                        .createFile("text/plain", ".write.check." + System.currentTimeMillis());
                if (checkFile == null) {
                    return false;
                }
                // The result of delete is not checked, so success rests only on the file having
                // been created.
                checkFile.delete();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * A null or empty URI removes the stored mapping for basePath, and a null basePath does
     * nothing. Keys match getTreeUri's "tree:" plus the path.
     */
    public static void saveTreeUri(String basePath, String preferenceUri) {
        if (basePath != null) {
            if (TextUtils.isEmpty(preferenceUri)) AppConfig.getInstance().getPreferences().remove("tree:" + basePath);
            else AppConfig.getInstance().getPreferences().putString("tree:" + basePath, preferenceUri);
        }
    }

    /**
     * Decodes Base64 and first reads bytes 0–11 as the nonce and the rest as ciphertext plus a
     * 16-byte tag. If that fails authentication, or the data is shorter than 28 bytes, the whole
     * buffer is decrypted with the fixed nonce instead.
     */
    private static String decryptWithKeystore(String encryptedPassword)
            throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/GCM/NoPadding");
        byte[] decodedBytes = Base64.decode(encryptedPassword, 0);
        // The nonce that the value was encrypted with leads it, when it is long enough for a nonce and a tag.
        if (decodedBytes.length >= 12 + 16) {
            try {
                // 128 is the tag length in bits, 16 bytes. The nonce is read from the first 12
                // bytes of the decoded buffer.
                cipher.init(Cipher.DECRYPT_MODE, getOrCreateAesKey(), new GCMParameterSpec(128, decodedBytes, 0, 12));
                // The bytes become a String in the platform default charset, matching the
                // getBytes() call used when encrypting.
                return new String(cipher.doFinal(decodedBytes, 12, decodedBytes.length - 12));
            } catch (GeneralSecurityException e) {
                // Read below as a value stored with the fixed nonce.
            }
        }
        // A value stored before each got its own nonce was encrypted with this fixed one.
        GCMParameterSpec spec = new GCMParameterSpec(128, "LxbHiJhhUXcj".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateAesKey(), spec);
        return new String(cipher.doFinal(decodedBytes));
    }

    /**
     * API 23 and up uses the keystore AES key, and older releases use KeyStoreHelper's wrapped
     * key. Each stores Base64 of nonce, ciphertext and tag. A value can be read back only by the
     * path that wrote it, since the keys differ.
     */
    public static String encrypt(Context context, String value)
            throws GeneralSecurityException, IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return encryptWithKeystore(value);
        } else {
            return encryptLegacy(context, value);
        }
    }

    /**
     * Chooses the same path by SDK level as encrypt, so a value is read with the key that sealed
     * it on that device.
     */
    public static String decrypt(Context context, String encryptedPassword)
            throws GeneralSecurityException, IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return decryptWithKeystore(encryptedPassword);
        } else {
            return decryptLegacy(context, encryptedPassword);
        }
    }

    /**
     * A new random 12-byte nonce is drawn on every call, so the same password encrypts differently
     * each time. For "abc", doFinal returns 3 + 16 = 19 bytes, and 31 bytes in all are
     * Base64-encoded. Flag 0 is Base64.DEFAULT, which wraps lines and adds a final newline, and
     * decoding with flag 0 accepts that.
     */
    private static String encryptWithKeystore(String password)
            throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/GCM/NoPadding");
        // A fresh nonce for each value, stored ahead of its ciphertext.
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        // A 128-bit tag, which doFinal appends to the ciphertext. decryptWithKeystore expects
        // exactly this 16-byte tag.
        GCMParameterSpec spec = new GCMParameterSpec(128, nonce);
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateAesKey(), spec);
        byte[] sealed = cipher.doFinal(password.getBytes());
        return Base64.encodeToString(ByteBuffer.allocate(nonce.length + sealed.length).put(nonce).put(sealed).array(), 0);
    }

    /**
     * Mirrors encryptWithKeystore with the explicitly named BC provider and KeyStoreHelper's
     * unwrapped key. IvParameterSpec carries only the nonce, so the tag length is left to the
     * provider's GCM default. Each call builds a new KeyStoreHelper, which first makes sure the
     * RSA pair and the wrapped key exist.
     */
    private static String encryptLegacy(Context context, String password)
            throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
        KeyStoreHelper keyStoreHelper = new KeyStoreHelper(context);
        // A fresh nonce for each value, stored ahead of its ciphertext.
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        IvParameterSpec spec = new IvParameterSpec(nonce);
        cipher.init(Cipher.ENCRYPT_MODE, keyStoreHelper.getAesKey(), spec);
        byte[] sealed = cipher.doFinal(password.getBytes());
        return Base64.encodeToString(ByteBuffer.allocate(nonce.length + sealed.length).put(nonce).put(sealed).array(), 0);
    }

    /**
     * Same order of attempts as decryptWithKeystore: the 12-byte nonce prefix first when there are
     * at least 28 bytes, then the whole buffer with the fixed nonce.
     */
    private static String decryptLegacy(Context context, String encryptedPassword)
            throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
        KeyStoreHelper keyStoreHelper = new KeyStoreHelper(context);
        byte[] decodedBytes = Base64.decode(encryptedPassword, 0);
        // The nonce that the value was encrypted with leads it, when it is long enough for a nonce and a tag.
        if (decodedBytes.length >= 12 + 16) {
            try {
                cipher.init(Cipher.DECRYPT_MODE, keyStoreHelper.getAesKey(), new IvParameterSpec(decodedBytes, 0, 12));
                return new String(cipher.doFinal(decodedBytes, 12, decodedBytes.length - 12));
            } catch (GeneralSecurityException e) {
                // Read below as a value stored with the fixed nonce.
            }
        }
        // A value stored before each got its own nonce was encrypted with this fixed one.
        IvParameterSpec spec = new IvParameterSpec("LxbHiJhhUXcj".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keyStoreHelper.getAesKey(), spec);
        return new String(cipher.doFinal(decodedBytes));
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm 600,000 ms (10 minutes) ahead to start CacheManagerService.
     * Request code 0 and the same Intent give the same PendingIntent each time, so a second call
     * replaces the pending alarm rather than adding one. set() is not exact on newer releases.
     */
    public static void scheduleCacheService(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The two branches differ only in the PendingIntent mutability flag, which is immutable
        // from API 33 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PendingIntent pendingIntent =
                    PendingIntent.getService(
                            context,
                            0,
                            new Intent(context, CacheManagerService.class),
                            PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 10, pendingIntent);

        } else {
            PendingIntent pendingIntent =
                    PendingIntent.getService(
                            context, 0, new Intent(context, CacheManagerService.class),
                            PendingIntent.FLAG_MUTABLE);
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 10, pendingIntent);
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) AppConfig.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and false. A network that exists but is not connected also
        // gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Progress value 10 marks the start of an operation and broadcastOperationDone sends 9. A null
     * directory is sent as "" so receivers always find the extra.
     */
    public static void broadcastCopyStarted(Context context, int fileOperation, String copyDirectory) {
        final Intent intent = new Intent("MSG_RECEIVER");
        intent.putExtra("FILE_OPERATION", fileOperation);
        intent.putExtra("OPERATION_PROGRESS", 10);
        intent.putExtra("COPY_DIRECTORY", copyDirectory == null ? "" : copyDirectory);
        context.sendBroadcast(intent);
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Null and empty values are returned unchanged. For example, "  a " becomes "a".
     */
    public static String trimSafe(String title) {
        if (TextUtils.isEmpty(title)) return title;
        return title.trim();
    }

    /**
     * Any exception, such as the notification service being unavailable, is swallowed.
     */
    public static void cancelNotification(int notificationId) {
        try {
            final NotificationManager notificationManager =
                    (NotificationManager)
                            AppConfig.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(notificationId);
        } catch (Exception e) {
        }
    }

    /**
     * Whitespace-only text counts as non-empty here.
     */
    public static boolean isEmptyText(CharSequence s) {
        return (s == null || s.length() == 0);
    }

    /**
     * Carries only OPERATION_FAILED, with no FILE_OPERATION or progress, so receivers must check
     * for this extra before reading the others.
     */
    public static void broadcastOperationFailed(Context context, String msg) {
        final Intent intent = new Intent("MSG_RECEIVER");
        intent.putExtra("OPERATION_FAILED", msg);
        context.sendBroadcast(intent);
    }

    public static void broadcastOperationDone(Context context, int fileOperation) {
        final Intent intent = new Intent("MSG_RECEIVER");
        intent.putExtra("FILE_OPERATION", fileOperation);
        intent.putExtra("OPERATION_PROGRESS", 9);
        context.sendBroadcast(intent);
    }

    /**
     * Must run before the dialog is shown, because requestWindowFeature throws once content has
     * been added, and the dialog's content is replaced by an empty RelativeLayout. The window's
     * top-left corner goes to (x, y), and its size reaches to the right and bottom margins. For
     * example, on a 1080×2200 screen with x=100, y=300 and margins 20 and 40, the window is
     * 960×1860. Without a window the dialog is returned unchanged.
     */
    public static Dialog positionDialog(Dialog dialog, int x, int y, int mRightMargin, int mBottomMargin) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        Context context = dialog.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = x;
        layoutParams.y = y;
        window.setAttributes(layoutParams);

        Point screenSize = getScreenSize(context);
        window.setLayout(
                screenSize.x - layoutParams.x - mRightMargin, screenSize.y - layoutParams.y - mBottomMargin);

        return dialog;
    }

    /**
     * Width is the app's usable width. Height compares the usable height with the real display
     * height to decide whether to take off the status bar.
     */
    public static Point getScreenSize(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int realScreenHeight;

        display.getRealMetrics(dm);

        realScreenHeight = dm.heightPixels;

        int statusBarHeight = getStatusBarHeight(c);
        int navigationBarHeight = getNavigationBarHeight(c);

        int heightDifference = realScreenHeight - screenHeight;

        // the status bar is subtracted unless the height difference is something other than the navigation bar
        boolean subtractStatusBar = heightDifference == 0 || heightDifference == navigationBarHeight;

        Point point = new Point();

        point.x = screenWidth;
        point.y = subtractStatusBar ? screenHeight - statusBarHeight : screenHeight;

        return point;
    }

    public static int getDelayMillis() {
        // A fixed delay of 4000 ms (4 seconds).
        return 4000 ;
    }

    public static String getDownloadsPath() {
        // DIRECTORY_DOWNLOADS is "Download", giving for example "/storage/emulated/0/Download" on
        // primary storage.
        String storagePath = Environment.getExternalStorageDirectory() + "/";
        return storagePath + Environment.DIRECTORY_DOWNLOADS;
    }

    public static void sleepQuietly(int time) {
        try {
            // An interrupt is swallowed. Thread.sleep clears the interrupt flag when it throws, so
            // callers cannot see that it was interrupted.
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    public static void showAlert(Context context, String message) { showAlertWithTitle(context, null, message); }

    /**
     * The dialog cannot be cancelled, so only the ok button closes it. The button's listener is
     * empty and AlertDialog dismisses itself on the click. A title is set only when it is
     * non-empty.
     */
    public static void showAlertWithTitle(Context context, String title , String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        if (!TextUtils.isEmpty(title)) {
            alert.setTitle(title);
        }
        alert.show();
    }

    public static void showMessage(Context context, String message) {
        // Passes a null title to MessageUtils.showMessage.
        MessageUtils.showMessage(context, null, message);
    }

    /**
     * 0 follows the system, 1 forces light and 2 forces dark. Any other id leaves the night mode
     * as it was but is still saved as ThemeNo. apply() writes asynchronously, while the in-memory
     * value updates at once.
     */
    public static void applyTheme(Context context, int id) {
        switch (id) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("Themes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ThemeNo", id);
        editor.apply();
    }

    public static String getThemeName() {
        // Same read as isDarkTheme, returned as the name of the matching theme.
        return AppConfig.getInstance().getPreferences().getBoolean("dark_theme", isDefaultDarkTheme()) ? "dark_theme" : "light_theme";

    }

    public static boolean isDefaultDarkTheme() {
        return false;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isDarkTheme() {
        return AppConfig.getInstance().getPreferences().getBoolean("dark_theme", isDefaultDarkTheme());
    }

    public static boolean isGoogleDriveMime(String mimeType) {
        // Matches the MIME prefix that Google Drive uses for its native document types. Null gives
        // false.
        return (mimeType != null && mimeType.startsWith("application/vnd.google-apps."));
    }

    /**
     * Public so it can be reset to null. getCachedFlag then reads IS_PREMIUM again on its next
     * call.
     */
    public static Boolean cachedFlag = null;
    public static boolean getCachedFlag(){
        // The preference is read only on the first call. Later changes to IS_PREMIUM are not seen
        // while the field holds a value.
        if(cachedFlag == null){
            cachedFlag = AppConfig.getPreferences().getBoolean("IS_PREMIUM", false);
        }
        return cachedFlag;
    }

    /**
     * Null or empty text gives "". A negative length makes substring throw. For example,
     * "Document.pdf" with length 4 gives "Docu", and a length past the end returns the whole
     * string.
     */
    public static String truncate(String name, int length) {
        if (TextUtils.isEmpty(name)) return "";
        return name.substring(0, Math.min(name.length(), length));
    }

    /**
     * The dialog is indeterminate and cannot be cancelled, so the returned builder is the caller's
     * way to close it.
     */
    public static ProgressDialogBuilder showLoadingDialog(Activity activity) {
        ProgressDialogBuilder dialog = new ProgressDialogBuilder(activity)
                .setTitle(R.string.loading)
                .setMessage(R.string.please_wait)
                .setIndeterminate(true)
                .setCancelable(false)
                .setAutoDismiss(true);
        dialog.show();
        return dialog;
    }

    /**
     * Context.getColor exists only from API 23, so older releases use Resources.getColor.
     */
    public static int getColorCompat(Context context, int id) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, so drawing on the result also changes the
     * drawable. Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size.
     * setBounds leaves the drawable with the new bounds after the call.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // drawables without an intrinsic size are drawn into a single pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean shouldShowLastModified() {
        // True when the preference has never been written.
        return AppConfig.getInstance().getPreferences().getBoolean("showLastModified", true);
    }

    /**
     * Used below API 23. An RSA pair in AndroidKeyStore wraps a random AES key, which is stored in
     * Base64 in the default preferences under "aes_key". The constructor creates both when they
     * are missing. Its errors are printed and swallowed, and getAesKey tries the setup again.
     */
    static class KeyStoreHelper {
        private Context context;

        KeyStoreHelper(Context context) {
            this.context = context;
            try {
                generateRsaKey(context);
                ensureAesKey();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only when the alias is missing, it generates an RSA pair with a self-signed certificate,
         * serial number 10, valid from now for 30 years.
         */
        private void generateRsaKey(Context context)
                throws GeneralSecurityException, IOException {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias("AmazeKey")) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 30);
                KeyPairGenerator kpg =
                        KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                kpg.initialize(
                        new android.security.KeyPairGeneratorSpec.Builder(context)
                                .setAlias("AmazeKey")
                                .setSubject(new X500Principal("CN=AmazeKey"))
                                .setSerialNumber(BigInteger.TEN)
                                .setStartDate(start.getTime())
                                .setEndDate(end.getTime())
                                .build());
                kpg.generateKeyPair();
            }
        }

        /**
         * Unwraps the stored key with the private RSA key. When nothing is stored, it runs setup
         * and calls itself again. The recursion ends because apply() updates the in-memory
         * preferences at once, so the next read finds the value.
         */
        private Key getAesKey() throws GeneralSecurityException, IOException {
            String aesKey =
                    PreferenceManager.getDefaultSharedPreferences(context).getString("aes_key", null);
            if (aesKey != null) {
                return new SecretKeySpec(rsaDecrypt(Base64.decode(aesKey, 0)), "AES");
            } else {
                generateRsaKey(context);
                ensureAesKey();
                return getAesKey();
            }
        }

        /**
         * Creates a key only when none is stored, so calling it again never replaces a key that
         * existing values were encrypted with. The 16 random bytes make an AES-128 key.
         */
        private void ensureAesKey() throws GeneralSecurityException, IOException {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            String aesKey = sharedPreferences.getString("aes_key", null);
            if (aesKey == null) {
                SecureRandom random = new SecureRandom();
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                String encrypted = Base64.encodeToString(rsaEncrypt(bytes), 0);
                sharedPreferences.edit().putString("aes_key", encrypted).apply();
            }
        }

        private byte[] rsaDecrypt(byte[] encrypted) throws GeneralSecurityException, IOException {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            KeyStore.PrivateKeyEntry privateKeyEntry =
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry("AmazeKey", null);
            // Must match the transformation rsaEncrypt used so that the PKCS#1 padding is removed
            // correctly.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            CipherInputStream cipherInputStream =
                    new CipherInputStream(new ByteArrayInputStream(encrypted), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Reads one byte at a time until -1, buffering the plaintext, which is the 16-byte
            // key.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            return bytes;
        }

        private byte[] rsaEncrypt(byte[] secret) throws GeneralSecurityException, IOException {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            KeyStore.PrivateKeyEntry privateKeyEntry =
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry("AmazeKey", null);
            Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            // Encrypts with the public key from the pair's certificate, so only the keystore's
            // private key can unwrap it.
            inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
            cipherOutputStream.write(secret);
            // close() runs the cipher's final step. Without it the RSA block would never reach
            // outputStream and the result would be empty.
            cipherOutputStream.close();

            return outputStream.toByteArray();
        }
    }


}
