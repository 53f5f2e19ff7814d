// Stand-in for the host's types manager: the types by name.
package gama.api.gaml.types;

import java.util.*;

public class TypesManager {

	public final Map<String, IType> types = new HashMap<>(Map.<String, IType> of("int", (s, o, p, c) -> Cast.asInt(s, o), "float",
			(s, o, p, c) -> Cast.asFloat(s, o), "string", (s, o, p, c) -> String.valueOf(o), "bool", (s, o, p, c) -> Cast.asBool(s, o)));

	public IType get(String name) {
		return types.get(name);
	}
}
