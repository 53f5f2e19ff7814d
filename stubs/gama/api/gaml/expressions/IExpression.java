// Stand-in for the host's IExpression.
package gama.api.gaml.expressions;

public interface IExpression {

	Object value(gama.api.runtime.IScope scope);
}
