/*
 * Binds a list of feature items to rows inflated from one layout, one row per item, in list order.
 */
package premium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fileexplorer.filemanager.R;

import java.util.ArrayList;

/**
 * Rows of the pro screen: one per feature, with its icon, title and subtitle.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureHolder> {
    /**
     * The list is kept by reference, so rows show what the caller's list holds at the moment they
     * are bound. Changes in size need a notify call on the adapter.
     */
    private final ArrayList<FeatureItem> items;

    public FeatureAdapter(ArrayList<FeatureItem> items) {
        this.items = items;
    }

    @Override
    public FeatureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters; RecyclerView adds the view itself.
        return new FeatureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.es_feature_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FeatureHolder holder, int position) {
        FeatureItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FeatureHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title, subtitle;

        /**
         * The three views are looked up once here, so binding a reused row only sets new values.
         */
        FeatureHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.feature_icon);
            title = view.findViewById(R.id.feature_title);
            subtitle = view.findViewById(R.id.feature_subtitle);
        }
    }
}
