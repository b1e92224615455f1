package h.i.b;

/** Kotlin's CallableReference: b caches the reflected form, c the bound receiver. */
public abstract class a {
    public h.j.a b;
    public Object c;

    public a() {
    }
}
