package h;

/** Kotlin's KotlinNullPointerException. */
public class a extends NullPointerException {
    public a() {
    }
}
