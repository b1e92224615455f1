/*
 * NullPointerException subtype thrown by Intrinsics.throwNpe, with no message.
 */
package h;

/** Kotlin's KotlinNullPointerException. */
public class KotlinNullPointerException extends NullPointerException {
    public KotlinNullPointerException() {
    }
}
