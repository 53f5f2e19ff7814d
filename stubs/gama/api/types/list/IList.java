// Stand-in for the host's IList.
package gama.api.types.list;

public interface IList<E> extends java.util.List<E> {}
