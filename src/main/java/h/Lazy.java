package h;

/** A value made on first use (Kotlin's Lazy). */
public interface Lazy<T> {
    T getValue();
}
