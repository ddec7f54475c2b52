/*
 * Wraps a font glyph in a tinted, sized drawable built on the application context, so a caller
 * needs no activity to get an icon.
 */
package icons;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;
import fileexplorer.filemanager.R;

/**
 * Draws an icon of the Community Material font for dialogs and sheets.
 */
public class IconFactory {

    public static Drawable create(IIcon icon) {
        // Defaults to the app's primary colour at 24 dp.
        return create(icon, ContextCompat.getColor(AppConfig.getInstance(), R.color.colorPrimary), 24);
    }

    public static Drawable create(IIcon icon, int colour, int sizeDp) {
        return new IconicsDrawable(AppConfig.getInstance(), icon).color(colour).sizeDp(sizeDp);
    }
}
