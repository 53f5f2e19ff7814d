// Stand-in for the host's IType.
package gama.api.gaml.types;

import gama.api.runtime.IScope;

public interface IType {

	Object cast(IScope scope, Object obj, Object param, boolean copy);
}
