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

	@Test
	public void registrationsReadWhatTheOperatorsSet() throws Exception {
		new GamlAdditions().initialize();
		Object gen = TM.get("gen_population_generator").cast(null, null, null, false), range = TM.get("gen_range").cast(null, list(2, 9), null, false);
		call(null, "with_generation_algo", gen, "IS");
		call(null, "add_attribute", gen, "A", null, list(), true, "R", null);
		call(null, "add_mapper", gen, "B", null, new GamaMap<>());
		call(null, "add_marginals", gen, list("A"));
		assertEquals(List.of(3, 10, 10, List.of("A", "R", "B"), "IS", List.of("A"), true, 2.0, 9.0), List.of(STATEMENTS.size(), FIELDS.size(), OPERATORS.size(),
				field("demographic_attributes", gen), field("GOSP_algorithm", gen), field("demogrphic_marginals", gen), field("ipf", gen), field("min_value", range),
				field("max_value", range)));
	}

	static Object field(String name, Object owner) {
		return FIELDS.get(name).apply(null, new Object[] { owner });
	}

	@Test
	public void peopleAreDrawnFittedHousedAndLinked() throws Exception {
		new GamlAdditions().initialize();
		Random random = new Random(5);
		List<IAgent> people = populate(() -> random, "stubs/example/sample.csv", "stubs/example/sex.csv");
		assertTrue(people.size() == 20 && people.stream().filter(person -> person.getAttribute("sex").equals("M")).count() > 12);
		for (IAgent person : people) {
			IAgent home = (IAgent) person.getAttribute("home");
			assertEquals(person.getAttribute("sex").equals("M"), ((GamaRange) person.getAttribute("age")).min() < 30);
			assertTrue(home.getGeometry().contains(person.getGeometry()) && people.stream().filter(other -> other.getAttribute("home") == home).count() <= 5);
			assertTrue(((IAgent) person.getAttribute("school")).getGeometry().distance(person.getGeometry()) < 10);
		}
	}
}
