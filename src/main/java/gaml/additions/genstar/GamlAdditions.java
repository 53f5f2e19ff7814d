/*
 * Registers the GenStar extensions with the GAML runtime: two types, three statements, read-only
 * fields on those types, and operators that configure a population generator. initialize runs the
 * four registration steps in a fixed order: types, statements, fields, then operators. The fields
 * and operators all name GamaPopGenerator or GamaRange as their receiver class. Each operator
 * pairs a reflective Method found with getMethod on GenstarAdderOperators with a lambda that
 * unpacks the args array into the same static call.
 */
package gaml.additions.genstar;

import espacedev.gaml.extensions.genstar.old.GenstarAdderOperators;
import espacedev.gaml.extensions.genstar.statement.GenerateStatement;
import espacedev.gaml.extensions.genstar.statement.LocaliseStatement;
import espacedev.gaml.extensions.genstar.statement.SpatialLinkerStatement;
import espacedev.gaml.extensions.genstar.type.GamaPopGenerator;
import espacedev.gaml.extensions.genstar.type.GamaPopGeneratorType;
import espacedev.gaml.extensions.genstar.type.GamaRange;
import espacedev.gaml.extensions.genstar.type.GamaRangeType;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.gaml.types.Cast;
import gama.api.gaml.types.IType;
import gama.api.types.list.IList;
import gama.api.types.map.GamaMap;

/**
 * Holds no fields of its own; every registration goes through the helpers inherited from
 * AbstractGamlAdditions.
 */
public class GamlAdditions extends AbstractGamlAdditions {

