package h.j;

/**
 * Declares no members of its own. It only fixes R as the result type of e_2.
 */
public interface d_2<T, R> extends e_2<R> {
}
