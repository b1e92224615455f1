package h.j;

/** Kotlin's KDeclarationContainer. */
public interface c_2 {
}
