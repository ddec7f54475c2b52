/*
 * Routes RecyclerView's callbacks to abstract hooks: getItemViewType to viewTypeAt,
 * onCreateViewHolder to createItemHolder, and onBindViewHolder to bindItemHolder. The value
 * viewTypeAt returns for a position comes back as the viewType passed to createItemHolder.
 */
package app.storage;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.FileItem;

/**
 * A list of file items whose rows the subclass makes and binds, by view type.
 */
public abstract class BaseFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ViewType {LINEAR, GRID}

    /**
     * A concrete subclass must also implement getItemCount, which RecyclerView.Adapter declares
     * abstract and this class leaves undefined.
     */
    public abstract ArrayList<FileItem> getItems();

    public abstract int viewTypeAt(int position);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItemHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return viewTypeAt(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }
}
