// Stand-in for pokercc's ExpandableRecyclerView adapter (library not served): own code. Lays the
// groups and the children of expanded groups out as one flat list; a click on a group row expands
// or collapses it.
package pokercc.android.expandablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int GROUP = 1, CHILD = 2;
    private static final long ANIMATION_DURATION = 300;

    private final Set<Integer> expandedGroups = new HashSet<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract VH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract VH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(VH holder, int groupPosition, boolean expand, List<Object> payloads);

    public abstract void onBindChildViewHolder(VH holder, int groupPosition, int childPosition, List<Object> payloads);

    public abstract void onGroupViewHolderExpandChange(VH holder, int groupPosition, long animDuration, boolean expand);

    private boolean isExpand(int groupPosition) {
        return expandedGroups.contains(groupPosition);
    }

    /** The adapter position of a group's row. */
    private int groupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += 1 + (isExpand(g) ? getChildCount(g) : 0);
        }
        return position;
    }

    /** {group, child} for an adapter position; child is -1 for a group row. */
    private int[] locate(int position) {
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == 0) return new int[]{g, -1};
            position--;
            int children = isExpand(g) ? getChildCount(g) : 0;
            if (position < children) return new int[]{g, position};
            position -= children;
        }
        throw new IndexOutOfBoundsException("No item at this position");
    }

    private void toggle(VH holder, int groupPosition) {
        boolean expand = !isExpand(groupPosition);
        int first = groupAdapterPosition(groupPosition) + 1;
        if (expand) {
            expandedGroups.add(groupPosition);
            notifyItemRangeInserted(first, getChildCount(groupPosition));
        } else {
            expandedGroups.remove(groupPosition);
            notifyItemRangeRemoved(first, getChildCount(groupPosition));
        }
        onGroupViewHolderExpandChange(holder, groupPosition, ANIMATION_DURATION, expand);
    }

    @Override
    public int getItemCount() {
        return groupAdapterPosition(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Group and child holders are always created with view type 0 here, unlike the library,
        // which passes the view type returned by its group or child view-type method.
        return viewType == GROUP ? onCreateGroupViewHolder(parent, 0) : onCreateChildViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] item = locate(position);
        if (item[1] >= 0) {
            onBindChildViewHolder(holder, item[0], item[1], payloads);
            return;
        }
        onBindGroupViewHolder(holder, item[0], isExpand(item[0]), payloads);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) toggle(holder, locate(adapterPosition)[0]);
        });
    }
}
