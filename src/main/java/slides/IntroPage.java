package slides;

/**
 * One page of the intro: a picture, a title and a line of text.
 */
public class IntroPage {
    final int drawableRes;
    final String title;
    final String text;

    public IntroPage(int drawableRes, String title, String text) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.text = text;
    }
}
