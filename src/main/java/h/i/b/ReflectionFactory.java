package h.i.b;

/** Kotlin's ReflectionFactory, used when full reflection is not on the class path. */
public class ReflectionFactory {
    public ReflectionFactory() {
    }
}
