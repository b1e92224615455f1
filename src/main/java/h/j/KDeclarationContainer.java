package h.j;

/** Kotlin's KDeclarationContainer. */
public interface KDeclarationContainer {
}
