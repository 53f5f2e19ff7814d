// Stand-in for the host's populations: they create map-backed agents.
package gama.api.kernel.species;

import java.util.*;

import gama.api.kernel.agent.*;
import gama.api.runtime.IScope;
import gama.api.types.list.*;

public class Population extends GamaList<IAgent> implements IPopulation {

	public IList<IAgent> createAgents(IScope scope, List<? extends Map<String, Object>> initialValues) {
		IList<IAgent> created = new GamaList<>();
		for (Map<String, Object> values : initialValues) created.add(new MapAgent(values));
		addAll(created);
		return created;
	}
}
