// Stand-in for pokercc's ExpandableRecyclerView (library not served): own code, a RecyclerView that
// shows an ExpandableAdapter's groups and their children; the adapter keeps the expand state.
package pokercc.android.expandablerecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
