package h.i.b;

/** Kotlin's CallableReference: reflected caches the reflected form, receiver the bound receiver. */
public abstract class CallableReference {
    public h.j.KCallable reflected;
    public Object receiver;

    public CallableReference() {
    }
}
