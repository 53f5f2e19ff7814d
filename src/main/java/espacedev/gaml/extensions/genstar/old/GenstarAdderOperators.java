/*
 * Static builder operators that change a GamaPopGenerator in place and return the same instance,
 * so calls can be chained. The generate statement later reads the attributes, census files,
 * marginals and algorithm name that they set. Every attribute overload ends in the eight-argument
 * form, which may add a referent attribute by calling itself again. The range and mapper variants
 * work out their value lists before they delegate. Nothing is validated here: census types and
 * algorithm names are checked only when the generate statement runs.
 */
package espacedev.gaml.extensions.genstar.old;

import espacedev.gaml.extensions.genstar.type.*;
import gama.api.additions.AbstractGamlAdditions;
import gama.api.gaml.types.IType;
import gama.api.runtime.IScope;
import gama.api.types.list.*;
import gama.api.types.map.GamaMap;

public class GenstarAdderOperators {

	/**
	 * The stored name is accepted only if it is DS or IS, and the generate statement's generator
	 * facet, when given, overrides it.
	 */
	public static GamaPopGenerator withGenerationAlgo(GamaPopGenerator gen, String algo) {
		gen.generationAlgorithm = algo;
		return gen;
	}

	public static GamaPopGenerator addCensusFile(IScope scope, GamaPopGenerator gen, String path, String type, String separator, int firstRow, int firstColumn) {
		gen.censusFiles.add(new GamaPopGenerator.CensusFile(path, type, separator, firstRow, firstColumn));
		return gen;
	}

	public static GamaPopGenerator addAttribute(IScope scope, GamaPopGenerator gen, String name, IType type, IList values) {
		return addAttribute(scope, gen, name, type, values, false);
	}

	public static GamaPopGenerator addAttribute(IScope scope, GamaPopGenerator gen, String name, IType type, IList values, boolean ordered) {
		return addAttribute(scope, gen, name, type, values, ordered, null, null);
	}

	public static GamaPopGenerator addAttribute(IScope scope, GamaPopGenerator gen, String name, IType type, IList values, String referentName, IType referentType) {
		return addAttribute(scope, gen, name, type, values, false, referentName, referentType);
	}

	public static GamaPopGenerator addAttribute(IScope scope, GamaPopGenerator gen, String name, IType type, IList values, boolean ordered, String referentName,
			IType referentType) {
		// A second call with the same name replaces the attribute, which drops its earlier values
		// and any mapper entries already added.
		gen.attributes.put(name, new GamaPopGenerator.Attribute(type, values, ordered, referentName, new GamaMap<>()));
		// A referent that is not yet known is added as an unordered attribute with an empty value
		// list, so generate casts its cells with referentType instead of matching them.
		return referentName == null || gen.attributes.containsKey(referentName) ? gen : addAttribute(scope, gen, referentName, referentType, new GamaList<>());
	}

	/**
	 * With bounds [18, 30, 60], min 0 and max 100, this builds [0,17], [18,29], [30,59] and
	 * [60,100]. Generate keeps the last range whose min is at most the cell, so the bounds must
	 * rise.
	 */
	public static GamaPopGenerator addAttribute(IScope scope, GamaPopGenerator gen, String name, IList<Integer> bounds, int min, int max) {
		IList<GamaRange> ranges = new GamaList<>();
		for (int bound : bounds) {
			ranges.add(new GamaRange(min, bound - 1));
			min = bound;
		}
		ranges.add(new GamaRange(min, max));
		// The range type is looked up under the name it was registered with, gen_range.
		return addAttribute(scope, gen, name, AbstractGamlAdditions.TM.get("gen_range"), ranges, true);
	}

	public static GamaPopGenerator addMapper(IScope scope, GamaPopGenerator gen, String name, IType type, GamaMap map) {
		return addMapper(scope, gen, name, type, map, false);
	}

	public static GamaPopGenerator addMapper(IScope scope, GamaPopGenerator gen, String name, IType type, GamaMap map, boolean ordered) {
		// A new attribute takes the mapper's keys as its values. For an attribute that already
		// exists, its value list is left as it is.
		if (!gen.attributes.containsKey(name)) addAttribute(scope, gen, name, type, new GamaList<>(map.keySet()), ordered);
		// Later keys overwrite earlier ones. Generate uses the mapper only when the attribute has
		// a referent.
		gen.attributes.get(name).mapper().putAll(map);
		return gen;
	}

	public static GamaPopGenerator addMarginals(IScope scope, GamaPopGenerator gen, IList names) {
		// Duplicates are kept, so a name given twice is fitted twice in each IPF round.
		gen.marginals.addAll(names);
		return gen;
	}
}
