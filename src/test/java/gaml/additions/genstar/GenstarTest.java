package gaml.additions.genstar;

import static example.Example.*;
import static gama.api.additions.AbstractGamlAdditions.*;
import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import espacedev.gaml.extensions.genstar.type.GamaRange;
import gama.api.kernel.agent.IAgent;
import gama.api.types.map.GamaMap;

public class GenstarTest {

	Random random = new Random(5);

	Object field(String name, Object owner) {
		return FIELDS.get(name).apply(null, new Object[] { owner });
	}

	static IAgent nestOf(IAgent person, String attribute) {
		return (IAgent) person.getAttribute(attribute);
	}

	@Test
	public void registersTypesFieldsAndOperators() throws Exception {
		new GamlAdditions().initialize();
		Object range = TM.get("gen_range").cast(null, list(2, 9), null, false), gen = TM.get("gen_population_generator").cast(null, null, null, false);
		call(null, "with_generation_algo", gen, "IS");
		call(null, "add_marginals", gen, list("A"));
		call(null, "add_attribute", gen, "A", null, list(1));
		call(null, "add_attribute", gen, "B", null, list(), true, "A", null);
		call(null, "add_attribute", gen, "C", null, list(), "R", null);
		call(null, "add_mapper", gen, "D", null, new GamaMap<>(), true);
		assertEquals(Arrays.asList(3, 10, 10, 2.0, 9.0, List.of("A", "B", "C", "R", "D"), "IS", List.of("A"), true, null), Arrays.asList(STATEMENTS.size(),
				FIELDS.size(), OPERATORS.size(), field("min_value", range), field("max_value", range), field("demographic_attributes", gen),
				field("GOSP_algorithm", gen), field("demogrphic_marginals", gen), field("ipf", gen), field("spatial_distribution", gen)));
		assertSame(gen, TM.get("gen_population_generator").cast(null, gen, null, false));
	}

	@Test
	public void peopleAreDrawnFittedHousedAndLinked() throws Exception {
		new GamlAdditions().initialize();
		List<IAgent> people = populate(() -> random, "stubs/example/sample.csv", "stubs/example/sex.csv");
		assertEquals(20, people.size());
		assertTrue(people.stream().filter(person -> person.getAttribute("sex").equals("M")).count() > 12);
		for (IAgent person : people) {
			assertEquals(person.getAttribute("sex").equals("M"), ((GamaRange) person.getAttribute("age")).min() < 30);
			assertTrue(nestOf(person, "home").getGeometry().contains(person.getGeometry()));
			assertTrue(people.stream().filter(other -> nestOf(other, "home") == nestOf(person, "home")).count() <= 5);
			assertTrue(nestOf(person, "school").getGeometry().distance(person.getGeometry()) < 10);
		}
	}
}
