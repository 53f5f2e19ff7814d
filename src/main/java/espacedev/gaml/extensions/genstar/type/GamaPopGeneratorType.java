/*
 * The GAML type for generators. A cast returns the object itself if it is already a
 * GamaPopGenerator and otherwise a new empty one, ignoring param and copy.
 */
package espacedev.gaml.extensions.genstar.type;

import java.util.Map;

import gama.api.gaml.types.*;
import gama.api.runtime.IScope;

public class GamaPopGeneratorType extends GamaType<GamaPopGenerator> {

	public GamaPopGeneratorType(Map<String, IType> typesManager) {
		super(typesManager);
	}

	/**
	 * Casting null, or any other value, therefore starts a new generator instead of failing.
	 */
	public GamaPopGenerator cast(IScope scope, Object obj, Object param, boolean copy) {
		return obj instanceof GamaPopGenerator gen ? gen : new GamaPopGenerator();
	}
}
