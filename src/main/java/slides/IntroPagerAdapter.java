/*
 * Supplies the intro's pages to a ViewPager2 through the RecyclerView adapter interface. Each
 * page's picture, title and text are bound by position into one shared layout.
 */
package slides;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import fileexplorer.filemanager.R;

/**
 * The intro's pages for its ViewPager2.
 */
public class IntroPagerAdapter extends RecyclerView.Adapter<IntroPagerAdapter.PageHolder> {
    private final List<IntroPage> pages;
    /**
     * The caller's inflater is used for every page, so the pages take the theme of the context it
     * came from.
     */
    private final LayoutInflater inflater;

    public IntroPagerAdapter(List<IntroPage> pages, LayoutInflater inflater) {
        this.pages = pages;
        this.inflater = inflater;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page is not attached here: RecyclerView adds the view itself, and passing the parent
        // only gives it the right layout parameters.
        return new PageHolder(inflater.inflate(R.layout.intro_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        IntroPage page = pages.get(position);
        holder.image.setImageResource(page.drawableRes);
        holder.title.setText(page.title);
        holder.text.setText(page.text);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView text;

        /**
         * Views are found once per holder, so binding a reused page only swaps in the new resource
         * and the two strings.
         */
        PageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.intro_image);
            title = view.findViewById(R.id.intro_title);
            text = view.findViewById(R.id.intro_text);
        }
    }
}
