package h;

/** A value made on first use (Kotlin's Lazy). */
public interface b_2<T> {
    T getValue();
}
