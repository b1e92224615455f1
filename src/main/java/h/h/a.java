package h.h;

import h.i.b.f_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class a {
    /**
     * Always returns a new mutable ArrayList copy. A null collection throws
     * IllegalArgumentException.
     */
    public static final <T> List<T> a(Collection<? extends T> collection) {
        if (collection != null) {
            return new ArrayList<>(collection);
        }
        f_2.a("receiver$0");
        throw null;
    }
}
