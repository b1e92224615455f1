package h;

import java.io.Serializable;

/**
 * Unsynchronized lazy holder: concurrent first calls may each run the initializer.
 */
public final class g_2<T> implements b_2<T>, Serializable {
    public h.i.a.a<? extends T> b;
    public Object c;

    public g_2(h.i.a.a<? extends T> initializer) {
        if (initializer != null) {
            this.b = initializer;
            this.c = f_2.a;
            return;
        }
        h.i.b.f_2.a("initializer");
        throw null;
    }

    @Override
    public String toString() {
        return c != f_2.a ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public T getValue() {
        if (this.c == f_2.a) {
            h.i.a.a<? extends T> initializer = this.b;
            if (initializer != null) {
                this.c = initializer.a();
                // Initializer released once c holds its result.
                this.b = null;
            } else {
                h.i.b.f_2.a();
                throw null;
            }
        }
        return (T) this.c;
    }
}
