package app.tasks;

import java.io.Serializable;

/**
 * The listing a request is for, by its category id.
 */
public class ListState implements Serializable {
    public final int type;

    private ListState(int type) {
        this.type = type;
    }

    public static ListState of(int type) {
        return new ListState(type);
    }
}
