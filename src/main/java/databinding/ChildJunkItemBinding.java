package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fileexplorer.filemanager.R;

/** View binding of R.layout.child_junk_item, written by hand as the build runs no binding generator. */
public final class ChildJunkItemBinding {

    private final LinearLayout rootView;
    public final TextView textChildName;
    public final TextView textChildSize;
    public final ImageView imageChildIcon;
    public final ImageView imageChildCheck;

    private ChildJunkItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        textChildName = rootView.findViewById(R.id.text_child_name);
        textChildSize = rootView.findViewById(R.id.text_child_size);
        imageChildIcon = rootView.findViewById(R.id.image_child_icon);
        imageChildCheck = rootView.findViewById(R.id.image_child_check);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChildJunkItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.child_junk_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new ChildJunkItemBinding((LinearLayout) root);
    }
}
