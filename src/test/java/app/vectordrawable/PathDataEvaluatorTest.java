/*
 * Tests that PathDataEvaluator blends two one-node paths number by number, and refuses two paths
 * whose commands differ.
 */
package app.vectordrawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PathDataEvaluatorTest {

    static PathParser.PathDataNode[] path(char type, float... params) {
        return new PathParser.PathDataNode[]{new PathParser.PathDataNode(type, params)};
    }

    @Test
    public void interpolatesEachNumberBetweenStartAndEnd() {
        // A quarter of the way from (0,4) to (8,0) gives 0+8×0.25=2 and 4−4×0.25=3, hence {2, 3}.
        PathParser.PathDataNode[] mid = new PathDataEvaluator(null).evaluate(0.25f, path('M', 0, 4), path('M', 8, 0));
        assertArrayEquals(new float[]{2, 3}, mid[0].params, 0f);
    }

    @Test
    public void refusesPathsThatCannotMorph() {
        // An 'M' node cannot blend into an 'L' node, so evaluate throws instead of returning a
        // path.
        assertThrows(IllegalArgumentException.class,
                () -> new PathDataEvaluator(null).evaluate(0.5f, path('M', 0, 4), path('L', 8, 0)));
    }
}
