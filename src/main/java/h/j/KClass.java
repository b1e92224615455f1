package h.j;

/** Kotlin's KClass. */
public interface KClass<T> {
}
