// Stand-in for the host's GamaList.
package gama.api.types.list;

public class GamaList<E> extends java.util.ArrayList<E> implements IList<E> {

	public GamaList() {}

	public GamaList(java.util.Collection<? extends E> values) {
		super(values);
	}
}
