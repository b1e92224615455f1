package h.j;

/** Kotlin's KProperty. */
public interface KProperty<R> extends KCallable<R> {
}