	/**
	 * initializeOperator runs last, so if a getMethod lookup fails there, the exception escapes
	 * from here after types, statements and fields are registered. The operators registered before
	 * the failing lookup are kept.
	 */
	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		this.initializeType();
		this.initializeSymbol();
		this.initializeVars();
		this.initializeOperator();
	}

	/**
	 * Binds each GAML type name to a type object built from TM and to the Java class its values
	 * use. The fields and operators below use these same classes as receivers.
	 */
	public void initializeType() {

		// ---GenStar---//
		_type("gen_population_generator", new GamaPopGeneratorType(TM),
				GamaPopGenerator.class);
		// The min_value and max_value fields registered in initializeVars read from the GamaRange
		// instances that back gen_range.
		_type("gen_range",  new GamaRangeType(TM),
				GamaRange.class);
		
	}


	/**
	 * Each statement passes its Java class, a facet list built with P and _facet, and the name of
	 * one facet given after P. It also passes a constructor lambda that the runtime calls with x
	 * to build the statement object.
	 */
	public void initializeSymbol() {
		// ---GenStar---//

	    _symbol(S("generate"), 
	            GenerateStatement.class, 
	            11, 
	            T, T, T, T, T, T, F, F, AS, 
	            I(3, 11), 
	            P(
	                    _facet("species", I(14, 11), 0, 0, AS, T, F, F), 
	                    _facet("from", I(0), 0, 0, AS, F, F, F), 
	                    _facet("attributes", I(10), 0, 0, AS, F, F, F), 
	                    _facet("number", I(1), 0, 0, AS, T, F, F), 
	                    _facet("generator", I(4), 0, 0, AS, T, F, F) 
	                    ), 
	            "species", 
	            x -> new GenerateStatement(x));
	    
	    // Declares twelve facets and builds a LocaliseStatement from x. Scripts use the keyword
	    // localize as registered here, not the class name.
	    _symbol(S("localize"), 
	            LocaliseStatement.class, 
	            11, 
	            T, T, T, T, T, T, F, F, AS, 
	            I(3, 11), 
	            P(
	                    _facet("species", I(14, 11, 16), 0, 0, AS, F, F, F), 
	                    _facet("nests", I(16, 14), 0, 0, AS, F, F, F), 
	                    _facet("max_dist_loc", I(2), 0, 0, AS, T, F, F), 
	                    _facet("step_dist_loc", I(2), 0, 0, AS, T, F, F), 
	                    _facet("nest_attribute", I(4), 0, 0, AS, T, F, F), 
	                    _facet("distribution", I(4), 0, 0, AS, T, F, F), 
	                    _facet("min_dist", I(2), 0, 0, AS, T, F, F), 
	                    _facet("max_dist", I(2), 0, 0, AS, T, F, F), 
	                    _facet("matcher", I(10), 0, 0, AS, T, F, F), 
	                    _facet("mapper", I(10), 0, 0, AS, T, F, F), 
	                    _facet("constraints", I(5), 0, 0, AS, T, F, F), 
	                    _facet("feature", I(4), 0, 0, AS, T, F, F)
	                    
	                    ), 
	            "name", 
	            x -> new LocaliseStatement(x));
	    
	    // Declares five facets and builds a SpatialLinkerStatement from x. Its entities and nests
	    // facets use I(16), the same code that localize's nests facet lists first.
	    _symbol(S("link"), 
	            SpatialLinkerStatement.class, 
	            11, 
	            T, T, T, T, T, T, F, F, AS, 
	            I(3, 11), 
	            P(
	                    _facet("entities", I(16), 0, 0, AS, F, F, F), 
	                    _facet("nests", I(16), 0, 0, AS, F, F, F), 
	                    _facet("nest_attribute", I(4), 0, 0, AS, F, F, F), 
	                    _facet("distribution", I(4), 0, 0, AS, T, F, F), 
	                    _facet("parameters", I(10), 0, 0, AS, T, F, F)                    
	                    ), 
	            "name", 
	            x -> new SpatialLinkerStatement(x));
	    
	                

	}

	/**
	 * Each getter casts args[0], the receiver, to the class given as the first argument of _field.
	 * If a field's registered class and its lambda's cast disagree, reading the field throws
	 * ClassCastException.
	 */
	public void initializeVars() {

		
		// Reads getAttributeName from the generator. Across the field calls here, the value before
		// the receiver class always equals the one after it. This is the only field with a nonzero
		// value after that pair.
		_field(GamaPopGenerator.class,
				"demographic_attributes", 
				(s,args) -> ((GamaPopGenerator) (args[0])).getAttributeName(),
				5,
				GamaPopGenerator.class, 5, 4, 0);

		_field(GamaPopGenerator.class,
				"GOSP_algorithm", 
				(s,args) -> ((GamaPopGenerator) (args[0])).getGenerationAlgorithm(),
				4,
				GamaPopGenerator.class, 4, 0, 0);
		
		// Scripts reach this field by the exact string registered here, demogrphic_marginals,
		// spelled as it stands.
		_field(GamaPopGenerator.class,
				"demogrphic_marginals", 
				(s,args) -> ((GamaPopGenerator) (args[0])).getMarginalsName(),
				-200,
				GamaPopGenerator.class, -200, 0, 0);
		
		_field(GamaPopGenerator.class,
				"ipf", 
				(s,args) -> ((GamaPopGenerator) (args[0])).getIPF(),
				3,
				GamaPopGenerator.class, 3, 0, 0);
		
		// Registered as Nests_geometries, capital N included; the getter returns
		// getPathNestGeometries.
		_field(GamaPopGenerator.class,
				"Nests_geometries", 
				(s,args) -> ((GamaPopGenerator) (args[0])).getPathNestGeometries(),
				4,
				GamaPopGenerator.class, 4, 0, 0);
		
		_field(GamaPopGenerator.class,
				"distribution_feature", 
				(s,args) -> ((GamaPopGenerator) (args[0])).getSpatialDistributionFeature(),
				4,
				GamaPopGenerator.class, 4, 0, 0);
		
		
		// This field and spatial_constraints expose the generator's spatial distribution and its
		// constraint builder, with 0 in every numeric slot.
		_field(GamaPopGenerator.class,
				"spatial_distribution",
				(s,args) -> ((GamaPopGenerator) (args[0])).getSpatialDistribution(),
				0,
				GamaPopGenerator.class, 0, 0, 0);
		
		_field(GamaPopGenerator.class,
				"spatial_constraints",
				(s,args) -> ((GamaPopGenerator) (args[0])).getConstraintBuilder(),
				0,
				GamaPopGenerator.class, 0, 0, 0);
		
		// min_value and max_value read the two bounds of a GamaRange and share the same numeric
		// codes.
		_field(GamaRange.class,
				"min_value", 
				(s,args) -> ((GamaRange) (args[0])).getMin(),
				2,
				GamaRange.class, 2, 0, 0);
		
		_field(GamaRange.class,
				"max_value", 
				(s,args) -> ((GamaRange) (args[0])).getMax(),
				2,
				GamaRange.class, 2, 0, 0);
		
	}


	/**
	 * Each operator's arguments reach its lambda as an Object array in operand order, with args[0]
	 * always the generator. Integer and boolean operands are converted with Cast.asInt or
	 * Cast.asBool using the scope s. Every other operand is a plain Java cast, which throws
	 * ClassCastException if the value has another class.
	 */
	public void initializeOperator() throws SecurityException, NoSuchMethodException {
		

		// Targets the addAttribute overload ending in LI, i, i. The lambda treats args[2] as an
		// IList of Integer and converts args[3] and args[4] to int, so those two positions must
		// stay i in the getMethod list.
		_operator(S("add_range_attribute"), 
	      			GenstarAdderOperators.class.getMethod("addAttribute", SC, 
	      					GamaPopGenerator.class, 
	      					S,
	      					LI,
	      					i,
	      					i), 
	      			null, 
	      			AI, 
	      			GamaPopGenerator.class, 
	      			T, 
	      			-13, 
	      			-13, 
	      			-13, 
	      			-13,
	      			(s, args) -> GenstarAdderOperators.addAttribute(s, (GamaPopGenerator) args[0], (String) args[1], (IList<Integer>) args[2], Cast.asInt(s ,args[3]), Cast.asInt(s ,args[4])), 
	      			false);
		
		// add_mapper is registered twice: here with a fifth operand converted by Cast.asBool, and
		// again further down without it. The two forms differ only in that trailing operand.
		_operator(S("add_mapper"), 
      			GenstarAdderOperators.class.getMethod("addMapper", SC, 
      					GamaPopGenerator.class, 
      					S,
      					IType.class,
      					GamaMap.class,
      					B), 
      			null, 
      			AI, 
      			GamaPopGenerator.class, 
      			T, 
      			-13, 
      			-13, 
      			-13, 
      			-13,
      			(s, args) -> GenstarAdderOperators.addMapper(s, (GamaPopGenerator) args[0], (String) args[1], (IType) args[2], (GamaMap) args[3], Cast.asBool(s, args[4])), 
      			false);
		
		// add_attribute has four overloads in this method, told apart only by operand count and
		// classes: (name, type, values), then with a boolean, with a name and type, or with a
		// boolean, name and type. In each lambda, the casts and args indices must follow its
		// getMethod parameter list in the same order.
		_operator(S("add_attribute"), 
      			GenstarAdderOperators.class.getMethod("addAttribute", SC, 
      					GamaPopGenerator.class, 
      					S,
      					IType.class,
      					LI), 
      			null, 
      			AI, 
      			GamaPopGenerator.class, 
      			T, 
      			-13, 
      			-13, 
      			-13, 
      			-13,
      			(s, args) -> GenstarAdderOperators.addAttribute(s, (GamaPopGenerator) args[0], (String) args[1], (IType) args[2], (IList) args[3]), 
      			false);
		
		// The four-operand add_mapper, which passes the GamaMap at args[3] straight through with
		// no conversion.
		_operator(S("add_mapper"), 
      			GenstarAdderOperators.class.getMethod("addMapper", SC, 
      					GamaPopGenerator.class, 
      					S,
      					IType.class,
      					GamaMap.class), 
      			null, 
      			AI, 
      			GamaPopGenerator.class, 
      			T, 
      			-13, 
      			-13, 
      			-13, 
      			-13, 
      			(s, args) -> GenstarAdderOperators.addMapper(s, (GamaPopGenerator) args[0], (String) args[1], (IType) args[2], (GamaMap) args[3]), 
      			false);
		
		// The longest overload, with seven operands. The boolean at args[4] is converted, then
		// args[5] and args[6] are cast to String and IType.
		_operator(S("add_attribute"), 
            GenstarAdderOperators.class.getMethod("addAttribute", SC, 
                    GamaPopGenerator.class, 
                    S,
                    IType.class,
                    LI,
                    B,
                    S,
                    IType.class), 
            null, 
            AI, 
            GamaPopGenerator.class, 
            T, 
            -13, 
            -13, 
            -13, 
            -13, 
            (s, args) -> GenstarAdderOperators.addAttribute(s, (GamaPopGenerator) args[0], (String) args[1], (IType) args[2], (IList) args[3], Cast.asBool(s, args[4]), (String) args[5], (IType) args[6]), 
            false);
			
		// Unlike every other operator here, this target takes no scope. getMethod omits SC, and
		// the lambda ignores s and passes only the generator and the String operand.
		_operator(S("with_generation_algo"), 
      			GenstarAdderOperators.class.getMethod("withGenerationAlgo", 
      					GamaPopGenerator.class, 
      					S
      					), 
      			null, 
      			AI, 
      			GamaPopGenerator.class, 
      			T, 
      			-13, 
      			-13, 
      			-13, 
      			-13, 
      			(s, args) -> GenstarAdderOperators.withGenerationAlgo((GamaPopGenerator) args[0], (String) args[1]), 
      			false);
		
		_operator(S("add_attribute"), 
            GenstarAdderOperators.class.getMethod("addAttribute", SC, 
                    GamaPopGenerator.class, 
                    S,
                    IType.class,
                    LI,
                    S,
                    IType.class), 
            null, 
            AI, 
            GamaPopGenerator.class, 
            T, 
            -13, 
            -13, 
            -13, 
            -13, 
            (s, args) -> GenstarAdderOperators.addAttribute(s, (GamaPopGenerator) args[0], (String) args[1], (IType) args[2], (IList) args[3], (String) args[4], (IType) args[5]), 
            false);
         

        		
		// Takes three String operands followed by two integers converted with Cast.asInt. The
		// lambda reads args[1] through args[5] in the same order as the getMethod list, so adding
		// or moving a parameter means shifting both.
		_operator(S("add_census_file"), 
      			GenstarAdderOperators.class.getMethod("addCensusFile", SC, 
      					GamaPopGenerator.class, 
      					S,
      					S,
      					S,
      					i,
      					i
      					), 
      			null, 
      			AI, 
      			GamaPopGenerator.class, 
      			T, 
      			-13, 
      			-13, 
      			-13, 
      			-13, 
      			(s, args) -> GenstarAdderOperators.addCensusFile(s, (GamaPopGenerator) args[0], (String) args[1] , (String) args[2], (String) args[3], Cast.asInt(s ,args[4]), Cast.asInt(s ,args[5])), 
      			false);

		// The only add_attribute form ending in a boolean. It differs from the four-operand form
		// only by that converted fifth operand at args[4].
		_operator(S("add_attribute"), 
            GenstarAdderOperators.class.getMethod("addAttribute", SC, 
                    GamaPopGenerator.class, 
                    S,
                    IType.class,
                    LI,
                    B), 
            null, 
            AI, 
            GamaPopGenerator.class, 
            T, 
            -13, 
            -13, 
            -13, 
            -13, 
            (s, args) -> GenstarAdderOperators.addAttribute(s, (GamaPopGenerator) args[0], (String) args[1], (IType) args[2], (IList) args[3], Cast.asBool(s, args[4])), 
            false);

		// The only operator here whose flag after the receiver class is F rather than T. The
		// lambda passes args[1] as a raw IList, without converting its elements.
		_operator(S("add_marginals"), 
				GenstarAdderOperators.class.getMethod("addMarginals", SC, 
						GamaPopGenerator.class, 
				LI), 
						null, 
						AI, 
						GamaPopGenerator.class, 
						F, 
						-13, 
						-13, 
						-13, 
						-13, 
						(s, args) -> GenstarAdderOperators.addMarginals(s, (GamaPopGenerator) args[0],(IList) args[1]), 
						false);
		
		
	}

	}
