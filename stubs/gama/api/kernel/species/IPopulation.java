// Stand-in for the host's IPopulation, with a population.
package gama.api.kernel.species;

import java.util.*;

import gama.api.kernel.agent.IAgent;
import gama.api.runtime.IScope;
import gama.api.types.list.*;

public interface IPopulation extends IList<IAgent> {

	/**
	 * Unlike GAMA, no agent initialization or scheduling runs here.
	 */
	default IList<IAgent> createAgents(IScope scope, List<? extends Map<String, Object>> initialValues) {
		IList<IAgent> created = new GamaList<>(initialValues.stream().map(IAgent.MapAgent::new).toList());
		addAll(created);
		return created;
	}

	class Population extends GamaList<IAgent> implements IPopulation {}
}
