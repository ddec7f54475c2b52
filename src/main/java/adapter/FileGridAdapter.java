/*
 * Shows storage categories in a grid, each cell with a title and icon looked up from CategoryStats
 * by the category type, plus its size. A negative size is shown as a loading text, any other size
 * is formatted as a file size. Tapping a cell passes the category type to the ItemClickListener
 * given to the constructor. The context must be a MainActivity, since its fragmentController is
 * read into navigator.
 */
package adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.lorratec.file.manager.fileexplorer.activities.MainActivity;

import fileexplorer.filemanager.R;

import java.util.List;

import app.media.CategoryStats;
import app.media.MainNavigator;

public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.GridViewHolder> {
    private Context context;
    List<CategoryStats> files;
    public MainNavigator navigator;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int type);
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView thumbnail;
        TextView nameText, sizeText;
        GridViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text);
            sizeText = itemView.findViewById(R.id.subText);
            thumbnail = itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.view);
        }
    }

    public FileGridAdapter(Context context, List<CategoryStats> files, ItemClickListener listener) {
        this.context = context;
        this.files = files;
        // Casts the context, so building this adapter from any other context fails with a
        // ClassCastException.
        this.navigator = ((MainActivity)context).fragmentController;
        this.listener = listener;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.es_item_grid, parent, false);
        return new GridViewHolder(view);
    }

    private void onCellClick(int i, View view) {
        System.out.println("DashBoardAdapter.onBindViewHolder....photo is clicked");
        if (listener != null) {
            // Passes the category type, not the position, so the listener works from what the cell
            // stands for.
            listener.onItemClick(files.get(i).type);
        }
    }
    @Override
    public void onBindViewHolder(GridViewHolder holder, int i) {
        holder.nameText.setText(CategoryStats.getTitle(files.get(i).type, context));
        holder.thumbnail.setImageResource(CategoryStats.getIcon(files.get(i).type));
        // Zero counts as a known size and is formatted; only a negative value shows the loading
        // string.
        if (files.get(i).size >= 0l) {
            holder.sizeText.setText(Formatter.formatFileSize(context, files.get(i).size));
        } else {
            holder.sizeText.setText(R.string.loading);
        }
        // The index i is captured when the cell is bound and used by onCellClick on each tap.
        holder.container.setOnClickListener(view -> onCellClick(i, view));
    }


    @Override
    public int getItemCount() {
        return files.size();
    }

}
