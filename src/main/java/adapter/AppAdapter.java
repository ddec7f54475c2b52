/*
 * Shows installed-app rows from FileRow objects in a RecyclerView, each with name, detail plus
 * description and package name, and a tap on a row launches that package or shows a toast. Two
 * lists are shared: allItems holds the full set given to setItems, while items holds what is
 * displayed. The Filter builds a subset of allItems whose lowercased names start with the
 * lowercased query and publishes it as items. Each row's background is chosen from selectedItems
 * by adapter position, and setItems wakes any thread waiting on this adapter's monitor once a new
 * list arrives.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import ui.ExplorerFragment;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

import fileexplorer.filemanager.R;

import icons.IconFactory;

import java.util.ArrayList;
import java.util.List;

import model.FileRow;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> implements Filterable {
    /**
     * Keyed by adapter position in items, not by app, so after filtering the same key marks
     * whichever row now sits there; a position never put reads as false.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    Context context;
    /**
     * The source for filtering; items may be swapped for a filter result list while this one keeps
     * the full set.
     */
    List<FileRow> allItems;
    List<FileRow> items;
    ExplorerFragment fragment;

    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView dataText;
        TextView packageText;
        RelativeLayout container;

        ImageView iconView;
        ImageButton menuButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.firstline);
            this.iconView = itemView.findViewById(R.id.apk_icon);
            this.container = itemView.findViewById(R.id.second);
            this.dataText = itemView.findViewById(R.id.app_data);
            this.packageText = itemView.findViewById(R.id.packes);
            this.menuButton = itemView.findViewById(R.id.properties);

            // The row layout carries three icon views; only the app icon stays visible, and the
            // other two are hidden once when the holder is made.
            iconView.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.generic_icon).setVisibility(View.GONE);
            itemView.findViewById(R.id.picture_icon).setVisibility(View.GONE);

        }
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        final FileRow item = items.get(position);

        // The layout may lack the menu button, in which case findViewById gave null and no menu is
        // bound.
        if (holder.menuButton != null)
            bindMenu(holder.menuButton, item);
        holder.titleText.setText(item.getName());
        holder.dataText.setText(item.getDetail() + " " + item.getDescription());
        holder.packageText.setText(item.getPackageName());
        holder.container.setClickable(true);
        holder.container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLaunchIntentForPackage returns null for a package without a
                        // launchable activity, which sends control to the toast branch.
                        Intent i = fragment.getActivity().getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                        if (i != null) {
                            fragment.startActivity(i);
                        } else {
                            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.not_allowed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // An unset position reads false, so rows fall back to the ripple drawable unless marked in
        // selectedItems.
        if (Boolean.valueOf(this.selectedItems.get(position)).booleanValue()) {
            holder.container.setBackgroundColor(Color.parseColor("#5f33b5e5"));
        } else {
            holder.container.setBackgroundResource(R.drawable.safr_ripple_black);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.es_app_mager_layout, parent, false));
    }

    public AppAdapter(Context context, int layout, ExplorerFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        allItems = new ArrayList<>();
        items = new ArrayList<>();
    }

    /**
     * Both lists are cleared first, so a null list leaves the adapter empty; the waiting thread is
     * only woken for a non-null list, and no change notification is sent here.
     */
    public void setItems(List<FileRow> list) {
        items.clear();
        allItems.clear();
        if (list != null) {
            items.addAll(list);
            allItems.addAll(list);
            // wakes any thread waiting on this adapter for the new list
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * Each ID must exist in the inflated menu, because the item returned by findItem is used
     * directly to set its icon.
     */
    @SuppressLint("RestrictedApi")
    public void setMenuIcons(MenuBuilder menu) {
        menu.findItem(com.renmerel.adengine.R.id.open).setIcon(
                IconFactory.create(CommunityMaterial.a_2.cmd_open_in_new));
        menu.findItem(R.id.backup).setIcon(
                IconFactory.create(CommunityMaterial.b_2.cmd_backup_restore));
        menu.findItem(R.id.unins).setIcon(
                IconFactory.create(CommunityMaterial.b_2.cmd_delete));
        menu.findItem(R.id.properties).setIcon(
                IconFactory.create(CommunityMaterial.a_2.cmd_information));
        menu.findItem(R.id.play).setIcon(
                IconFactory.create(CommunityMaterial.b_2.cmd_google_play));
        menu.findItem(R.id.share).setIcon(
                IconFactory.create(CommunityMaterial.a_2.cmd_share));
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, and it reads allItems and writes items of this
        // adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<FileRow> filtered = new ArrayList<>();
                // Rebuilds the source from the displayed list if it was ever set to null.
                if (allItems == null) {
                    allItems = new ArrayList<>(items);
                }
                // A null or empty query gives a copy of allItems, so the displayed list is not the
                // same object as the source.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    results.values = new ArrayList<>(allItems);
                } else {
                    // Matching is a prefix test on lowercased names: query "Ca" becomes "ca" and
                    // keeps "Camera" and "calendar" but not "My Camera".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allItems.size(); i++) {
                        FileRow item = allItems.get(i);
                        if (item.getName().toLowerCase().startsWith(constraint.toString())) {
                            filtered.add(item);
                        }
                    }
                    results.count = filtered.size();
                    results.values = filtered;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result list replaces items as a whole, then every row is rebound.
                items = (List<FileRow>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Each tap inflates cv_app_menu into a fresh MenuBuilder and sets its icons through
     * setMenuIcons, and two colors are read from resources.
     */
    void bindMenu(View buttonMenu, final FileRow app) {
        AppConfig.getInstance().getFileOperationHelper();
        buttonMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SuppressLint("RestrictedApi")
                    public void onClick(View v) {
                        MenuBuilder menu = new MenuBuilder(context);
                        new SupportMenuInflater(context).inflate(R.menu.cv_app_menu, menu);
                        setMenuIcons(menu);
                        int color = context.getResources().getColor(R.color.md_blue_grey_600);
                        int color1 = context.getResources().getColor(R.color.whitePrimary);
                    }
                });
    }
}
