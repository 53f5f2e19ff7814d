// Stand-in for the host's GamaMap.
package gama.api.types.map;

public class GamaMap<K, V> extends java.util.LinkedHashMap<K, V> {}
