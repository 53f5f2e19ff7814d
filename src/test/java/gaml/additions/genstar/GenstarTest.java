package gaml.additions.genstar;

import static example.Example.*;
import static gama.api.additions.AbstractGamlAdditions.*;
import static org.junit.Assert.*;

import java.util.*;

import org.junit.*;

import espacedev.gaml.extensions.genstar.type.*;
import espacedev.gaml.extensions.genstar.type.GamaPopGenerator.Attribute;
import gama.api.kernel.agent.IAgent;
import gama.api.kernel.species.Population;
import gama.api.runtime.IScope;
import gama.api.types.map.GamaMap;

public class GenstarTest {

	static final String SAMPLE = "stubs/example/sample.csv";
	Random random = new Random(5);
	IScope scope = () -> random;
	Object gen = generator(scope, SAMPLE);
	GamaMap<Object, Object> map = new GamaMap<>();

	@BeforeClass
	public static void load() throws Exception {
		new GamlAdditions().initialize();
	}

	Object field(String name) {
		return FIELDS.get(name).apply(scope, new Object[] { gen });
	}

	List<IAgent> generate(Object... facets) {
		Map<String, Object> all = new HashMap<>(Map.of("species", new Population(), "from", gen, "attributes", Map.of("sex", "Sex", "age", "Age", "gender", "Gender")));
		for (int k = 0; k < facets.length; k += 2) all.put((String) facets[k], facets[k + 1]);
		return (List<IAgent>) run(scope, "generate", all);
	}

	/** The sample holds men under 30 and women over 30 only. */
	static boolean inSample(IAgent person) {
		return person.getAttribute("sex").equals("M") == ((GamaRange) person.getAttribute("age")).min() < 30;
	}

	List<IAgent> people(int n, String wish) {
		return new Population().createAgents(scope, Collections.nCopies(n, Map.of("wish", wish)));
	}

	@Test
	public void registersEverything() {
		assertEquals(List.of(3, 10, 10), List.of(STATEMENTS.size(), FIELDS.size(), OPERATORS.size()));
	}

	@Test
	public void rangeType() {
		gen = TM.get("gen_range").cast(scope, list(2, 9), null, false);
		assertEquals(List.of(2.0, 9.0, gen), List.of(field("min_value"), field("max_value"), TM.get("gen_range").cast(scope, gen, null, false)));
	}

	@Test
	public void generatorFields() {
		assertSame(gen, TM.get("gen_population_generator").cast(scope, gen, null, false));
		assertEquals(Arrays.asList(List.of("Sex", "Age"), "DS", false, null), Arrays.asList(field("demographic_attributes"), field("GOSP_algorithm"), field("ipf"),
				field("spatial_distribution")));
		call(scope, "with_generation_algo", gen, "IS");
		call(scope, "add_marginals", gen, list("Sex"));
		assertEquals(List.of("IS", List.of("Sex"), true), List.of(field("GOSP_algorithm"), field("demogrphic_marginals"), field("ipf")));
	}

	@Test
	public void attributeOperators() {
		map.put("x", 1);
		call(scope, "add_attribute", gen, "A", null, list(1), true);
		call(scope, "add_attribute", gen, "B", null, list(2), "R", null);
		call(scope, "add_attribute", gen, "C", null, list(3), true, "Age", null);
		call(scope, "add_mapper", gen, "M", null, map, true);
		call(scope, "add_mapper", gen, "Sex", null, map);
		Map<String, Attribute> declared = ((GamaPopGenerator) gen).attributes;
		assertEquals(List.of("Sex", "Age", "A", "B", "R", "C", "M"), field("demographic_attributes"));
		assertEquals(List.of(false, true, true, false, false, true, true), declared.values().stream().map(Attribute::ordered).toList());
		assertEquals(Arrays.asList(null, null, null, "R", null, "Age", null), declared.values().stream().map(Attribute::referent).toList());
		assertEquals(List.of(map, List.of("x"), new GamaRange(30, 59)), List.of(declared.get("Sex").mapper(), declared.get("M").values(), declared.get("Age").values().get(2)));
	}

