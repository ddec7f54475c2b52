/*
 * Holds one premium feature row: a drawable resource id, a title and a subtitle.
 */
package premium;

public class FeatureItem {
    public int iconRes;
    public String title;
    public String subtitle;

    public FeatureItem(int icon, String title, String subtitle) {
        this.iconRes = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

}
