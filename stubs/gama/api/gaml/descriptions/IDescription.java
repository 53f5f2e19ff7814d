// Stand-in for the host's IDescription.
package gama.api.gaml.descriptions;

public interface IDescription {

	gama.api.gaml.expressions.IExpression getFacetExpr(String name);
}
