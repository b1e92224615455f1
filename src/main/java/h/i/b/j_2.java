package h.i.b;

public class j_2 {
    public static final k_2 a;

    static {
        // Loads ReflectionFactoryImpl when its class is available. Any listed failure falls back
        // to a plain k_2, so a is never null.
        k_2 reflectionFactory = null;
        try {
            reflectionFactory = (k_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        a = reflectionFactory == null ? new k_2() : reflectionFactory;
    }

    public static h.j.b_2 a(Class<?> cls) {
        // Since a is never null, this check always passes.
        if (a != null) {
            return new c_2(cls);
        }
        throw null;
    }

    public static h.j.d_2 a(h_2 propertyReference) {
        if (a != null) {
            return propertyReference;
        }
        throw null;
    }
}
