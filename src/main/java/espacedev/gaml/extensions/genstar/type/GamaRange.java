/*
 * An immutable numeric interval. Generate's ordered matching reads only min, so max is never
 * compared with a cell.
 */
package espacedev.gaml.extensions.genstar.type;

public record GamaRange(double min, double max) {

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
