package h.i.b;

import java.util.Arrays;
import java.util.List;

public class Intrinsics {
    // Drops all stack frames up to the last one from this class
    public static <T extends Throwable> T sanitizeStackTrace(T t) {
        String name = Intrinsics.class.getName();
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        // Example: frames [Intrinsics, Intrinsics, X, Y] give last = 1 and keep [X, Y]. With no match, last
        // stays -1 and every frame is kept.
        int last = -1;
        for (int index = 0; index < length; index++) {
            if (name.equals(stackTrace[index].getClassName())) {
                last = index;
            }
        }
        List<StackTraceElement> asList = Arrays.asList(stackTrace);
        List<StackTraceElement> subList = asList.subList(last + 1, length);
        StackTraceElement[] stackTraceElementArr = new StackTraceElement[subList.size()];
        subList.toArray(stackTraceElementArr);
        t.setStackTrace(stackTraceElementArr);
        return t;
    }

    public static void throwNpe() {
        // Frames of this class are stripped by sanitizeStackTrace before the throw.
        h.KotlinNullPointerException exception = new h.KotlinNullPointerException();
        sanitizeStackTrace(exception);
        throw exception;
    }

    public static void checkExpressionValueIsNotNull(Object obj, String str) {
        if (obj == null) {
            // The message reads "<str> must not be null".
            IllegalStateException illegalStateException = new IllegalStateException(str + " must not be null");
            sanitizeStackTrace(illegalStateException);
            throw illegalStateException;
        }
    }

    public static void throwParameterIsNullException(String str) {
        // Index 0 is Thread.getStackTrace itself, so adding or removing a helper between the
        // caller and here changes which method gets named.
        // Index 2 is the method whose parameter was null: every caller calls this helper directly.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append("Parameter specified as non-null is null: ");
        sb.append("method ");
        sb.append(className);
        sb.append(".");
        sb.append(methodName);
        sb.append(", ");
        sb.append("parameter ");
        sb.append(str);
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(sb.toString());
        sanitizeStackTrace(illegalArgumentException);
        throw illegalArgumentException;
    }

    public static boolean areEqual(Object obj, Object obj2) {
        // Two nulls are equal; otherwise obj.equals decides.
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }
}
