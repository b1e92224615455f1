/*
 * Wraps a Java Class as a KClass when Kotlin reflection is not available. Equality and hashing
 * compare the boxed object type, so a reference to int.class equals one to Integer.class and both
 * take Integer.class's hash.
 */
package h.i.b;

/**
 * Wraps a Class. equals and hashCode both go through d.a.a.h.JvmClassMappingKt.getJavaObjectType,
 * which keeps them consistent.
 */
public final class ClassReference implements h.j.KClass<Object>, ClassBasedDeclarationContainer {
    public final Class<?> jClass;

    public ClassReference(Class<?> cls) {
        if (cls != null) {
            this.jClass = cls;
            return;
        }
        // A null class throws IllegalArgumentException naming parameter jClass.
        Intrinsics.throwParameterIsNullException("jClass");
        throw null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.jClass.toString());
        sb.append(" (Kotlin reflection is not available)");
        return sb.toString();
    }

    @Override
    public Class<?> getJClass() {
        return this.jClass;
    }

    /**
     * Any ClassReference passes the instanceof check, so the cast to KClass below cannot fail.
     */
    @Override
    public boolean equals(Object obj) {
        // Compared null-safely with Intrinsics.areEqual.
        return obj instanceof ClassReference && Intrinsics.areEqual(d.a.a.h.JvmClassMappingKt.getJavaObjectType(this),
                d.a.a.h.JvmClassMappingKt.getJavaObjectType((h.j.KClass) obj));
    }

    @Override
    public int hashCode() {
        return d.a.a.h.JvmClassMappingKt.getJavaObjectType(this).hashCode();
    }
}
