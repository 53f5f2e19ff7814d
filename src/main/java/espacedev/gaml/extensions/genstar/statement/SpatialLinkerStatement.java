package espacedev.gaml.extensions.genstar.statement;

import gama.api.gaml.descriptions.IDescription;

/** link: localize's choice of a nest for each entity, with "closest" among the distributions, and no move. */
public class SpatialLinkerStatement extends LocaliseStatement {

	public SpatialLinkerStatement(IDescription desc) {
		super(desc);
		places = false;
	}
}
