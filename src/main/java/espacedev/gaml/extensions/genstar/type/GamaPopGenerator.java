/*
 * A mutable specification for a population generator, holding its attributes by name in insertion
 * order, its census files and its marginal names. The adder operators fill it and the generate
 * statement reads it. getMarginalsName returns the live list, while getAttributeName returns a new
 * copy of the names.
 */
package espacedev.gaml.extensions.genstar.type;

import java.util.*;

import gama.api.gaml.types.IType;
import gama.api.types.list.*;

public class GamaPopGenerator {

	/**
	 * An empty values list means cells are cast freely. ordered selects threshold matching on min
	 * or on a number. The mapper fills referent from this attribute's value.
	 */
	public record Attribute(IType type, IList<?> values, boolean ordered, String referent, Map<Object, Object> mapper) {}

	public record CensusFile(String path, String type, String separator, int firstRow, int firstColumn) {}

	public final Map<String, Attribute> attributes = new LinkedHashMap<>();
	public final List<CensusFile> censusFiles = new ArrayList<>();
	public final IList<String> marginals = new GamaList<>();
	/**
	 * Used by generate unless its generator facet is given.
	 */
	public String generationAlgorithm = "DS";
	String pathNestGeometries, spatialDistributionFeature;
	Object spatialDistribution, constraintBuilder;

	public IList<String> getAttributeName() {
		return new GamaList<>(attributes.keySet());
	}

	public String getGenerationAlgorithm() {
		return generationAlgorithm;
	}

	public IList<String> getMarginalsName() {
		return marginals;
	}

	/**
	 * IPF runs whenever at least one marginal is named.
	 */
	public boolean getIPF() {
		return !marginals.isEmpty();
	}

	public String getPathNestGeometries() {
		return pathNestGeometries;
	}

	public String getSpatialDistributionFeature() {
		return spatialDistributionFeature;
	}

	public Object getSpatialDistribution() {
		return spatialDistribution;
	}

	public Object getConstraintBuilder() {
		return constraintBuilder;
	}
}
