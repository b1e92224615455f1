/*
 * Base for function objects whose toString returns the first generic interface's type with the
 * kotlin.jvm.functions. prefix removed.
 */
package h.i.b;

import java.io.Serializable;

public abstract class Lambda implements Serializable {
    @Override
    public String toString() {
        if (Reflection.factory == null) {
            throw null;
        }
        String typeToString = getClass().getGenericInterfaces()[0].toString();
        if (typeToString.startsWith("kotlin.jvm.functions.")) {
            // The prefix is 21 characters long, so only the part after it, such as Function1<...>,
            // is kept.
            typeToString = typeToString.substring(21);
        }
        Intrinsics.checkExpressionValueIsNotNull(typeToString, "Reflection.renderLambdaToString(this)");
        return typeToString;
    }

    public Lambda(int arity) {}
}
