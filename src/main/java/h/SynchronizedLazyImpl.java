package h;

import java.io.Serializable;

/**
 * Lazy holder safe across threads: _value holds UNINITIALIZED_VALUE until the initializer has run
 * once under lock.
 * After that the initializer reference is dropped.
 */
public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    public h.i.a.Function0<? extends T> initializer;
    public final Object lock;
    /**
     * Volatile so the unlocked read in getValue sees a value fully published by another thread.
     */
    public volatile Object _value;

    public SynchronizedLazyImpl(h.i.a.Function0<? extends T> initializer, Object lock, int mask) {
        // bit 2 of the mask means no lock was passed in
        if ((mask & 2) != 0) {
            lock = null;
        }
        if (initializer == null) {
            h.i.b.Intrinsics.throwParameterIsNullException("initializer");
            throw null;
        }
        this.initializer = initializer;
        this._value = UNINITIALIZED_VALUE.INSTANCE;
        if (lock == null) {
            lock = this;
        }
        this.lock = lock;
    }

    @Override
    public String toString() {
        return _value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public T getValue() {
        Object value = _value;
        if (value != UNINITIALIZED_VALUE.INSTANCE) {
            return (T) value;
        }
        synchronized (lock) {
            // Checked again under the lock, because another thread may have set _value while this one
            // waited.
            Object current = _value;
            if (current == UNINITIALIZED_VALUE.INSTANCE) {
                h.i.a.Function0<? extends T> initializer = this.initializer;
                if (initializer == null) {
                    h.i.b.Intrinsics.throwNpe();
                    throw null;
                }
                current = initializer.invoke();
                _value = current;
                // Cleared only after _value is set. If the initializer throws, _value stays
                // UNINITIALIZED_VALUE and a later call runs it again.
                this.initializer = null;
            }
            return (T) current;
        }
    }
}
