package h.i.a;

/** A function of no arguments (Kotlin's Function0): a() invokes it. */
public interface a<R> {
    R a();
}
