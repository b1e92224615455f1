package h;

/** Marks a lazy value not made yet (Kotlin's UNINITIALIZED_VALUE); compared by identity. */
public final class UNINITIALIZED_VALUE {
    public static final Object INSTANCE = new UNINITIALIZED_VALUE();
}
