package espacedev.gaml.extensions.genstar.statement;

import java.util.*;

import gama.api.gaml.descriptions.IDescription;
import gama.api.gaml.statements.AbstractStatement;
import gama.api.kernel.agent.IAgent;
import gama.api.runtime.IScope;

public class SpatialLinkerStatement extends AbstractStatement {

	public SpatialLinkerStatement(IDescription desc) {
		super(desc);
	}

	protected Object privateExecuteIn(IScope scope) {
		List<IAgent> entities = getFacetValue(scope, "entities", null), nests = getFacetValue(scope, "nests", null);
		String distribution = getFacetValue(scope, "distribution", "uniform");
		Map<IAgent, Double> weights = distribution.equals("closest") ? null
				: LocaliseStatement.weights(scope, nests, distribution, (String) getFacetValue(scope, "parameters", Map.of()).get("feature"));
		for (IAgent entity : entities) entity.setAttribute(getFacetValue(scope, "nest_attribute", null), weights != null ? GenerateStatement.draw(scope, weights)
				: nests.stream().min(Comparator.comparingDouble(nest -> nest.getGeometry().distance(entity.getGeometry()))).get());
		return entities;
	}
}
