package h.i.b;

public class Reflection {
    public static final ReflectionFactory factory;

    static {
        // Loads ReflectionFactoryImpl when its class is available. Any listed failure falls back
        // to a plain ReflectionFactory, so factory is never null.
        ReflectionFactory reflectionFactory = null;
        try {
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        factory = reflectionFactory == null ? new ReflectionFactory() : reflectionFactory;
    }

    public static h.j.KClass getOrCreateKotlinClass(Class<?> cls) {
        // Since factory is never null, this check always passes.
        if (factory != null) {
            return new ClassReference(cls);
        }
        throw null;
    }

    public static h.j.KProperty1 property1(PropertyReference1Impl propertyReference) {
        if (factory != null) {
            return propertyReference;
        }
        throw null;
    }
}
