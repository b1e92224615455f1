package h.i.b;

import java.util.Arrays;
import java.util.List;

public class f_2 {
    // Drops all stack frames up to the last one from this class
    public static <T extends Throwable> T a(T t) {
        String name = f_2.class.getName();
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        // Example: frames [f_2, f_2, X, Y] give last = 1 and keep [X, Y]. With no match, last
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

    public static void a() {
        // Frames of this class are stripped by a(T) before the throw.
        h.a exception = new h.a();
        a(exception);
        throw exception;
    }

    public static void a(Object obj, String str) {
        if (obj == null) {
            // The message reads "<str> must not be null".
            IllegalStateException illegalStateException = new IllegalStateException(str + " must not be null");
            a(illegalStateException);
            throw illegalStateException;
        }
    }

    public static void a(String str) {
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
        a(illegalArgumentException);
        throw illegalArgumentException;
    }

    public static boolean a(Object obj, Object obj2) {
        // Two nulls are equal; otherwise obj.equals decides.
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }
}
