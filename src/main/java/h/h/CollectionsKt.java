/*
 * Copies a collection into a new ArrayList; a null argument throws IllegalArgumentException naming
 * toMutableList and parameter receiver$0.
 */
package h.h;

import h.i.b.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionsKt {
    public static final <T> List<T> toMutableList(Collection<? extends T> collection) {
        if (collection != null) {
            return new ArrayList<>(collection);
        }
        Intrinsics.throwParameterIsNullException("receiver$0");
        throw null;
    }
}
