/*
 * Assigns each agent a nest agent and, while places is true, moves the agent to a random point in
 * that nest or in a ring around it. Nests are weighted once by the distribution facet. For each
 * agent, the candidates are the nests that pass the matcher and are not yet full. When none are
 * left, the search widens by distance. The closest candidate is then taken, or one is drawn by
 * weight through GenerateStatement.draw. Counts toward capacity are kept only within one
 * execution.
 */
package espacedev.gaml.extensions.genstar.statement;

import java.util.*;

import org.locationtech.jts.geom.*;

import gama.api.gaml.descriptions.IDescription;
import gama.api.gaml.statements.AbstractStatement;
import gama.api.gaml.types.Cast;
import gama.api.kernel.agent.IAgent;
import gama.api.runtime.IScope;

public class LocaliseStatement extends AbstractStatement {

	/**
	 * SpatialLinkerStatement clears this so that agents are linked but keep their geometry.
	 */
	boolean places = true;

	public LocaliseStatement(IDescription desc) {
		super(desc);
	}

	protected Object privateExecuteIn(IScope scope) {
		// A single agent is wrapped in a list. The entities facet is used only when species is
		// absent.
		Object species = getFacetValue(scope, "species", getFacetValue(scope, "entities", null));
		List<IAgent> agents = species instanceof IAgent agent ? List.of(agent) : (List<IAgent>) species, nests = getFacetValue(scope, "nests", null);
		// The feature facet falls back to the feature entry of a parameters map.
		String distribution = getFacetValue(scope, "distribution", "uniform"), feature = getFacetValue(scope, "feature",
				(String) getFacetValue(scope, "parameters", Map.of()).get("feature"));
		Map<IAgent, Double> weights = new LinkedHashMap<>();
		// An unknown distribution throws before any agent is placed.
		for (IAgent nest : nests) weights.put(nest, switch (distribution) {
			case "uniform", "closest" -> 1.0;
			case "area" -> nest.getGeometry().getArea();
			case "capacity" -> Cast.asFloat(scope, nest.getAttribute(feature));
			default -> throw new IllegalArgumentException("Unknown distribution " + distribution);
		});
		List<String> constraints = getFacetValue(scope, "constraints", List.of());
		Map<String, String> matcher = getFacetValue(scope, "matcher", Map.of());
		Map<?, ?> mapper = getFacetValue(scope, "mapper", null);
		Object maxDist = getFacetValue(scope, "max_dist", null);
		String nestAttribute = getFacetValue(scope, "nest_attribute", null);
		double maxDistLoc = Cast.asFloat(scope, getFacetValue(scope, "max_dist_loc", 0)), step = Cast.asFloat(scope, getFacetValue(scope, "step_dist_loc", maxDistLoc));
		Map<IAgent, Integer> received = new HashMap<>();
		// A nest is full once its count reaches any constraint attribute's value; capacity 5 fills
		// after five agents. With no constraints, a nest is never full.
		java.util.function.Predicate<IAgent> full = nest -> constraints.stream().anyMatch(c -> received.getOrDefault(nest, 0) >= Cast.asFloat(scope, nest.getAttribute(c)));
		for (IAgent agent : agents) {
			// The matcher maps agent attributes to nest attributes, and the mapper, if given,
			// translates the agent's value first. An empty matcher matches every nest.
			List<IAgent> matched = nests.stream().filter(nest -> matcher.keySet().stream().allMatch(key -> Objects.equals(nest.getAttribute(matcher.get(key)),
					mapper == null ? agent.getAttribute(key) : mapper.get(agent.getAttribute(key))))).toList();
			Map<IAgent, Double> candidates = new LinkedHashMap<>(weights);
			candidates.keySet().removeIf(nest -> full.test(nest) || !matched.contains(nest));
			// This tries distances step, 2·step, and so on up to max_dist_loc, keeping non-full
			// nests within that distance of any matched nest. With step 100 and max 250 it tries
			// 100 and then 200. The default max of 0 turns widening off.
			for (double d = step; candidates.isEmpty() && d > 0 && d <= maxDistLoc; d += step) {
				double within = d;
				candidates.putAll(weights);
				candidates.keySet().removeIf(nest -> full.test(nest) || matched.stream().noneMatch(m -> m.getGeometry().isWithinDistance(nest.getGeometry(), within)));
			}
			IAgent nest = distribution.equals("closest") ? candidates.keySet().stream()
					.min(Comparator.comparingDouble(n -> n.getGeometry().distance(agent.getGeometry()))).orElse(null) : GenerateStatement.draw(scope, candidates);
			// An agent with no candidate keeps no nest link and is not moved.
			if (nest == null) continue;
			received.merge(nest, 1, Integer::sum);
			if (nestAttribute != null) agent.setAttribute(nestAttribute, nest);
			if (!places) continue;
			Geometry area = nest.getGeometry();
			// The area becomes the ring between the min_dist and max_dist buffers. With min_dist
			// 0, the nest itself is cut out.
			if (maxDist != null) area = area.buffer(Cast.asFloat(scope, maxDist)).difference(area.buffer(Cast.asFloat(scope, getFacetValue(scope, "min_dist", 0))));
			Envelope box = area.getEnvelopeInternal();
			Point point;
			// Points are drawn uniformly in the bounding box and rejected until one falls inside,
			// so the number of tries grows as the area fills less of its box.
			do point = area.getFactory().createPoint(new Coordinate(box.getMinX() + scope.getRandom().nextDouble() * box.getWidth(),
					box.getMinY() + scope.getRandom().nextDouble() * box.getHeight()));
			while (!area.contains(point));
			agent.setGeometry(point);
		}
		return agents;
	}
}
