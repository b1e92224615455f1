package h.i.b;

/** Kotlin's ClassBasedDeclarationContainer: getJClass() gives the Java class. */
public interface ClassBasedDeclarationContainer {
    Class<?> getJClass();
}
