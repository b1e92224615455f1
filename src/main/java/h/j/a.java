package h.j;

/** Kotlin's KCallable. */
public interface a<R> {
}
