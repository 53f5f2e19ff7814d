/*
 * Builds a synthetic population in three steps. It first reads each census CSV into weighted
 * records of attribute values. It can then reweight those records by iterative proportional
 * fitting toward contingency-table totals. Finally it draws entities and passes them to the
 * species population. Records are map keys in LinkedHashMaps, so identical records from any file
 * merge by summing their weights. The totals, sum and draw helpers are also used by
 * LocaliseStatement for its weighted nest choice. The from, attributes and species facets default
 * to null, so they must be given.
 */
package espacedev.gaml.extensions.genstar.statement;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import espacedev.gaml.extensions.genstar.type.*;
import gama.api.gaml.descriptions.IDescription;
import gama.api.gaml.statements.AbstractStatement;
import gama.api.gaml.types.Cast;
import gama.api.kernel.species.IPopulation;
import gama.api.runtime.IScope;

public class GenerateStatement extends AbstractStatement {

	public GenerateStatement(IDescription desc) {
		super(desc);
	}

	protected Object privateExecuteIn(IScope scope) {
		GamaPopGenerator gen = getFacetValue(scope, "from", null);
		Map<Map<String, Object>, Double> samples = new LinkedHashMap<>(), tables = new LinkedHashMap<>();
		for (GamaPopGenerator.CensusFile file : gen.censusFiles) {
			if (!file.type().matches("Sample|ContingencyTable")) throw new IllegalArgumentException("Unknown census type " + file.type());
			List<String> lines;
			try {
				lines = Files.readAllLines(Path.of(file.path()));
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot read " + file.path(), e);
			}
			boolean sample = file.type().equals("Sample");
			// firstRow is the 1-based position of the header line, and data starts on the line
			// right after it. The separator is a String.split regular expression, so a character
			// such as | needs escaping.
			String[] header = lines.get(file.firstRow() - 1).split(file.separator());
			rows: for (String line : lines.subList(file.firstRow(), lines.size())) {
				String[] cells = line.split(file.separator());
				Map<String, Object> record = new LinkedHashMap<>();
				// In a contingency table the last cell holds the count, so attribute columns stop
				// one short of it.
				for (int c = file.firstColumn(); c < cells.length - (sample ? 0 : 1); c++) {
					GamaPopGenerator.Attribute a = gen.attributes.get(header[c]);
					// Columns with no registered attribute are skipped.
					if (a == null) continue;
					// An attribute with no declared values takes the cast cell as it is.
					// Otherwise, below, the value is the last declared one that matches. For
					// ordered attributes that is the last value whose min (or number) is at most
					// the cell: cell 45 against the Age ranges passes mins 0, 18 and 30 and gives
					// [30,59]. For unordered attributes it is the last value equal to the cast
					// cell.
					Object value = a.values().isEmpty() ? a.type().cast(scope, cells[c], null, false) : null;
					for (Object v : a.values()) {
						if (a.ordered() ? (v instanceof GamaRange r ? r.min() : Cast.asFloat(scope, v)) <= Cast.asFloat(scope, cells[c]) : v.equals(a.type().cast(scope, cells[c], null, false))) value = v;
					}
					// A single unmatched column drops the whole row. For example, age -3 matches
					// no range.
					if (value == null) continue rows;
					record.put(header[c], value);
				}
				gen.attributes.forEach((name, a) -> {
					// This runs after every column is read, so a mapped referent overwrites a
					// value read from a column of the same name.
					if (a.referent() != null && a.mapper().containsKey(record.get(name))) record.put(a.referent(), a.mapper().get(record.get(name)));
				});
				(sample ? samples : tables).merge(record, sample ? 1 : Cast.asFloat(scope, cells[cells.length - 1]), Double::sum);
			}
		}
		// Sample records take precedence. Without them, the table records are drawn from directly.
		// In that case records and tables are the same map, so for nonzero totals each IPF ratio
		// is 1 and the weights stay as read.
		var records = samples.isEmpty() ? tables : samples;
		// Fitting runs only when marginals are named, always for 20 rounds, with no convergence
		// test.
		for (int round = 0; gen.getIPF() && round < 20; round++) {
			for (String marginal : gen.marginals) {
				var target = totals(tables, marginal);
				var current = totals(records, marginal);
				if (target.isEmpty()) throw new IllegalArgumentException("No table holds " + marginal);
				// Each weight is scaled by target over current for its value. If a sample has M 10
				// and F 10 and the table says M 15 and F 5, M records are multiplied by 1.5 and F
				// records by 0.5. Values absent from the table get weight 0.
				records.replaceAll((record, weight) -> weight * target.getOrDefault(record.get(marginal), 0.0) / current.get(record.get(marginal)));
			}
		}
		String algorithm = getFacetValue(scope, "generator", gen.generationAlgorithm);
		if (!algorithm.matches("DS|IS")) throw new IllegalArgumentException("Unknown algorithm " + algorithm);
		Map<String, String> variables = getFacetValue(scope, "attributes", null);
		List<Map<String, Object>> agents = new ArrayList<>();
		var margins = new HashMap<String, Map<Object, Double>>();
		// The default count is the rounded total weight; 19.6 gives 20 entities.
		for (int k = Cast.asInt(scope, getFacetValue(scope, "number", Math.round(sum(records)))); k > 0; k--) {
			// DS draws whole records by weight and so keeps attributes correlated. IS draws each
			// attribute on its own from its totals, which are computed once per name and cached in
			// margins. The drawn record is only read, because values is a new map.
			Map<String, Object> entity = algorithm.equals("DS") ? draw(scope, records) : new HashMap<>(), values = new HashMap<>();
			if (algorithm.equals("IS")) for (String name : gen.attributes.keySet()) entity.put(name, draw(scope, margins.computeIfAbsent(name, n -> totals(records, n))));
			// The attributes facet maps species variables to generator attribute names. Generator
			// attributes not named there are not passed on.
			variables.forEach((variable, name) -> values.put(variable, entity.get(name)));
			agents.add(values);
		}
		return ((IPopulation) getFacetValue(scope, "species", null)).createAgents(scope, agents);
	}

	/**
	 * Records without the attribute add nothing. Keys keep the order of first appearance, which
	 * fixes the scan order in draw.
	 */
	static Map<Object, Double> totals(Map<Map<String, Object>, Double> records, String name) {
		Map<Object, Double> totals = new LinkedHashMap<>();
		records.forEach((record, weight) -> {
			if (record.containsKey(name)) totals.merge(record.get(name), weight, Double::sum);
		});
		return totals;
	}

	static double sum(Map<?, Double> weights) {
		return weights.values().stream().mapToDouble(w -> w).sum();
	}

	/**
	 * Draws x in [0, total) and subtracts weights in iteration order until x goes negative. With
	 * {a:1, b:3} and x = 2.5, a leaves 1.5 and b leaves -1.5, so b is drawn. An empty map gives
	 * null, and if rounding leaves x at zero or above, the last key is returned.
	 */
	static <K> K draw(IScope scope, Map<K, Double> weights) {
		double x = scope.getRandom().nextDouble() * sum(weights);
		K drawn = null;
		for (K key : weights.keySet()) if ((x -= weights.get(drawn = key)) < 0) break;
		return drawn;
	}
}
