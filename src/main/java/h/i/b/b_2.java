package h.i.b;

/** Kotlin's ClassBasedDeclarationContainer: a() gives the Java class. */
public interface b_2 {
    Class<?> a();
}
