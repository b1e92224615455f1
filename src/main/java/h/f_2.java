package h;

/** Marks a lazy value not made yet (Kotlin's UNINITIALIZED_VALUE); compared by identity. */
public final class f_2 {
    public static final Object a = new f_2();
}
