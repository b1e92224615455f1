/*
 * Maps a Kotlin class reference to a Java class usable as an object type, boxing primitives.
 */
package d.a.a.h;

/** Kotlin's JvmClassMappingKt: the Java class behind a class reference, primitives boxed. */
public class JvmClassMappingKt {
    public static Class<?> getJavaObjectType(h.j.KClass kClass) {
        // The cast throws ClassCastException if kClass is not a ClassBasedDeclarationContainer.
        Class<?> cls = ((h.i.b.ClassBasedDeclarationContainer) kClass).getJClass();
        if (!cls.isPrimitive()) {
            return cls;
        }
        if (cls == int.class) return Integer.class;
        if (cls == long.class) return Long.class;
        if (cls == boolean.class) return Boolean.class;
        if (cls == double.class) return Double.class;
        if (cls == float.class) return Float.class;
        if (cls == char.class) return Character.class;
        if (cls == byte.class) return Byte.class;
        if (cls == short.class) return Short.class;
        // Of the nine primitive classes only void is left here, so it maps to Void.
        return Void.class;
    }
}
