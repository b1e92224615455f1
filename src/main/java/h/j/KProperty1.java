package h.j;

/**
 * Declares no members of its own. It only fixes R as the result type of KProperty.
 */
public interface KProperty1<T, R> extends KProperty<R> {
}
