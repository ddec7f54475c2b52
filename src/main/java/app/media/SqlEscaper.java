package app.media;

/**
 * Escapes text for a LIKE pattern whose escape character is '/'.
 */
public class SqlEscaper {

    public static String escapeLike(String text) {
        return text.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }
}