	@Test
	public void generateDrawsSampleRecords() {
		List<IAgent> people = generate();
		assertEquals(8, people.size());
		assertTrue(people.stream().allMatch(GenstarTest::inSample));
	}

	@Test
	public void independentSamplingMixesRecords() {
		assertFalse(generate("generator", "IS", "number", 30).stream().allMatch(GenstarTest::inSample));
	}

	@Test
	public void ipfFitsTheMarginal() {
		gen = generator(scope, SAMPLE, "stubs/example/sex.csv");
		List<IAgent> people = generate();
		assertEquals(20, people.size());
		assertTrue(people.stream().filter(person -> person.getAttribute("sex").equals("M")).count() > 12);
	}

	@Test
	public void mapperFillsTheReferent() {
		map.put("M", "man");
		map.put("F", "woman");
		call(scope, "add_attribute", gen, "Sex", TM.get("string"), list("M", "F"), "Gender", null);
		call(scope, "add_mapper", gen, "Sex", null, map);
		generate().forEach(person -> assertEquals(map.get(person.getAttribute("sex")), person.getAttribute("gender")));
	}

	@Test
	public void failures() {
		assertThrows(IllegalArgumentException.class, () -> generate("generator", "XS"));
		call(scope, "add_marginals", gen, list("Age"));
		assertThrows(IllegalArgumentException.class, () -> generate());
		call(scope, "add_census_file", gen, "missing.csv", "Census", ",", 1, 0);
		assertThrows(IllegalArgumentException.class, () -> generate());
		gen = generator(scope, "missing.csv");
		assertThrows(java.io.UncheckedIOException.class, () -> generate());
		assertThrows(IllegalArgumentException.class, () -> run(scope, "link", Map.of("entities", List.of(), "nests", List.of(nest("a", 0, 1)), "distribution", "far")));
	}

	@Test
	public void localizeMatchesFillsAndWidens() {
		List<IAgent> people = people(3, "M"), nests = List.of(nest("far", 100, 1), nest("near", 10, 1), nest("man", 0, 1));
		run(scope, "localize", Map.of("species", people, "nests", nests, "constraints", List.of("capacity"), "matcher", Map.of("wish", "name"), "mapper",
				Map.of("M", "man"), "max_dist_loc", 10, "step_dist_loc", 5, "nest_attribute", "home"));
		assertEquals(Arrays.asList(nests.get(2), nests.get(1), null), people.stream().map(person -> person.getAttribute("home")).toList());
		assertTrue(nests.get(1).getGeometry().contains(people.get(1).getGeometry()));
	}

	@Test
	public void maxDistPlacesAroundTheNest() {
		IAgent person = people(1, "M").get(0), home = nest("a", 0, 1);
		run(scope, "localize", Map.of("species", person, "nests", List.of(home), "min_dist", 1, "max_dist", 2));
		assertEquals(1.5, home.getGeometry().distance(person.getGeometry()), 0.55);
	}

	@Test
	public void linkByCapacityOrToTheClosest() {
		List<IAgent> people = people(5, "M"), schools = List.of(nest("a", 0, 0), nest("b", 10, 3));
		people.forEach(person -> person.setGeometry(nest("c", 1, 0).getGeometry()));
		run(scope, "link", Map.of("entities", people, "nests", schools, "nest_attribute", "school", "distribution", "capacity", "parameters", Map.of("feature", "capacity")));
		people.forEach(person -> assertSame(schools.get(1), person.getAttribute("school")));
		run(scope, "link", Map.of("entities", people, "nests", schools, "nest_attribute", "school", "distribution", "closest"));
		people.forEach(person -> assertSame(schools.get(0), person.getAttribute("school")));
	}
}
