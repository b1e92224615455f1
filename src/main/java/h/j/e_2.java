package h.j;

/** Kotlin's KProperty. */
public interface e_2<R> extends a<R> {
}
