package task;

import java.util.HashMap;
import java.util.Map;

/**
 * The ids of running tasks under their keys; a service removes its own id when it ends.
 */
public class TaskRegistry {
    public static final Map<String, Integer> activeIds = new HashMap<>();
}
