package h.i.a;

/** A function of no arguments (Kotlin's Function0): invoke() calls it. */
public interface Function0<R> {
    R invoke();
}
