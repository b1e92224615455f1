/*
 * Caches the result of a Function0 the first time getValue runs, with UNINITIALIZED_VALUE as the
 * marker in _value meaning not yet computed. Once a result is stored, later calls just return the
 * cached object.
 */
package h;

import java.io.Serializable;

/**
 * Unsynchronized lazy holder: concurrent first calls may each run the initializer.
 */
public final class UnsafeLazyImpl<T> implements Lazy<T>, Serializable {
    public h.i.a.Function0<? extends T> initializer;
    public Object _value;

    /**
     * A null initializer throws IllegalArgumentException naming this constructor.
     */
    public UnsafeLazyImpl(h.i.a.Function0<? extends T> initializer) {
        if (initializer != null) {
            this.initializer = initializer;
            this._value = UNINITIALIZED_VALUE.INSTANCE;
            return;
        }
        h.i.b.Intrinsics.throwParameterIsNullException("initializer");
        throw null;
    }

    @Override
    public String toString() {
        // Calls getValue only once a value exists, so toString never runs the initializer.
        return _value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public T getValue() {
        // Only the marker triggers the call, so a null result is cached too. If invoke throws,
        // _value keeps the marker and the next call retries.
        if (this._value == UNINITIALIZED_VALUE.INSTANCE) {
            h.i.a.Function0<? extends T> initializer = this.initializer;
            if (initializer != null) {
                this._value = initializer.invoke();
                // Initializer released once _value holds its result.
                this.initializer = null;
            } else {
                // Reached only when the initializer is null while _value still holds the marker.
                h.i.b.Intrinsics.throwNpe();
                throw null;
            }
        }
        return (T) this._value;
    }
}
