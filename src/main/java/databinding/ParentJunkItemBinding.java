package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fileexplorer.filemanager.R;

/** View binding of R.layout.parent_junk_item, written by hand as the build runs no binding generator. */
public final class ParentJunkItemBinding {

    private final LinearLayout rootView;
    public final TextView textParentTitle;
    public final TextView textParentSize;
    public final ImageView buttonJunkParentChildList;
    public final ImageView imageParentCheck;

    private ParentJunkItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        textParentTitle = rootView.findViewById(R.id.text_parent_title);
        textParentSize = rootView.findViewById(R.id.text_parent_size);
        buttonJunkParentChildList = rootView.findViewById(R.id.button_junk_parent_child_list);
        imageParentCheck = rootView.findViewById(R.id.image_parent_check);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ParentJunkItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.parent_junk_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new ParentJunkItemBinding((LinearLayout) root);
    }
}
