package icons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import es.lorratec.file.manager.fileexplorer.utils.AppConfig;

/**
 * Draws an icon of the Community Material font for dialogs and sheets.
 */
public class IconFactory {

    public static Drawable create(IIcon icon) {
        return create(icon, Color.parseColor("#304CC4"), 24);
    }

    public static Drawable create(IIcon icon, int colour, int sizeDp) {
        return new IconicsDrawable(AppConfig.getInstance(), icon).color(colour).sizeDp(sizeDp);
    }
}
