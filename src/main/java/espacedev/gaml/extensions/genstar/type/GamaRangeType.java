/*
 * Casts a list to a range from its first two elements read as floats, so [18, 29] gives min 18 and
 * max 29. Any other object goes through a plain Java cast, so a non-range throws
 * ClassCastException and null passes through.
 */
package espacedev.gaml.extensions.genstar.type;

import java.util.*;

import gama.api.gaml.types.*;
import gama.api.runtime.IScope;

public class GamaRangeType extends GamaType<GamaRange> {

	public GamaRangeType(Map<String, IType> typesManager) {
		super(typesManager);
	}

	public GamaRange cast(IScope scope, Object obj, Object param, boolean copy) {
		// Elements after the second are ignored.
		return obj instanceof List<?> bounds ? new GamaRange(Cast.asFloat(scope, bounds.get(0)), Cast.asFloat(scope, bounds.get(1))) : (GamaRange) obj;
	}
}
