// Stand-in for the host's AbstractStatement.
package gama.api.gaml.statements;

import gama.api.gaml.descriptions.IDescription;
import gama.api.runtime.IScope;

public abstract class AbstractStatement {

	final IDescription description;

	public AbstractStatement(IDescription desc) {
		description = desc;
	}

	public <T> T getFacetValue(IScope scope, String name, T defaultValue) {
		var expr = description.getFacetExpr(name);
		return expr == null ? defaultValue : (T) expr.value(scope);
	}

	public Object executeOn(IScope scope) {
		return privateExecuteIn(scope);
	}

	protected abstract Object privateExecuteIn(IScope scope);
}
