// Stand-in for the host's AbstractGamlAdditions.
package gama.api.additions;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.*;

import gama.api.gaml.descriptions.IDescription;
import gama.api.gaml.statements.AbstractStatement;
import gama.api.gaml.types.*;
import gama.api.runtime.IScope;
import gama.api.types.list.IList;

public abstract class AbstractGamlAdditions {

	public static final boolean T = true, F = false;
	public static final String[] AS = {};
	public static final int[] AI = {};
	public static final Class<?> SC = IScope.class, S = String.class, LI = IList.class, i = int.class, B = boolean.class;
	public static final Map<String, IType> TM = new HashMap<>(Map.<String, IType> of("int", (s, o, p, c) -> Cast.asInt(s, o), "float",
			(s, o, p, c) -> Cast.asFloat(s, o), "string", (s, o, p, c) -> String.valueOf(o), "bool", (s, o, p, c) -> Cast.asBool(s, o)));
	public static final Map<String, Function<IDescription, AbstractStatement>> STATEMENTS = new HashMap<>();
	public static final Map<String, BiFunction<IScope, Object[], Object>> FIELDS = new HashMap<>(), OPERATORS = new HashMap<>();

	public abstract void initialize() throws SecurityException, NoSuchMethodException;

	protected static String[] S(String... strings) {
		return strings;
	}

	protected static int[] I(int... ints) {
		return ints;
	}

	protected static String[] P(String... facets) {
		return facets;
	}

	protected static String _facet(String name, Object... options) {
		return name;
	}

	protected static void _type(String name, IType type, Class<?> support) {
		TM.put(name, type);
	}

	/**
	 * _symbol keeps only each keyword's constructor and ignores the kind, flags, contexts, facets
	 * and omissible facet, so no facet or context is ever checked here, unlike GAMA, which builds
	 * statement prototypes from these for GAML validation.
	 */
	protected static void _symbol(String[] keywords, Class<?> support, int kind, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7,
			boolean b8, String[] contexts, int[] contextKinds, String[] facets, String omissible, Function<IDescription, AbstractStatement> constructor) {
		for (String keyword : keywords) STATEMENTS.put(keyword, constructor);
	}

	protected static void _field(Class<?> owner, String name, BiFunction<IScope, Object[], Object> getter, Object... options) {
		FIELDS.put(name, getter);
	}

	protected static void _operator(String[] names, Method method, Class<?>[] classes, int[] expected, Class<?> returns, boolean c, int t1, int t2, int t3, int t4,
			BiFunction<IScope, Object[], Object> helper, boolean lazy) {
		// Only the helper is stored, keyed by name plus arity without the scope; GAMA instead
		// keeps typed operator prototypes per signature.
		for (String name : names) OPERATORS.put(name + (method.getParameterCount() - (method.getParameterTypes()[0] == IScope.class ? 1 : 0)), helper);
	}
}
