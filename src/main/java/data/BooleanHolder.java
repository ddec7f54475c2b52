package data;

/**
 * One value, as a LiveData hands it on.
 */
public class BooleanHolder<T> {
    private final T value;

    public BooleanHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
