// Stand-in for the host: generates, houses and links people from census CSVs.
package example;

import static gama.api.additions.AbstractGamlAdditions.*;

import java.util.*;

import org.locationtech.jts.geom.*;

import gama.api.kernel.agent.IAgent;
import gama.api.kernel.species.IPopulation.Population;
import gama.api.runtime.IScope;
import gama.api.types.list.*;
import gaml.additions.genstar.GamlAdditions;

public class Example {

	public static void main(String[] args) throws Exception {
		new GamlAdditions().initialize();
		Random random = new Random(1);
		for (IAgent person : populate(() -> random, args)) System.out.println(person + " at " + person.getGeometry());
	}

	public static List<IAgent> populate(IScope scope, String... files) {
		Object gen = TM.get("gen_population_generator").cast(scope, null, null, false);
		call(scope, "with_generation_algo", gen, "DS");
		call(scope, "add_census_file", gen, files[0], "Sample", ",", 1, 0);
		call(scope, "add_attribute", gen, "Sex", TM.get("string"), list("M", "F"));
		call(scope, "add_range_attribute", gen, "Age", list(18, 30, 60), 0, 100);
		if (files.length > 1) {
			call(scope, "add_census_file", gen, files[1], "ContingencyTable", ",", 1, 0);
			call(scope, "add_marginals", gen, list("Sex"));
		}
		List<IAgent> people = new Population(), homes = new ArrayList<>(), schools = new ArrayList<>();
		for (int k = 0; k < 4; k++) {
			homes.add(nest("home" + k, 10 * k, 5));
			schools.add(nest("school" + k, 30 * k, 100));
		}
		run(scope, "generate", Map.of("species", people, "from", gen, "attributes", Map.of("sex", "Sex", "age", "Age")));
		run(scope, "localize", Map.of("species", people, "nests", homes, "constraints", list("capacity"), "nest_attribute", "home"));
		run(scope, "link", Map.of("entities", people, "nests", schools, "nest_attribute", "school", "distribution", "closest"));
		return people;
	}

	static void call(IScope scope, String operator, Object... operands) {
		OPERATORS.get(operator + operands.length).apply(scope, operands);
	}

	static void run(IScope scope, String keyword, Map<String, Object> facets) {
		STATEMENTS.get(keyword).apply(name -> facets.containsKey(name) ? s -> facets.get(name) : null).executeOn(scope);
	}

	static <E> IList<E> list(E... values) {
		return new GamaList<>(List.of(values));
	}

	static IAgent nest(String name, double x, int capacity) {
		IAgent nest = new IAgent.MapAgent(Map.of("name", name, "capacity", capacity));
		nest.setGeometry(new GeometryFactory().toGeometry(new Envelope(x, x + 8, 0, 8)));
		return nest;
	}
}
