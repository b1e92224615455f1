package h.j;

/** Kotlin's KCallable. */
public interface KCallable<R> {
}
