// Stand-in for the host's Cast.
package gama.api.gaml.types;

import gama.api.runtime.IScope;

public class Cast {

	public static int asInt(IScope scope, Object o) {
		return (int) asFloat(scope, o);
	}

	public static double asFloat(IScope scope, Object o) {
		return o instanceof Number n ? n.doubleValue() : o instanceof Boolean b ? b ? 1 : 0 : Double.parseDouble(o + "");
	}

	public static boolean asBool(IScope scope, Object o) {
		return o instanceof Number n ? n.doubleValue() != 0 : Boolean.parseBoolean(o + "");
	}
}
