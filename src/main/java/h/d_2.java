package h;

import java.io.Serializable;

/**
 * Lazy holder safe across threads: c holds f_2.a until the initializer has run once under lock d.
 * After that the initializer reference is dropped.
 */
public final class d_2<T> implements b_2<T>, Serializable {
    public h.i.a.a<? extends T> b;
    public final Object d;
    /**
     * Volatile so the unlocked read in getValue sees a value fully published by another thread.
     */
    public volatile Object c;

    public d_2(h.i.a.a<? extends T> initializer, Object lock, int mask) {
        // bit 2 of the mask means no lock was passed in
        if ((mask & 2) != 0) {
            lock = null;
        }
        if (initializer == null) {
            h.i.b.f_2.a("initializer");
            throw null;
        }
        this.b = initializer;
        this.c = f_2.a;
        if (lock == null) {
            lock = this;
        }
        this.d = lock;
    }

    @Override
    public String toString() {
        String str;
        if (c != f_2.a) {
            str = String.valueOf(getValue());
        } else {
            str = "Lazy value not initialized yet.";
        }
        return str;
    }

    @Override
    public T getValue() {
        Object value = c;
        if (value != f_2.a) {
            return (T) value;
        }
        synchronized (d) {
            // Checked again under the lock, because another thread may have set c while this one
            // waited.
            Object current = c;
            if (current == f_2.a) {
                h.i.a.a<? extends T> initializer = b;
                if (initializer == null) {
                    h.i.b.f_2.a();
                    throw null;
                }
                current = initializer.a();
                c = current;
                // Cleared only after c is set. If the initializer throws, c stays f_2.a and a
                // later call runs it again.
                b = null;
            }
            return (T) current;
        }
    }
}
