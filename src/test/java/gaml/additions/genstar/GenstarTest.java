/*
 * An end-to-end test that runs Example.populate with a seeded Random on a sample file and a sex
 * contingency table. It expects 20 people with a male majority, and men to be exactly those whose
 * age range starts below 30. Each person must lie inside a home shared by at most five people and
 * within distance 10 of their school.
 */
package gaml.additions.genstar;

import static example.Example.*;
import static gama.api.additions.AbstractGamlAdditions.*;
import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import gama.api.kernel.agent.IAgent;

public class GenstarTest {

	@Test
	public void peopleAreDrawnFittedHousedAndLinked() throws Exception {
		new GamlAdditions().initialize();
		Random random = new Random(5);
		// The lambda serves as the IScope, because that interface has a single method.
		List<IAgent> people = populate(() -> random, "stubs/example/sample.csv", "stubs/example/sex.csv");
		// With the seed fixed, the draw sequence and therefore these counts are repeatable.
		assertTrue(people.size() == 20 && people.stream().filter(person -> person.getAttribute("sex").equals("M")).count() > 12);
		for (IAgent person : people) {
			IAgent home = (IAgent) person.getAttribute("home");
			assertEquals(person.getAttribute("sex").equals("M"), (double) FIELDS.get("min_value").apply(null, new Object[] { person.getAttribute("age") }) < 30);
			assertTrue(home.getGeometry().contains(person.getGeometry()) && people.stream().filter(other -> other.getAttribute("home") == home).count() <= 5);
			assertTrue(((IAgent) person.getAttribute("school")).getGeometry().distance(person.getGeometry()) < 10);
		}
	}
}
