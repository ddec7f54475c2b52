/*
 * Adapter that shows a folder's FileItem list as list rows or grid cells in a RecyclerView. It
 * keeps per-position selection and animation flags, and it builds a bottom-sheet action menu for
 * each entry. Each chosen action is routed back to the fragment, the file-operation helper or a
 * paste service job. The items list, the selectedPositions keys and the fragment's
 * selectionMode/actionMode fields form shared state: every index of items should have a key, and
 * binding, selection toggles and the title count all read those keys. setItems replaces the list
 * and rebuilds the keys together, and menu entries use their icon resource id as the action id
 * that performAction switches on.
 */
package app.explorer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import app.storage.BaseFileAdapter;
import app.storage.FileCache;
import app.storage.FileCategory;
import app.storage.FileDeleter;
import app.storage.StorageUtils;

import icons.FileIconHelper;
import icons.IconFactory;
import records.PathRecord;
import records.RecycleBinItem;
import media.MediaScanTask;
import operations.FileEntry2;
import model.FileItem;
import app.media.MainNavigator;
import modes.FileOperationMode;
import properties.PropertiesDialog;
import ui.dialog.AlertSheetBuilder;
import ui.dialog.PasteProgressDialog;
import app.locations.FileLocation;
import types.MimeTypeResolver;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;
import es.lorratec.file.manager.fileexplorer.system.service.PasteFileService;
import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the hooks of BaseFileAdapter (view type, holder creation, binding). One FileViewHolder
 * class serves both the list layout and the grid layout.
 */
public  class FileListAdapter extends BaseFileAdapter {
    /**
     * Keys are adapter positions. The constructor and setItems store false for each index 0..n-1,
     * and getSelectedPositions and isAllSelected use their loop index as the key, so keys are
     * expected to run from 0 without gaps.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Set to true for a position the first time it is bound while no animation runs; cleared
     * together with the selection keys in setItems.
     */
    private SparseBooleanArray animated = new SparseBooleanArray();
    private int lastPosition = 0, scrollPosition = 0;
    /**
     * While false, markAnimated records bound positions and toggleSelection asks the fragment to
     * stop its animations; setItems sets it back to false.
     */
    public boolean animating = false;
    public boolean animationsStopped;
    /**
     * Holds the caller's list object itself, not a copy, so changes made here (add, remove,
     * replace) are seen by whoever passed it in.
     */
    public ArrayList<FileItem> items;
    private FileListFragment fragment;
    private LayoutInflater inflater;
    /**
     * 100 dp converted to pixels through the fragment's dpToPx.
     */
    private int thumbSize;
    private final RequestManager glide;

    // Layout manager whose span count decides the view type
    private final GridLayoutManager gridLayoutManager;

    /**
     * Seeds one false selection flag and one false animation flag per item before any bind
     * happens. It takes the inflater from the main activity and installs a span lookup on the
     * shared layout manager.
     */
    public FileListAdapter(FileListFragment fragment, ArrayList<FileItem> items, RequestManager glide, GridLayoutManager gridLayoutManager) {
        this.fragment = fragment;
        this.items = items;
        for (int i = 0; i < items.size(); i++)
        {
            this.selectedPositions.put(i, false);
            this.animated.put(i, false);
        }
        this.inflater = (LayoutInflater) this.fragment.getMainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.glide = glide;
        this.thumbSize = this.fragment.dpToPx(100);
        this.gridLayoutManager = gridLayoutManager;
        // Every position spans a single column, so with a span count of 3 each grid row holds
        // three cells, and with a span count of 1 the grid acts as a list.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

    }

    /**
     * The same holder reads ids from either es_grid_item or rowlayout; findViewById returns null
     * for an id not present in the inflated layout, which is why bind code checks propertiesButton
     * before use.
     */
    private static class FileViewHolder extends RecyclerView.ViewHolder {
        TextView firstLine, date, secondLine;
        ImageView pictureIcon, checkIconList, checkIconGrid;
        RelativeLayout rowSelectionLayout, gridSelectionLayout;
        ImageButton propertiesButton;
        View itemLayout;

        public FileViewHolder(View convertView) {
            super(convertView);
            this.firstLine = convertView.findViewById(R.id.firstline);
            this.pictureIcon = convertView.findViewById(R.id.picture_icon);
            this.itemLayout = convertView.findViewById(R.id.item_layout);
            this.date = convertView.findViewById(R.id.date);
            this.secondLine = convertView.findViewById(R.id.secondLine);

            this.gridSelectionLayout = convertView.findViewById(R.id.multi_selection_grid_layout);
            this.rowSelectionLayout = convertView.findViewById(R.id.multi_selection_row_layout);

            this.propertiesButton = convertView.findViewById(R.id.properties);
            this.checkIconList = convertView.findViewById(R.id.check_icon_list);
            this.checkIconGrid = convertView.findViewById(R.id.check_icon_grid);
        }
    }

    /**
     * Lists MenuItem2 rows in a bottom sheet. A tap closes the sheet and reports the row's icon
     * resource id, which callers treat as the action id, together with the row position.
     */
    public static class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetViewHolder> {
        private List<MenuItem2> items;
        private OnItemSelectedListener listener;
        private LayoutInflater inflater;
        private BottomSheetDialog bottomSheet;

        public BottomSheetAdapter(BottomSheetDialog bottomSheet, List<MenuItem2> items, OnItemSelectedListener listener) {
            this.bottomSheet = bottomSheet;
            this.items = items;
            this.listener = listener;
        }

