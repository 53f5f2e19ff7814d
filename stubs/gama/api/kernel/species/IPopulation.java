// Stand-in for the host's IPopulation.
package gama.api.kernel.species;

import java.util.*;

import gama.api.kernel.agent.IAgent;
import gama.api.runtime.IScope;
import gama.api.types.list.IList;

public interface IPopulation extends IList<IAgent> {

	IList<IAgent> createAgents(IScope scope, List<? extends Map<String, Object>> initialValues);
}
