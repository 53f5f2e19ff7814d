// Stand-in for the host's GamaType.
package gama.api.gaml.types;

public abstract class GamaType<T> implements IType {

	protected GamaType(java.util.Map<String, IType> typesManager) {}
}
