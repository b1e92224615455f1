package h.i.b;

/**
 * Wraps a Class. equals and hashCode both go through d.a.a.h.d_2.a, which keeps them consistent.
 */
public final class c_2 implements h.j.b_2<Object>, b_2 {
    public final Class<?> a;

    public c_2(Class<?> cls) {
        if (cls != null) {
            this.a = cls;
            return;
        }
        f_2.a("jClass");
        throw null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.a.toString());
        sb.append(" (Kotlin reflection is not available)");
        return sb.toString();
    }

    @Override
    public Class<?> a() {
        return this.a;
    }

    @Override
    public boolean equals(Object obj) {
        // Compared null-safely with f_2.a(Object, Object).
        return obj instanceof c_2 && f_2.a(d.a.a.h.d_2.a(this), d.a.a.h.d_2.a((h.j.b_2) obj));
    }

    @Override
    public int hashCode() {
        return d.a.a.h.d_2.a(this).hashCode();
    }
}
