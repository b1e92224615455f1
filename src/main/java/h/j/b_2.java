package h.j;

/** Kotlin's KClass. */
public interface b_2<T> {
}
