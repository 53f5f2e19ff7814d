package espacedev.gaml.extensions.genstar.statement;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import espacedev.gaml.extensions.genstar.type.*;
import espacedev.gaml.extensions.genstar.type.GamaPopGenerator.*;
import gama.api.gaml.descriptions.IDescription;
import gama.api.gaml.statements.AbstractStatement;
import gama.api.gaml.types.Cast;
import gama.api.kernel.species.IPopulation;
import gama.api.runtime.IScope;

public class GenerateStatement extends AbstractStatement {

	static final int IPF_ROUNDS = 20;

	public GenerateStatement(IDescription desc) {
		super(desc);
	}

	@Override
	protected Object privateExecuteIn(IScope scope) {
		GamaPopGenerator gen = getFacetValue(scope, "from", null);
		Map<Map<String, Object>, Double> samples = new LinkedHashMap<>(), tables = new LinkedHashMap<>();
		for (CensusFile file : gen.censusFiles) read(scope, gen, file, file.type().equals("Sample") ? samples : tables);
		Map<Map<String, Object>, Double> records = samples.isEmpty() ? tables : samples;
		for (int round = 0; gen.getIPF() && round < IPF_ROUNDS; round++) {
			for (String marginal : gen.marginals) {
				Map<Object, Double> target = totals(tables, marginal), current = totals(records, marginal);
				if (target.isEmpty()) throw new IllegalArgumentException("No contingency table holds the marginal " + marginal);
				records.replaceAll((record, weight) -> weight * target.getOrDefault(record.get(marginal), 0.0) / current.get(record.get(marginal)));
			}
		}
		String algorithm = getFacetValue(scope, "generator", gen.generationAlgorithm);
		if (!algorithm.matches("DS|IS")) throw new IllegalArgumentException("Unknown generation algorithm " + algorithm);
		int number = Cast.asInt(scope, getFacetValue(scope, "number", Math.round(sum(records))));
		Map<String, String> variables = getFacetValue(scope, "attributes", null);
		List<Map<String, Object>> agents = new ArrayList<>();
		while (agents.size() < number) {
			Map<String, Object> entity = algorithm.equals("DS") ? draw(scope.getRandom(), records) : new HashMap<>(), values = new HashMap<>();
			if (algorithm.equals("IS")) for (String name : gen.attributes.keySet()) entity.put(name, draw(scope.getRandom(), totals(records, name)));
			for (String variable : variables.keySet()) values.put(variable, entity.get(variables.get(variable)));
			agents.add(values);
		}
		return ((IPopulation) getFacetValue(scope, "species", null)).createAgents(scope, agents);
	}

	/** Adds each row of a census file, as the declared values that it names, to the records with its weight. */
	static void read(IScope scope, GamaPopGenerator gen, CensusFile file, Map<Map<String, Object>, Double> records) {
		int table = switch (file.type()) {
			case "Sample" -> 0;
			case "ContingencyTable" -> 1;
			default -> throw new IllegalArgumentException("Unknown census type " + file.type() + " of " + file.path());
		};
		List<String> lines;
		try {
			lines = Files.readAllLines(Path.of(file.path()));
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read census file " + file.path(), e);
		}
		String[] header = lines.get(file.firstRow() - 1).split(file.separator());
		rows: for (String line : lines.subList(file.firstRow(), lines.size())) {
			String[] cells = line.split(file.separator());
			Map<String, Object> record = new LinkedHashMap<>();
			for (int c = file.firstColumn(); c < cells.length - table; c++) {
				Attribute a = gen.attributes.get(header[c]);
				if (a == null) continue;
				Object value = null;
				if (!a.ordered() || a.values().isEmpty()) value = a.type().cast(scope, cells[c], null, false);
				else for (Object v : a.values()) if ((v instanceof GamaRange range ? range.min() : Cast.asFloat(scope, v)) <= Cast.asFloat(scope, cells[c])) value = v;
				if (value == null || !a.ordered() && !a.values().isEmpty() && !a.values().contains(value)) continue rows;
				record.put(header[c], value);
			}
			gen.attributes.forEach((name, a) -> {
				if (a.referent() != null && a.mapper().containsKey(record.get(name))) record.put(a.referent(), a.mapper().get(record.get(name)));
			});
			records.merge(record, table == 0 ? 1 : Cast.asFloat(scope, cells[cells.length - 1]), Double::sum);
		}
	}

	static Map<Object, Double> totals(Map<Map<String, Object>, Double> records, String attribute) {
		Map<Object, Double> totals = new LinkedHashMap<>();
		records.forEach((record, weight) -> {
			if (record.containsKey(attribute)) totals.merge(record.get(attribute), weight, Double::sum);
		});
		return totals;
	}

	static double sum(Map<?, Double> weights) {
		return weights.values().stream().mapToDouble(w -> w).sum();
	}

	/** Draws a key with a chance in proportion to its weight; null when there is none. */
	static <K> K draw(Random random, Map<K, Double> weights) {
		double x = random.nextDouble() * sum(weights);
		K drawn = null;
		for (K key : weights.keySet()) {
			drawn = key;
			if ((x -= weights.get(key)) < 0) break;
		}
		return drawn;
	}
}
