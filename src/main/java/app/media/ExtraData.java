package app.media;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Values kept with a file group.
 */
public class ExtraData extends HashMap<String, String> implements Serializable {
}
