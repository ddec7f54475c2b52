package app.tasks;

import java.io.Serializable;

/**
 * The listing a request is for, by its category id, which nothing reads.
 */
public class ListState implements Serializable {

    private ListState() {
    }

    public static ListState of(int type) {
        return new ListState();
    }
}
