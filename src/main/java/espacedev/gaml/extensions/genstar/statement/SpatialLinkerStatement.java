/*
 * Chooses nests and sets nest_attribute exactly as LocaliseStatement does, but with places false,
 * so agents keep their geometry.
 */
package espacedev.gaml.extensions.genstar.statement;

import gama.api.gaml.descriptions.IDescription;

/** localize, without the move. */
public class SpatialLinkerStatement extends LocaliseStatement {

	public SpatialLinkerStatement(IDescription desc) {
		super(desc);
		places = false;
	}
}
