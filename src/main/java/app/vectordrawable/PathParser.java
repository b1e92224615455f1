package app.vectordrawable;

/**
 * Path data as nodes: one command letter with its numbers each. Two node lists can morph into
 * each other when they have the same commands with the same count of numbers.
 */
public class PathParser {

	public static class PathDataNode {
		public char type;
		public float[] params;

		public PathDataNode(char type, float[] params) {
			this.type = type;
			this.params = params;
		}
	}

	public static boolean canMorph(PathDataNode[] nodesFrom, PathDataNode[] nodesTo) {
		if (nodesFrom == null || nodesTo == null || nodesFrom.length != nodesTo.length) {
			return false;
		}
		for (int i = 0; i < nodesFrom.length; i++) {
			if (nodesFrom[i].type != nodesTo[i].type || nodesFrom[i].params.length != nodesTo[i].params.length) {
				return false;
			}
		}
		return true;
	}

	public static PathDataNode[] deepCopyNodes(PathDataNode[] source) {
		if (source == null) {
			return null;
		}
		PathDataNode[] copy = new PathDataNode[source.length];
		for (int i = 0; i < source.length; i++) {
			copy[i] = new PathDataNode(source[i].type, source[i].params.clone());
		}
		return copy;
	}
}