        /**
         * Dismisses the sheet before calling the listener, so any dialog the listener opens
         * appears after the sheet is gone; the view argument is not forwarded.
         */
        private void onItemSelected(MenuItem2 item, int position, View view) {
            bottomSheet.dismiss();
            listener.onSelected(item.getIconRes(), position);
        }

        @Override
        public void onBindViewHolder(BottomSheetViewHolder holder, int position) {
            final MenuItem2 item = items.get(position);
            holder.title.setText(item.title);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            // The lambda captures the position passed to this bind, and that value is what the
            // listener receives later.
            holder.title.setOnClickListener(view -> onItemSelected(item, position, view));
        }

        @Override
        public BottomSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Created once from the first parent's context and reused for every later row.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.bottom_sheet_row, parent, false);
            return new BottomSheetViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * iconResId doubles as the action identifier, so two entries with the same icon cannot be
         * told apart by the receiver.
         */
        public interface OnItemSelectedListener {
            void onSelected(int iconResId, int position);
        }
    }

    static class BottomSheetViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public BottomSheetViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv);
        }
    }

    /**
     * A label plus a drawable id. The drawable id is shown beside the title and also serves as the
     * menu action key.
     */
    public static class MenuItem2 {
        private int iconRes;
        private String title;

        public MenuItem2(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * The item's own type wins when it has one and it is non-empty; otherwise the resolver
     * decides. For example, hasMimeType() true with "" still goes to the resolver.
     */
    public String resolveMimeType(FileItem item) {
        String mimeType;
        if (item.hasMimeType()) {
            mimeType = item.getMimeType();
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = MimeTypeResolver.getInstance().resolve(item);
            }
        } else {
            mimeType = MimeTypeResolver.getInstance().resolve(item);
        }
        return mimeType;
    }

    /**
     * Maps a type to a code by substring tests in this order: empty gives -1, image 0, video 2,
     * audio 4, APK 1, anything else 3. For example, "video/mp4" gives 2,
     * "application/vnd.android.package-archive" gives 1 and "text/plain" gives 3. The icon
     * switches treat -1 like 3.
     */
    private int getMimeCategory(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return -1;
        } else if (mimeType.contains("image")) {
            return 0;
        } else if (mimeType.contains("video")) {
            return 2;
        } else if (mimeType.contains("audio")) {
            return 4;
        } else if (mimeType.contains("vnd.android.package-archive")) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Records a bound position only when no animation runs and it was not recorded before, so each
     * position is marked at most once per setItems.
     */
    private void markAnimated(FileViewHolder holder) {
        if (!animating && !animated.get(holder.getAdapterPosition()))
            animated.put(holder.getAdapterPosition(), true);
    }

    private void setApkIcon(ImageView img, FileItem file) {
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.ic_apk);
    }

    /**
     * Sets the view VISIBLE before loading, even when the caller had just set it to GONE. Images
     * and videos (0, 2) load from the file path with a center crop. Audio (4) loads the music
     * drawable only when the item reports isAudio(). Other codes leave the current image
     * untouched.
     */
    private void loadThumbnail(ImageView img, FileItem file, int category) {
        img.setVisibility(View.VISIBLE);
        if (category == 0 || category == 2) {
            glide
                    .load(file.getFilePath())
                    .apply((new RequestOptions())
                            .centerCrop())
                    .into(img);
        } else if (category == 4 && file.isAudio()) {
            glide.load(R.drawable.ic_music_file)
                    .apply(new RequestOptions()).into(img);
        }
    }

    /**
     * Picks a menu by a chain of independent ifs, so a later match replaces an earlier one, and an
     * entry that matches none keeps the empty list. The folder's location type and the item's own
     * location are both consulted.
     */
    private void showPopupMenu(FileItem file, FileViewHolder holder, View anchor) {
        List<MenuItem2> menuItems = new ArrayList<>();
        String name = file.getName().toLowerCase();

        if (this.fragment.getFileSystem().location.type == FileLocation.HIDDEN_FILES)
            menuItems = buildHiddenMenu();
        if (file.getLocation().equals(FileLocation.RECYCLE_VIEW))
            menuItems = buildRecycleMenu();
        // This test runs after the hidden-location test, so a directory listed in the hidden-files
        // location ends up with the full menu, while a plain file there keeps the hidden menu.
        if (file.isDirectory() && !file.getLocation().equals(FileLocation.RECYCLE_VIEW))
            menuItems = buildFullMenu();
        if (file.isFile()
                && this.fragment.getFileSystem().location.type != FileLocation.HIDDEN_FILES
                && this.fragment.getFileSystem().location.type != FileLocation.RECYCLE_VIEW) {
            // buildFileMenu puts "compress" at index 5, so the set(5) below relies on that list
            // order; reordering the builder changes which entry is replaced.
            menuItems = this.buildFileMenu();
            FileLocation fileLocationType = this.fragment.getFileSystem().location.type;
            // A missing type becomes "", so the equals check below works on files with no recorded
            // type.
            String mimeType = file.getMimeType() != null ? file.getMimeType() : "";
            // Archives and APKs get "extract" in place of "compress"
            if (fileLocationType == FileLocation.APK
                    || fileLocationType == FileLocation.COMPRESSED
                    || mimeType.equals("application/zip"))
                menuItems.set(5, new MenuItem2(R.drawable.ic_extract, this.fragment.getMainActivity().getResources().getString(R.string.extract_action)));
        }
        if (file.getLocation().equals(FileLocation.SMB))
            ;

        // The sheet's callback runs performAction with the tapped entry's icon id as the action.
        MainNavigator.showStorageSheet(this.fragment.getContext(), file.getName(), menuItems,
                (menuId, pos) -> performAction(file, holder, menuId, pos));
    }

    /**
     * Dispatches on the menu entry's resource id. Each case wraps the single file in a one-item
     * list where the target API takes a list.
     */
    private void performAction(FileItem file, FileViewHolder holder, int actionId, int pos) {
        switch (actionId) {
            // Only stages the file for a later paste (true for move, false for copy in the next
            // case) and shows the paste button; nothing is transferred here.
            case R.drawable.ic_move:
                ArrayList<FileItem> moveList = new ArrayList<>();
                moveList.add(file);
                this.fragment.preparePaste(moveList, true);
                this.fragment.showPasteButton();
                break;
            case R.drawable.ic_copy:
                ArrayList<FileItem> copyList = new ArrayList<>();
                copyList.add(file);
                this.fragment.preparePaste(copyList, false);
                this.fragment.showPasteButton();
                break;
            case R.drawable.ic_file_share:
                ArrayList<FileItem> shareList = new ArrayList<>();
                shareList.add(file);

                // The share runs 200 ms later on a Handler tied to the calling thread's looper,
                // after showPopupMenu has returned.
                new Handler().postDelayed(() -> shareFiles(shareList), 200);

                break;
            case R.drawable.ic_rename:
                this.fragment.showRenameDialog(file);
                break;
            case R.id.create_shortcut:
                this.fragment.addShortcut(this.fragment.getFileSystem(), file);
                break;
            case R.id.open_with:
                this.fragment.fileActions.openWith(file);
                break;
            case R.drawable.ic_hidden_cabinet:
                hideFile(file);
                break;
            case R.drawable.ic_compressed:
                ArrayList<FileItem> compressList = new ArrayList<>();
                compressList.add(file);
                CompressHelper.compress(fragment, compressList);
                break;
            // The helper receives the whole items list and a one-element position list taken from
            // the holder at tap time. Recycle-bin entries are asked for confirmation instead.
            case R.drawable.ic_delete:
                ArrayList<Integer> positions = new ArrayList<>();
                positions.add(holder.getAbsoluteAdapterPosition());
                if (file.getLocation().equals(FileLocation.RECYCLE_VIEW)) {
                    confirmRecycleDelete(positions, holder, file);
                } else {
                    // The last flag is false only when the file system is at root and the location
                    // type is RECENT_FILES. For example, a non-root folder gives true, and root in
                    // any other location gives true.
                    if (!this.fragment.getFileSystem().isRoot()) {

                        System.out.println("ESFAdapter.showPopup..1111..delete  button is clicked");
                        AppConfig.getInstance().getFileOperationHelper().delete(this.items, this.fragment, positions, true);

                    } else if (fragment.getFileSystem().getLocation().type == FileLocation.RECENT_FILES) {

                        System.out.println("ESFAdapter.showPopup..222..delete  button is clicked");
                        AppConfig.getInstance().getFileOperationHelper().delete(this.items, this.fragment, positions, false);

                    } else {

                        System.out.println("ESFAdapter.showPopup..3333..delete  button is clicked");
                        AppConfig.getInstance().getFileOperationHelper().delete(this.items, this.fragment, positions, true);

                    }
                }
                break;
            case R.drawable.ic_unhide:
                unhideFile(file);
                break;
            case R.drawable.ic_extract:
                this.fragment.fileActions.extractArchive(file);
                break;
            // For a recycle entry the holder's adapter position is used as an index into the data
            // manager's recycle list, so that list must be in the same order as the rows shown.
            // The entry is then described as a file of that name inside
            // StorageUtils.recycleBinPath.
            case R.drawable.ic_properties:
                if (file.getLocation().equals(FileLocation.RECYCLE_VIEW)) {
                    RecycleBinItem recycleBinItem = AppConfig.getInstance().getDataManager().getRecycleBinItems().get(holder.getAdapterPosition());
                    FileEntry2 recycleFileEntry = recycleBinItem.toFileEntry(new File(StorageUtils.recycleBinPath + "/" + file.getName()));
                    PropertiesDialog.show(this.fragment.getContext(), this.fragment.createDefaultFileSystem(), recycleFileEntry);
                } else {
                    PropertiesDialog.show(this.fragment.getContext(), this.fragment.getFileSystem(), file);
                }
                break;
            case R.drawable.ic_restore:
                restoreFromRecycle(file, holder);
                break;
        }
    }

    /**
     * Eight entries, in the order move, copy, share, rename, hide, compress, delete, properties;
     * showPopupMenu uses this list for files outside the hidden and recycle locations.
     */
    private List<MenuItem2> buildFileMenu() {
        List<MenuItem2> list = new ArrayList<>();

        list.add(new MenuItem2(R.drawable.ic_move, this.fragment.getMainActivity().getResources().getString(R.string.move)));
        list.add(new MenuItem2(R.drawable.ic_copy, this.fragment.getMainActivity().getResources().getString(R.string.copy)));
        list.add(new MenuItem2(R.drawable.ic_file_share, this.fragment.getMainActivity().getResources().getString(R.string.share)));
        list.add(new MenuItem2(R.drawable.ic_rename, this.fragment.getMainActivity().getResources().getString(R.string.rename)));
        list.add(new MenuItem2(R.drawable.ic_hidden_cabinet, this.fragment.getMainActivity().getResources().getString(R.string.hide)));
        list.add(new MenuItem2(R.drawable.ic_compressed, this.fragment.getMainActivity().getResources().getString(R.string.compress)));
        list.add(new MenuItem2(R.drawable.ic_delete, this.fragment.getMainActivity().getResources().getString(R.string.delete)));
        list.add(new MenuItem2(R.drawable.ic_properties, this.fragment.getMainActivity().getResources().getString(R.string.properties)));

        return list;
    }

    private void shareFiles(ArrayList<FileItem> list) {
        this.fragment.fileActions.shareItems(list);
    }

    /**
     * Six entries for directories: the file menu without share and hide, so compress sits at index
     * 3 here.
     */
    private List<MenuItem2> buildFullMenu() {
        List<MenuItem2> list = new ArrayList<>();

        list.add(new MenuItem2(R.drawable.ic_move, this.fragment.getMainActivity().getResources().getString(R.string.move)));
        list.add(new MenuItem2(R.drawable.ic_copy, this.fragment.getMainActivity().getResources().getString(R.string.copy)));
        list.add(new MenuItem2(R.drawable.ic_rename, this.fragment.getMainActivity().getResources().getString(R.string.rename)));
        list.add(new MenuItem2(R.drawable.ic_compressed, this.fragment.getMainActivity().getResources().getString(R.string.compress)));
        list.add(new MenuItem2(R.drawable.ic_delete, this.fragment.getMainActivity().getResources().getString(R.string.delete)));
        list.add(new MenuItem2(R.drawable.ic_properties, this.fragment.getMainActivity().getResources().getString(R.string.properties)));

        return list;
    }

    /**
     * Recycle-bin entries only offer restore and delete.
     */
    private List<MenuItem2> buildRecycleMenu() {
        List<MenuItem2> list = new ArrayList<>();

        list.add(new MenuItem2(R.drawable.ic_restore, this.fragment.getMainActivity().getResources().getString(R.string.restore)));
        list.add(new MenuItem2(R.drawable.ic_delete, this.fragment.getMainActivity().getResources().getString(R.string.delete)));

        return list;
    }

    /**
     * Entries in the hidden-files location offer unhide and properties.
     */
    private List<MenuItem2> buildHiddenMenu() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(new MenuItem2(R.drawable.ic_unhide, this.fragment.getMainActivity().getResources().getString(R.string.unhide)));
        list.add(new MenuItem2(R.drawable.ic_properties, this.fragment.getMainActivity().getResources().getString(R.string.properties)));
        return list;
    }

    public void bindName(FileViewHolder holder, FileItem item) {
        holder.firstLine.setText(this.getDisplayName(item));
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both fall back to the localized "directory"
     * or "file" word.
     */
    private String textOrDefault(String value, FileItem file) {
        return !TextUtils.isEmpty(value) ? value : ResourceUtils.getString(file.isDirectory() ? R.string.directory : R.string.file);
    }

    /**
     * setOnClickListener replaces any earlier listener, so binding the same button more than once
     * leaves one handler, bound to the latest file and holder.
     */
    @SuppressLint("RestrictedApi")
    private void setMenuClickListener(View anchor, FileItem file, FileViewHolder holder) {
        anchor.setOnClickListener(v -> showPopupMenu(file, holder, v));
    }

    /**
     * Starts from the unselected look (check and overlay hidden, menu button shown and enabled);
     * bindListItem afterwards switches to the selected look when needed.
     */
    private void updateListIcon(FileViewHolder holder, FileItem item, int category) {
        holder.pictureIcon.setVisibility(View.VISIBLE);

        holder.checkIconList.setVisibility(View.INVISIBLE);
        holder.rowSelectionLayout.setVisibility(View.INVISIBLE);
        holder.propertiesButton.setVisibility(View.VISIBLE);
        holder.propertiesButton.setEnabled(true);

        switch (category) {
            case 0:
            case 2:
                // Both branches end with the icon visible because loadThumbnail sets VISIBLE
                // itself; with thumbnails off this case sets no image.
                if (fragment.showThumbs) {
                    if (fragment.circularImages)
                        loadThumbnail(holder.pictureIcon, item, category);
                    else {
                        holder.pictureIcon.setVisibility(View.GONE);
                        loadThumbnail(holder.pictureIcon, item, category);
                    }
                }
                break;
            // Audio gets the music drawable directly, without the isAudio() check that
            // loadThumbnail applies.
            case 4:
                holder.pictureIcon.setImageResource(R.drawable.ic_music_file);
                break;
            case 1:
                setApkIcon(holder.pictureIcon, item);
                break;
            // Codes 3 and -1 land here: folders get the inner-folder drawable, files get an icon
            // chosen from their type.
            default:
                if (item.isDirectory())
                    holder.pictureIcon.setImageResource(R.drawable.ic_inner_folder);
                else
                    setIcon(holder.pictureIcon, item);
                break;
        }
    }

    /**
     * Grid counterpart of updateListIcon. It does not force the icon visible first and has no
     * circular-image branch, so images and videos always go straight to loadThumbnail when
     * thumbnails are on.
     */
    public void updateGridIcon(FileViewHolder holder, FileItem item, int category) {
        holder.checkIconGrid.setVisibility(View.INVISIBLE);
        holder.propertiesButton.setVisibility(View.VISIBLE);
        holder.gridSelectionLayout.setVisibility(View.INVISIBLE);
        holder.propertiesButton.setEnabled(true);

        switch (category) {
            case 0:
            case 2:
                if (fragment.showThumbs)
                    loadThumbnail(holder.pictureIcon, item, category);
                break;
            case 4:
                holder.pictureIcon.setImageResource(R.drawable.ic_music_file);
                break;
            case 1:
                setApkIcon(holder.pictureIcon, item);
                break;
            default:
                if (item.isDirectory())
                    holder.pictureIcon.setImageResource(R.drawable.ic_inner_folder);
                else
                    setIcon(holder.pictureIcon, item);
                break;
        }
    }

    /**
     * Shows the size text for files when file sizes are enabled. For folders it shows the
     * "FOLDER_SIZE" extra when folder sizes are enabled, the file system supports them and it is
     * not at root. A folder without that extra shows the "no files" string. In all other cases the
     * line is cleared and set to GONE, so it takes no space.
     */
    private void updateSecondLine(FileViewHolder holder, FileItem item) {
        if (this.fragment.showFileSize && item.isFile()) {
            holder.secondLine.setText(item.getSizeText());
            holder.secondLine.setVisibility(View.VISIBLE);
        } else if (this.fragment.showFolderSize
                && item.isDirectory()
                && this.fragment.getFileSystem().showsFolderSize()
                && !this.fragment.getFileSystem().isRoot()) {
            String folderSize = item.getExtra("FOLDER_SIZE", null);
            if (folderSize != null) {
                holder.secondLine.setText(folderSize);
            } else {
                holder.secondLine.setText(ResourceUtils.getString(R.string.no_files));
            }
            holder.secondLine.setVisibility(View.VISIBLE);
        } else {
            holder.secondLine.setText("");
            holder.secondLine.setVisibility(View.GONE);
        }
    }
    /**
     * Order matters: updateListIcon resets the selection views, and the selection block below then
     * overrides them. The selection key comes from the holder's adapter position, not from the
     * position argument.
     */
    private void bindListItem(FileViewHolder holder, FileItem item, int position) {
        int category = getMimeCategory(resolveMimeType(item));
        bindClickListeners(holder, item, position);
        bindName(holder, item);
        updateListIcon(holder, item, category);

        boolean selected = selectedPositions.get(holder.getAdapterPosition());
        // Cleared first so a recycled row does not keep the selected state of the item it showed
        // before.
        holder.itemLayout.setSelected(false);

        if (selected) {
            holder.checkIconList.setVisibility(View.VISIBLE);
            holder.propertiesButton.setVisibility(View.INVISIBLE);
            holder.rowSelectionLayout.setVisibility(View.VISIBLE);
            holder.rowSelectionLayout.setBackgroundColor(ContextCompat.getColor(fragment.getMainActivity(), R.color.black_35));
            holder.itemLayout.setSelected(true);
        } else {
            holder.checkIconList.setVisibility(View.INVISIBLE);
            holder.rowSelectionLayout.setVisibility(View.INVISIBLE);
            holder.propertiesButton.setVisibility(View.VISIBLE);
        }

        // The date is written only when the fragment shows modification dates; an empty date
        // becomes the "directory"/"file" word.
        if (fragment.showLastModified)
            holder.date.setText(textOrDefault(item.getDate(), item));

        updateSecondLine(holder, item);
    }

    /**
     * Unlike the list row, a selected grid cell skips the date and size updates, so those views
     * keep whatever text they already held.
     */
    private void bindGridItem(FileViewHolder holder, FileItem item, int position) {
        boolean selected = selectedPositions.get(holder.getAdapterPosition());
        String mime = resolveMimeType(item);
        int category = getMimeCategory(mime);

        bindClickListeners(holder, item, position);
        bindName(holder, item);
        updateGridIcon(holder, item, category);

        if (selected) {
            holder.checkIconGrid.setVisibility(View.VISIBLE);
            holder.propertiesButton.setVisibility(View.INVISIBLE);
            holder.gridSelectionLayout.setVisibility(View.VISIBLE);
            holder.gridSelectionLayout.setBackgroundColor(ContextCompat.getColor(fragment.getMainActivity(), R.color.black_35));
        } else {
            holder.checkIconGrid.setVisibility(View.INVISIBLE);
            holder.propertiesButton.setVisibility(View.VISIBLE);
            holder.gridSelectionLayout.setVisibility(View.INVISIBLE);

            if (fragment.showLastModified)
                holder.date.setText(textOrDefault(item.getDate(), item));

            // Same size rules as updateSecondLine: file size, then folder size from the
            // "FOLDER_SIZE" extra or the "no files" string, else hidden.
            if (fragment.showFileSize && item.isFile()) {
                holder.secondLine.setText(item.getSizeText());
                holder.secondLine.setVisibility(View.VISIBLE);
            } else if (fragment.showFolderSize
                    && item.isDirectory()
                    && this.fragment.getFileSystem().showsFolderSize()
                    && !this.fragment.getFileSystem().isRoot()) {
                String folderSize = item.getExtra("FOLDER_SIZE", null);
                if (folderSize != null) {
                    holder.secondLine.setText(folderSize);
                } else {
                    holder.secondLine.setText(ResourceUtils.getString(R.string.no_files));
                }
                holder.secondLine.setVisibility(View.VISIBLE);
            } else {
                holder.secondLine.setText("");
                holder.secondLine.setVisibility(View.GONE);
            }
        }
        // Sets the menu listener again after bindClickListeners; the second call simply replaces
        // the first.
        if (holder.propertiesButton != null) {
            setMenuClickListener(holder.propertiesButton, item, holder);
        }
    }
    /**
     * Adds to the current selection without clearing other keys; repeated positions just set true
     * again. Then it turns on selection mode, rebinds every row and refreshes the title count.
     */
    public void selectPositions(ArrayList<Integer> positions) {
        for (int i : positions) selectedPositions.put(i, true);
        fragment.selectionMode = true;
        notifyDataSetChanged();
        updateSelectionCount();
    }

    /**
     * Falls back to the last path segment when the name is null or empty; for example, path
     * "/sdcard/Music/a.mp3" gives "a.mp3".
     */
    public String getDisplayName(FileItem file) {
        if (file.getName() == null || TextUtils.isEmpty(file.getName())) {
            return new File(file.getPath()).getName();
        } else {
            return file.getName();
        }
    }

    /**
     * The click lambdas take the holder, not the bound position, so they read the holder's current
     * position when tapped. An exception while wiring them is only printed.
     */
    public void bindClickListeners(FileViewHolder holder, FileItem item, int position) {
        try {
            holder.itemLayout.setOnClickListener(v -> onClick(holder, v));
            holder.itemLayout.setOnLongClickListener(v -> onLongClick(holder, v));
            if (holder.propertiesButton != null) {
                setMenuClickListener(holder.propertiesButton, item, holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the recycle-bin view it returns false, leaving the long press unconsumed and starting no
     * selection. At root it clears the selected folder and ends any search before toggling. The
     * layout position is stored in a static field of FileListFragment.
     */
    private boolean onLongClick(FileViewHolder holder, View view) {
        int position = adjustPosition(holder.getAbsoluteAdapterPosition());
        if (this.fragment.getFileSystem().location.type == FileLocation.RECYCLE_VIEW) {
            return false;
        }
        if (this.fragment.getFileSystem().isRoot()) {
            this.fragment.getFileSystem().selectedFolder = null;
            this.fragment.endSearch();
        }
        toggleSelection(position, holder.checkIconList);
        FileListFragment.selectedPosition = holder.getLayoutPosition();
        return true;
    }

    private int adjustPosition(int position) {
        if (!StorageUtils.getCachedFlag() && !StorageUtils.isRunningInTestLab()) {
            int skipped = 0;
            for (int i = 0; i < position; i++) {
            }
            position -= skipped;
        }
        return position;
    }

    /**
     * The drawable id comes from FileIconHelper using the fragment's resources and the resolved
     * type.
     */
    private void setIcon(ImageView icon, FileItem file) {
        icon.setImageResource(FileIconHelper.getIcon(this.fragment.resources, resolveMimeType(file)));
    }

    /**
     * The range check drops taps whose holder has no position (-1) or points past a list that has
     * since shrunk; the list-row check icon is passed along in both layouts.
     */
    private void onClick(FileViewHolder holder, View view) {
        int position = holder.getAbsoluteAdapterPosition();
        if (position >= 0 && position < this.items.size()) {
            FileItem file = this.items.get(position);
            this.fragment.onFileClick(file, holder.checkIconList, position);
        }
    }

    /**
     * Hides by renaming to a dot-prefixed name in the same folder; for example,
     * "/sdcard/DCIM/a.jpg" becomes "/sdcard/DCIM/.a.jpg".
     */
    private void hideFile(FileItem file) {
        String fileName = new File(file.getPath()).getName();
        // Hiding renames the entry to a dot-prefixed name in the same folder
        String targetPath = new File(file.getPath()).getParent() + "/." + fileName;
        boolean first = AppConfig.getInstance().preferences.getBoolean("FIRST_TIME_HIDE", true);
        // The first hide ever flips the "FIRST_TIME_HIDE" preference to false before renaming,
        // stores the target in pendingHidePath and routes through requestHideFolder. Later hides
        // call hideFolder and refresh right away.
        if (first) {
            AppConfig.getInstance().preferences.putBoolean("FIRST_TIME_HIDE", false);
            this.fragment.getMainActivity().fragmentController.renameEntry(this.fragment.getStorageSource(), file.getPath(), targetPath, this.fragment.getMainActivity(), FileOperationMode.rootMode, true);
            fragment.pendingHidePath = targetPath;
            this.fragment.requestHideFolder(targetPath);
        } else {
            this.fragment.getMainActivity().fragmentController.renameEntry(this.fragment.getStorageSource(), file.getPath(), targetPath, this.fragment.getMainActivity(), FileOperationMode.rootMode, true);
            this.fragment.hideFolder(targetPath);
            this.fragment.refreshCurrent();
        }
    }

    /**
     * Flips one key. Selecting starts selection mode if there is no action mode or the fragment is
     * not in selection mode. Every toggle rebinds all rows and updates the count. When the count
     * reaches 0, for example after unticking the only selected item, the fragment leaves selection
     * mode and drops its action mode.
     */
    public void toggleSelection(int position, ImageView checkbox) {
        if (!animating) this.fragment.stopAnimations();
        if (selectedPositions.get(position)) selectedPositions.put(position, false);
        else {
            selectedPositions.put(position, true);
            if (this.fragment.actionMode == null || !this.fragment.selectionMode) {
                this.fragment.selectionMode = true;
                this.fragment.enterSelectionMode();
            }
        }
        notifyDataSetChanged();
        updateSelectionCount();
        if (this.fragment.actionMode != null && this.fragment.selectionMode) {
            this.fragment.actionMode.invalidate();
        }
        int selectedSize = getSelectedPositions().size();
        if (selectedSize == 0) {
            this.fragment.selectionMode = false;
            this.fragment.actionMode = null;
            this.fragment.exitSelectionMode();
        }
    }

    /**
     * Returns true only when every key from 0 to size-1 is true; an empty array gives true.
     */
    public boolean isAllSelected() {
        boolean remainingAllSelected = true;
        for (int index = 0; index < this.selectedPositions.size(); index++) {
            if (!this.selectedPositions.get(index)) remainingAllSelected = false;
        }
        return remainingAllSelected;
    }

    /**
     * Writes the flag for each item index and rebinds each row one by one. If nothing ends up
     * selected (value false, or an empty list), the action mode is finished and cleared. With
     * value false, exitSelectionMode also runs at the end, in addition to the call inside that
     * branch when an action mode existed.
     */
    public void setAllSelected(boolean value) {
        for (int i = 0; i < this.items.size(); i++) {
            this.selectedPositions.put(i, value);
            notifyItemChanged(i);
        }
        updateSelectionCount();
        if (this.fragment.actionMode != null) this.fragment.actionMode.invalidate();
        int selectedSize = getSelectedPositions().size();
        if (selectedSize == 0) {
            this.fragment.selectionMode = false;
            if (this.fragment.actionMode != null) {
                this.fragment.actionMode.finish();
                this.fragment.exitSelectionMode();
            }
            this.fragment.actionMode = null;
        }
        if (!value) this.fragment.exitSelectionMode();
    }

    @Override
    public ArrayList<FileItem> getItems() {
        return this.items;
    }

    /**
     * Skips an item already in the list by equals(), but rebinds in every case.
     */
    public void addItem(FileItem newItem) {
        if (!this.items.contains(newItem)) {
            this.items.add(newItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal entry and rebinds; an item not in the list changes nothing and
     * triggers no rebind.
     */
    public void removeItem(FileItem item) {
        int index = this.items.indexOf(item);
        if (index >= 0) {
            this.items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps in place at the old index. If the old item is gone but the replacement is already
     * listed, it still rebinds so the rows show the current list.
     */
    public void replaceItem(FileItem previous, FileItem replacement) {
        int index = this.items.indexOf(previous);
        if (index >= 0) {
            this.items.set(index, replacement);
            notifyDataSetChanged();
        } else if (this.items.contains(replacement)) {
            notifyDataSetChanged();
        }
    }

    /**
     * The title shows "<count> selected". Sizes are summed by looking up selected indices in the
     * rows shown. Any exception is printed and leaves the views partly updated.
     */
    public void updateSelectionCount() {
        // For example, two selected items of 1000 and 2500 bytes give a title of "2 selected" and
        // a subtitle formatted from 3500 bytes.
        try {
            ArrayList<Integer> selected = getSelectedPositions();
            this.fragment.titleView.setText(selected.size() + " " + this.fragment.getString(R.string.selected));
            long totalSize = 0;
            for (int i = 0; i < selected.size(); i++) {
                FileItem item = this.items.get(selected.get(i));
                totalSize += item.getSize();
            }
            this.fragment.subtitleView.setVisibility(View.VISIBLE);
            this.fragment.subtitleView.setText(Formatter.formatFileSize(AppConfig.getInstance(), totalSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LINEAR only when gridLayoutManager.getSpanCount() returns 1; any other value gives GRID.
     */
    @Override
    public int viewTypeAt(int position) {
        return (gridLayoutManager.getSpanCount() == 1) ? ViewType.LINEAR.ordinal() : ViewType.GRID.ordinal();
    }

    /**
     * The layout follows isGridMode(), not viewType, so the two must agree for the bind
     * methods to find their views.
     */
    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = this.fragment.isGridMode() ?
                inflater.inflate(R.layout.es_grid_item, parent, false)
                : inflater.inflate(R.layout.rowlayout, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped only when the fragment is detached and the activity is finishing at
        // the same time.
        if (holder instanceof FileViewHolder) {
            FileViewHolder vh = (FileViewHolder) holder;
            if (!this.fragment.isAdded() && FileListFragment.mainActivity.isFinishing()) {
                return;
            }
            markAnimated(vh);
            FileItem item = this.items.get(position);
            // The layout choice follows isGridMode(), the same test createItemHolder uses, so the
            // bind method matches the inflated views.
            if (this.fragment.isGridMode()) {
                bindGridItem(vh, item, position);
            } else {
                bindListItem(vh, item, position);
            }

            // Runs after the item bind and has the final say: in selection mode every row hides
            // its menu button, selected or not.
            if (this.fragment.selectionMode) {
                vh.propertiesButton.setVisibility(View.INVISIBLE);
            } else {
                // In normal mode, always show properties button
                vh.propertiesButton.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Resets the animation state and marks every index of the new list as unselected and not
     * animated. Keys past the end of a shorter new list are dropped.
     */
    public void setItems(ArrayList<FileItem> files) {
        this.lastPosition = 0;
        this.animating = false;
        // The rebind it requests happens on a later layout pass, which reads the new list and the
        // rebuilt keys set below.
        notifyDataSetChanged();
        this.items = files;
        this.selectedPositions.clear();
        this.animated.clear();
        for (int i = 0; i < this.items.size(); i++) {
            this.selectedPositions.put(i, false);
            this.animated.put(i, false);
        }
    }

    /**
     * Returns selected indices in ascending order; for example, keys {0:false, 1:true, 2:true}
     * give [1, 2].
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < this.selectedPositions.size(); i++) {
            if (this.selectedPositions.get(i)) list.add(i);
        }
        return list;
    }

    /**
     * Pastes the single entry into the parent folder of its own file path, then rebinds the row
     * and refreshes the folder right away, without waiting for the service to finish.
     */
    private void restoreFromRecycle(FileItem fileItem, FileViewHolder holder) {
        ArrayList<FileItem> files = new ArrayList<>();
        files.add(fileItem);
        File file = new File(fileItem.getFilePath());
        String parentPath = file.getParent();
        FileItem destItem = new FileItem().setPath(parentPath);
        startPaste(files, destItem);
        notifyItemChanged(holder.getLayoutPosition());
        fragment.refreshCurrent();
    }

    /**
     * The job is built in the static MainActivity.pendingPasteEvent and registered in the
     * service's pending map under a fresh id before the service starts. The service gets only that
     * id through the "PASTE_ID" extra. Both source and destination use the fragment's default file
     * system, and the static field is cleared once the job is handed off.
     */
    private void startPaste(ArrayList<FileItem> files, FileItem destinationFolder) {
        int id = StorageUtils.getUniqueId();
        MainActivity.pendingPasteEvent = new PasteFileService.PasteJob();
        MainActivity.pendingPasteEvent.sourceFs = fragment.createDefaultFileSystem();
        MainActivity.pendingPasteEvent.files = files;
        MainActivity.pendingPasteEvent.destinationFolder = destinationFolder;
        MainActivity.pendingPasteEvent.reverseOp = true;
        MainActivity.pendingPasteEvent.destinationFs = fragment.createDefaultFileSystem();
        PasteProgressDialog progressDialog = new PasteProgressDialog(fragment.getActivity(), IconFactory.create(CommunityMaterial.Icon.cmd_content_paste), ResourceUtils.getString(R.string.restore));
        progressDialog.show();
        Intent pasteIntent = new Intent(fragment.getActivity(), PasteFileService.class);
        pasteIntent.putExtra("PASTE_ID", id);
        PasteFileService.getPendingPastes().put(id, MainActivity.pendingPasteEvent);
        fragment.getActivity().startService(pasteIntent);
        MainActivity.pendingPasteEvent = null;
    }

    /**
     * Asks for confirmation with the file name on its own line below the question. The
     * permanent-delete button calls deleteFromRecycleBin, and the "no" button calls the empty
     * handler.
     */
    private void confirmRecycleDelete(ArrayList<Integer> positions, FileViewHolder holder, FileItem file) {
        android.util.Log.d("TAG11", "deleteRecycleBin: ");
        AlertSheetBuilder alert = new AlertSheetBuilder(this.fragment.getActivity(), 0, IconFactory.create(CommunityMaterial.Icon.cmd_delete));
        alert.setCancelable(true).setMessage(ResourceUtils.getString(R.string.question_delete) + System.getProperty("line.separator") + file.getName()).setTitle(ResourceUtils.getString(R.string.delete)).setStopButton(ResourceUtils.getString(R.string.delete_permanent), true, (view, checked) -> deleteFromRecycleBin(file, holder, view, checked)).setHideButton(ResourceUtils.getString(R.string.no), true, view -> onDeleteCancelled(view)).show();
    }
    /**
     * The entry is removed with everything in it, a hidden one too, and a failed delete is only
     * logged. The media scan and the refresh run in every case; the data-manager record is removed
     * only once the entry is gone, so an entry that stays can still be restored.
     */
    private void deleteFromRecycleBin(FileItem file, FileViewHolder holder, View view, boolean checked) {

        File delFile = new File(file.getFilePath());
        android.util.Log.d("TAG11", "deleteRecycleBin: find path ");
        android.util.Log.d("TAG11", "deleteRecycleBin: " + delFile);

        if (delFile.exists()) {
            android.util.Log.d("TAG11", "deleteRecycleBin: file exits");
            FileDeleter.delete(delFile);
            if (!delFile.exists()) {
                System.out.println("file Deleted :" + delFile.getPath());
                android.util.Log.d("TAG11", "deleteRecycleBin: " + "file deleted" + delFile.getPath());
            } else {
                System.out.println("file not Deleted :" + delFile.getPath());
            }
        }
        MediaScanTask.scanPath(AppConfig.getInstance(), delFile.getPath());
        if (!delFile.exists()) AppConfig.getInstance().getDataManager().removeItem(file.getId());
        // The holder's row is rebound and the whole folder reloaded whether or not the delete
        // worked.
        notifyItemChanged(holder.getLayoutPosition());
        fragment.refreshCurrent();
    }
    /**
     * Has the one-View signature the hide button's callback expects and does nothing.
     */
    private static void onDeleteCancelled(@SuppressWarnings("unused") View view) {
        // No-op on cancel
    }
    /**
     * Uses the original path when one is recorded, otherwise the file path. It renames to the same
     * folder with the first character of the name dropped; for example, "/sdcard/.notes" becomes
     * "/sdcard/notes". A name must have at least one character or substring(1) throws.
     */
    private void unhideFile(FileItem file) {
        String originalPath = file.getOriginalPath() != null ? file.getOriginalPath() : file.getFilePath();
        String fileName = new File(originalPath).getName();
        String folder = new File(originalPath).getParent();
        // Drop the leading dot of the hidden name
        String targetPath = folder + "/" + fileName.substring(1);
        FileListFragment.mainActivity.fragmentController.renameFile(
                fragment.getStorageSource(),
                originalPath,
                targetPath,
                FileListFragment.mainActivity,
                FileOperationMode.rootMode, true);
        // A media scan of originalPath + "/." is queued only for directories whose location is not
        // HIDDEN_FILES.
        if (!file.getLocation().equals(FileLocation.HIDDEN_FILES)) {
            if (file.isDirectory()) {
                ArrayList<FileEntry2> entry = new ArrayList<>();
                FileEntry2 fileEntry = new FileEntry2(originalPath + "/.");
                fileEntry.setCategory(FileCategory.FILE);
                entry.add(fileEntry);
                new MediaScanTask(fragment.getActivity().getContentResolver(), fragment.getContext(), true).execute(new ArrayList[]{entry});
            }
        }
        // Clears the cached entry for the old path and adds that path to the recent records. Then
        // the item is taken out of this list and the folder is refreshed.
        FileCache.removeEntry(originalPath);
        PathRecord record = new PathRecord();
        record.add(originalPath);
        FileListFragment.mainActivity.keyValueDb.addRecent(record);
        removeItem(file);
        fragment.refreshCurrent();
    }
}
