/*
 * Shows recent files as cards with a type icon, the file name and, when StorageUtils allows, the
 * file description. The icon type comes from the MIME type that MimeTypeMap gives for the path's
 * extension, mapped to a code by getIconType, and image files also get a thumbnail loaded by Glide
 * tied to the DashboardFragment. A tap records the position and hands the FileRow to the
 * fragment's openFile. updateItems swaps in a new list and rebinds all rows.
 */
package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import app.explorer.ui.DashboardFragment;

import app.storage.StorageUtils;

import fileexplorer.filemanager.R;

import java.util.ArrayList;

import model.FileRow;

public class RecentFilesAdapter extends RecyclerView.Adapter<RecentFilesAdapter.RecentViewHolder> {
    private DashboardFragment listener;
    private ArrayList<FileRow> items;
    /**
     * The adapter position of the last tapped card, starting at 0.
     */
    int selectedPosition = 0;

    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView card;
        TextView nameText, subtitleText;
        ImageView iconView;

        RecentViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.generic_icon);
            nameText = itemView.findViewById(R.id.firstline);
            subtitleText = itemView.findViewById(R.id.secondLine);
            card = itemView.findViewById(R.id.item_layout);
        }
    }

    public RecentFilesAdapter(DashboardFragment listener, ArrayList<FileRow> list) {
        this.listener = listener;
        this.items = list;
    }

    // 0 image, 1 apk, 2 video, 3 other, 4 audio
    private int getIconType(String mimeType) {
        // Checks run in order and the first match wins: "image/png" gives 0, "video/mp4" gives 2,
        // "application/vnd.android.package-archive" gives 1 and "application/pdf" falls to 3.
        int iconType;
        if (mimeType.contains("image")) {
            iconType = 0;
        } else if (mimeType.contains("video")) {
            iconType = 2;
        } else if (mimeType.contains("audio")) {
            iconType = 4;
        } else if (mimeType.contains("vnd.android.package-archive")) {
            iconType = 1;
        } else {
            iconType = 3;
        }
        return iconType;
    }

    private void onItemClick(RecentViewHolder vh, View v) {
        // The position is read at tap time from the holder, so it follows the row's current place
        // in items.
        selectedPosition = vh.getAdapterPosition();
        listener.openFile(items.get(vh.getAdapterPosition()));
    }

    /**
     * Returns null when MimeTypeMap knows no type for the extension, which callers must handle;
     * "a.jpg" gives extension "jpg" and then "image/jpeg".
     */
    public String getMimeType(String url) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecentViewHolder vh, int i) {
        FileRow f = items.get(i);
        String url = null;
        String mime = null;
        // url is always null here, so the MIME type always comes from the file's path.
        mime = getMimeType(TextUtils.isEmpty(url) ? f.getPath() : url);
        int iconType = 3;
        // An unknown MIME type keeps code 3, which falls to the generic file icon.
        if (mime != null)
            iconType = getIconType(mime);

        // A load still pending for the row this view showed before would replace the icon set here.
        Glide.with(listener).clear(vh.iconView);
        if (iconType == 1) {
            vh.iconView.setImageResource(R.drawable.ic_apk);
        } else if (iconType == 0) {
            vh.iconView.setImageResource(R.drawable.ic_photos);
            // The photo drawable is set first, then Glide shows its placeholder and replaces it
            // with the loaded image.
            Glide.with(listener)
                    .load(f.getPath())
                    .placeholder(R.drawable.image_icon).into(vh.iconView);

        } else if (iconType == 2) {
            vh.iconView.setImageResource(R.drawable.ic_videos);
            // Only this branch clears a color filter on the icon view.
            vh.iconView.setColorFilter(null);


        } else {
            vh.iconView.setImageResource(R.drawable.ic_file);
        }
        vh.nameText.setText(f.getName());
        // The subtitle is written only when the storage setting asks for last-modified details.
        if (StorageUtils.shouldShowLastModified())
            vh.subtitleText.setText(f.getDescription());
        // The lambda takes the holder, so onItemClick reads the position at tap time rather than
        // this bind's index.
        vh.card.setOnClickListener(v -> onItemClick(vh, v));
    }


    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.es_recent_item_gallery, parent, false);
        return new RecentViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up at the next refresh.
     */
    public void updateItems(ArrayList<FileRow> files) {
        items = files;
        notifyDataSetChanged();
    }
}
