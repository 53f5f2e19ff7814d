// Stand-in for the host's types manager: the types by name.
package gama.api.gaml.types;

public class TypesManager extends java.util.HashMap<String, IType> {

	public TypesManager() {
		put("int", (s, o, p, c) -> Cast.asInt(s, o));
		put("float", (s, o, p, c) -> Cast.asFloat(s, o));
		put("string", (s, o, p, c) -> String.valueOf(o));
		put("bool", (s, o, p, c) -> Cast.asBool(s, o));
	}
}
