package h.i.b;

/** Kotlin's PropertyReference1Impl: the owner, the name and the signature. */
public class PropertyReference1Impl extends PropertyReference implements h.j.KProperty1 {
    public h.j.KDeclarationContainer owner;
    public String name;
    public String signature;
}
