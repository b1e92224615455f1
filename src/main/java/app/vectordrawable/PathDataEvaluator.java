/*
 * Animates path data by linearly interpolating every node's parameters between matching start and
 * end arrays. Results are written into one reused node array. That array is rebuilt as a deep copy
 * of the start data when it is null or doesn't match the start's shape.
 */
package app.vectordrawable;

import android.animation.TypeEvaluator;

public class PathDataEvaluator implements TypeEvaluator<PathParser.PathDataNode[]> {

	public PathParser.PathDataNode[] nodes;

	public PathDataEvaluator(PathParser.PathDataNode[] nodes) {
		this.nodes = nodes;
	}

	@Override
	public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] startPathData, PathParser.PathDataNode[] endPathData) {
		if (!PathParser.canMorph(startPathData, endPathData)) {
			throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
		}

		if (nodes == null || !PathParser.canMorph(nodes, startPathData)) {
			nodes = PathParser.deepCopyNodes(startPathData);
		}

		for (int i = 0; i < startPathData.length; i++) {
			PathParser.PathDataNode node = nodes[i];
			PathParser.PathDataNode start = startPathData[i];
			PathParser.PathDataNode end = endPathData[i];
			// Linear interpolation of each parameter between start and end.
			for (int j = 0; j < start.params.length; j++) {
				// Example: with fraction 0.25, start 10 and end 30, the result is 30*0.25 +
				// 0.75*10 = 15.
				node.params[j] = end.params[j] * fraction + (1.0f - fraction) * start.params[j];
			}
		}

		return nodes;
	}

}
