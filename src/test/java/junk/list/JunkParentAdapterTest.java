/*
 * Checks JunkParentAdapter inside an ExpandableRecyclerView. Each group row must show a check icon
 * for its group's checked state. A click on a group row must insert its children below it, and a
 * second click must remove them. The list is measured and laid out by hand after each change,
 * because only laid-out rows have view holders the helpers can read.
 */
package junk.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fileexplorer.filemanager.R;
import model.CacheGroup;
import model.CacheItem;
import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class JunkParentAdapterTest {

    /**
     * A fixed 480 by 1600 area is tall enough to bind every row in these tests at once.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static String groupTitle(RecyclerView list, int position) {
        // Returns null when the row at that position has not been laid out, and so throws here.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.text_parent_title)).getText().toString();
    }

    private static int checkIcon(RecyclerView list, int position) {
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_parent_check);
        // The icon is identified by the drawable resource it was made from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aGroupRowShowsItsGroupsCheckState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CacheGroup> groups = List.of(new CacheGroup("Residual APK", 30, new ArrayList<>()),
                new CacheGroup("Empty Folders", 0, new ArrayList<>()));
        // Only the first group is set unchecked. The second keeps its default, which its icon
        // shows as checked.
        groups.get(0).setChecked(false);
        ExpandableRecyclerView list = new ExpandableRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new JunkParentAdapter(groups));
        layout(list);

        assertEquals(R.drawable.ic_outline_unchecked_box_24, checkIcon(list, 0));
        assertEquals(R.drawable.ic_checked_box, checkIcon(list, 1));
    }

    @Test
    public void clickingAGroupRowShowsAndHidesItsChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CacheItem> files = new ArrayList<>(List.of(
                new CacheItem("/sdcard/a.apk", "a.apk", 10, null), new CacheItem("/sdcard/b.tmp", "b.tmp", 20, null)));
        List<CacheGroup> groups = List.of(new CacheGroup("Residual APK", 30, files),
                new CacheGroup("Empty Folders", 0, new ArrayList<>()));
        ExpandableRecyclerView list = new ExpandableRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new JunkParentAdapter(groups));
        layout(list);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The new child rows get view holders only after another layout pass.
        layout(list);

        // Two group rows plus the two children of the first group, at positions 0 Residual APK, 1
        // a.apk, 2 b.tmp and 3 Empty Folders.
        assertEquals(4, list.getAdapter().getItemCount());
        TextView child = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_child_name);
        assertEquals("b.tmp", child.getText().toString());
        assertEquals("Empty Folders", groupTitle(list, 3));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(list);

        // Once collapsed, only the two group rows are left, so Empty Folders moves back to
        // position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Empty Folders", groupTitle(list, 1));
    }
}
